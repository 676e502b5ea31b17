/*
 * Groups a use-org row, its staff project and a list of dimension sub-entry infos.
 * buildSubEntryInfoAllAndExtEntry appends one info for each built-in and each ext dimension.
 * StaffFormService and StaffEntryHelper walk that list to show tabs or pick the active one.
 */
package kd.hr.haos.business.domain.staff.models;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.haos.business.domain.staff.helper.StaffEntryTempHelperEnum;
import kd.hr.haos.business.domain.staff.helper.StaffExtEntryHelper;

/**
 * 使用组织分录行、其编制方案和各维度分录信息。
 */
public class UseOrgEntryParamBO {
    private DynamicObject dyn;
    private StaffProjectBo staffProjectBo;
    /**
     * Appended to on every build call and never cleared, so building twice on one instance lists
     * each dimension twice.
     */
    private final List<DimensionEntryParamBO> subEntryInfos = Lists.newArrayList();

    public DynamicObject getDyn() {
        return dyn;
    }

    public void setDyn(DynamicObject dyn) {
        this.dyn = dyn;
    }

    public StaffProjectBo getStaffProjectBo() {
        return staffProjectBo;
    }

    public void setStaffProjectBo(StaffProjectBo staffProjectBo) {
        this.staffProjectBo = staffProjectBo;
    }

    public List<DimensionEntryParamBO> getSubEntryInfos() {
        return subEntryInfos;
    }

    //内置维度（岗位、职务、劳动关系类型）和二开维度的分录信息
    public void buildSubEntryInfoAllAndExtEntry(StaffExtEntryHelper staffExtEntryHelper) {
        // Enum order gives c, d and e; B, Z1 and Z2 are skipped because their dimension id is
        // zero.
        for (StaffEntryTempHelperEnum temp : StaffEntryTempHelperEnum.values()) {
            if (temp.getDimensionId() != 0L) {
                addSubEntryInfo(temp.getPrefix(), temp.getDimensionId(), temp.getKeyField());
            }
        }
        // An ext dimension uses its slot as both prefix and tab name, so slot z1 yields tab
        // "tabpage_z1".
        for (DynamicObject extDim : staffExtEntryHelper.getExtDim()) {
            String dimName = extDim.getString("staffdimension");
            addSubEntryInfo(staffExtEntryHelper.getExtDimPrefix(dimName), extDim.getLong("id"), dimName);
        }
    }

    private void addSubEntryInfo(String prefix, long dimensionId, String tabName) {
        // Builds entry "<prefix>entryentity" and key field "<prefix><key>", e.g. "dentryentity"
        // and "djob", with a null key id. An ext slot outside the enum makes getKeyFieldByPrefix
        // throw.
        DimensionEntryParamBO subEntryInfo = new DimensionEntryParamBO(prefix + "entryentity",
            prefix + StaffEntryTempHelperEnum.getKeyFieldByPrefix(prefix), null);
        subEntryInfo.setDimensionId(dimensionId);
        // Built-in tabs take the key field name, e.g. "tabpage_job".
        subEntryInfo.setTabPageName("tabpage_" + tabName);
        subEntryInfos.add(subEntryInfo);
    }
}
