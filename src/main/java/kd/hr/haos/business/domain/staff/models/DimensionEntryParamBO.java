/*
 * Carries one dimension sub-entry's entry name, key field and key id, fixed at construction, plus
 * a dimension id, tab page name, keep flag and staff project set afterwards. UseOrgEntryParamBO
 * fills the tab side and leaves the key id null. StaffEntryHelper.batchCreateNewEntryRow reads the
 * key, the keep flag and the staff project when it adds rows.
 */
package kd.hr.haos.business.domain.staff.models;

/**
 * 维度分录：分录标识、关键字段及其id、维度id、页签和新增行参数。
 */
public class DimensionEntryParamBO {
    private final String entryName;
    private final String keyField;
    /**
     * Boxed so that it can be null, as in the tab infos. batchCreateNewEntryRow calls equals on
     * it, so it must be set there.
     */
    private final Long keyId;
    private long dimensionId;
    private String tabPageName;
    /**
     * When true, a key already present in the entry is not added again.
     */
    private boolean keepOriginalData;
    /**
     * Must be set before the param reaches batchCreateNewEntryRow, which reads all three control
     * values from it.
     */
    private StaffProjectBo staffProjectBo;

    public DimensionEntryParamBO(String entryName, String keyField, Long keyId) {
        this.entryName = entryName;
        this.keyField = keyField;
        this.keyId = keyId;
    }

    public String getEntryName() {
        return entryName;
    }

    public String getKeyField() {
        return keyField;
    }

    public Long getKeyId() {
        return keyId;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public String getTabPageName() {
        return tabPageName;
    }

    public void setTabPageName(String tabPageName) {
        this.tabPageName = tabPageName;
    }

    public boolean isKeepOriginalData() {
        return keepOriginalData;
    }

    public void setKeepOriginalData(boolean keepOriginalData) {
        this.keepOriginalData = keepOriginalData;
    }

    public StaffProjectBo getStaffProjectBo() {
        return staffProjectBo;
    }

    public void setStaffProjectBo(StaffProjectBo staffProjectBo) {
        this.staffProjectBo = staffProjectBo;
    }
}
