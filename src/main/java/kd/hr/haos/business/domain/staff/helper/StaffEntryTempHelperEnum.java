/*
 * Maps each entry prefix of the staffing form to its key field, built-in dimension id and key
 * entity, and derives template field lists from that table. Other classes join a prefix to these
 * names to reach form fields, e.g. "c" plus "position" gives "cposition".
 */
package kd.hr.haos.business.domain.staff.helper;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.hr.haos.common.constants.staff.OrgStaffConstants;

/**
 * 引入模板：每个分录前缀的关键字段、内置维度和模板字段（字段名不带前缀）。
 */
public enum StaffEntryTempHelperEnum {
    /**
     * A dimension id of 0 marks a row that is not a built-in dimension. B is the use-org entry and
     * Z1 and Z2 are flex slots; none of the three has a key entity.
     */
    B("b", "useorg", 0L, null),
    C("c", "position", OrgStaffConstants.POSITION_DIMENSION_ID, "hbpm_positionhr"),
    D("d", "job", OrgStaffConstants.JOB_DIMENSION_ID, "hbjm_jobhr"),
    E("e", "laborreltype", OrgStaffConstants.LABOR_REL_TYPE_DIMENSION_ID, "hbss_laborreltype"),
    Z1("z1", "flexdim", 0L, null),
    Z2("z2", "flexdim", 0L, null);

    //人员数量字段
    public static final List<String> staffNumImportFields = Collections.unmodifiableList(Arrays.asList("yearstaffnum",
        "yearstaffnumwithsub", "halfyear1staffnum", "halfyear2staffnum", "quarter1staffnum", "quarter2staffnum",
        "quarter3staffnum", "quarter4staffnum"));

    private final String prefix;
    private final String keyField;
    private final long dimensionId;
    private final String keyEntity;

    StaffEntryTempHelperEnum(String prefix, String keyField, long dimensionId, String keyEntity) {
        this.prefix = prefix;
        this.keyField = keyField;
        this.dimensionId = dimensionId;
        this.keyEntity = keyEntity;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getKeyField() {
        return keyField;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public String getKeyEntity() {
        return keyEntity;
    }

    public static StaffEntryTempHelperEnum getByPrefix(String prefix) {
        // Returns the first constant with this prefix, or null when none matches.
        return Arrays.stream(values()).filter(temp -> temp.prefix.equals(prefix)).findFirst().orElse(null);
    }

    public static String getKeyFieldByPrefix(String prefix) {
        // Throws NullPointerException for a prefix outside the enum, such as an ext slot other
        // than z1 or z2.
        return getByPrefix(prefix).keyField;
    }

    //模板字段：控制策略、弹性控制和额度、人员数量；使用组织另有维度，弹性域另有维度类型
    public static List<String> getEntryFieldsByPrefix(String prefix) {
        List<String> fields = Lists.newArrayList("controlstrategy", "elasticcontrol", "elasticcount");
        // For "b" the list starts with staffdimension. For z1 and z2, which have a null key
        // entity, entrydimtype follows the three basic fields. c, d and e get the three basic
        // fields only. The eight staff number fields follow in every case, so "c" gives 11 fields
        // and "b" or "z1" gives 12.
        if ("b".equals(prefix)) {
            fields.add(0, "staffdimension");
        } else if (getByPrefix(prefix).keyEntity == null) {
            fields.add("entrydimtype");
        }
        fields.addAll(staffNumImportFields);
        return fields;
    }

    //内置维度的关键字段：岗位、职务、劳动关系类型
    public static List<String> getAllKeyFiled() {
        // Keeps the constants with a non-zero dimension id, in declaration order: position, job,
        // laborreltype.
        return Arrays.stream(values()).filter(temp -> temp.dimensionId != 0L).map(temp -> temp.keyField)
            .collect(Collectors.toList());
    }
}
