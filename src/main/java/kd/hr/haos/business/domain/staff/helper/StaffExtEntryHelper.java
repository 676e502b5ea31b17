/*
 * Loads every staff dimension record once at construction, drops the three built-in ids, and
 * answers prefix, key-field and callback-id questions about the ext dimensions that remain. An ext
 * dimension's "staffdimension" value serves as its prefix, so slot "z1" leads to "z1entryentity"
 * and "z1flexdim". The callback maps key form action ids to entry or field names in load order, so
 * form handlers can route close and confirm callbacks by lookup.
 */
package kd.hr.haos.business.domain.staff.helper;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.haos.common.constants.staff.DynamicDimensionEnum;
import kd.hr.haos.common.constants.staff.OrgStaffConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 二开扩展维度：内置维度以外的编制维度。维度的"staffdimension"即其槽位，也是分录前缀，
 * 页签为"tabpage_"+槽位，按钮为"add"/"delete"/"export"+槽位。
 */
public class StaffExtEntryHelper {

    private final List<DynamicObject> extDims;

    public StaffExtEntryHelper() {
        List<Long> builtInIds = Lists.newArrayList(OrgStaffConstants.POSITION_DIMENSION_ID,
            OrgStaffConstants.JOB_DIMENSION_ID, OrgStaffConstants.LABOR_REL_TYPE_DIMENSION_ID);
        // Loaded eagerly: each new helper reads the whole dimension entity and then drops the
        // POSITION, JOB and LABOR_REL_TYPE ids.
        extDims = Arrays.stream(new HRBaseServiceHelper(OrgStaffConstants.STAFF_DIMENSION_ENTITY).loadDynamicObjectArray())
            .filter(dim -> !builtInIds.contains(dim.getLong("id"))).collect(Collectors.toList());
    }

    public List<DynamicObject> getExtDim() {
        return extDims;
    }

    //槽位即前缀
    public String getExtDimPrefix(String staffDimension) {
        return staffDimension;
    }

    public List<String> getExtDimPrefix() {
        return extDims.stream().map(dim -> getExtDimPrefix(dim.getString("staffdimension"))).collect(Collectors.toList());
    }

    public List<String> getAllPrefixWithoutA() {
        // Use-org b and built-in c, d and e come first, followed by the ext prefixes in load
        // order.
        List<String> prefixes = Lists.newArrayList("b", "c", "d", "e");
        prefixes.addAll(getExtDimPrefix());
        return prefixes;
    }

    public List<String> getAllMulPrefix() {
        // Only the dimension sub-entry prefixes, without use-org b.
        List<String> prefixes = Lists.newArrayList("c", "d", "e");
        prefixes.addAll(getExtDimPrefix());
        return prefixes;
    }

    //分录标识中"entryentity"之前的部分，如"z1entryentity_import"为"z1"
    public static String getPrefix(String entryName) {
        // A name without "entryentity" is returned whole; "bentryentity" yields "b".
        int index = entryName.indexOf("entryentity");
        return index < 0 ? entryName : entryName.substring(0, index);
    }

    public DynamicObject getDimByPrefix(String prefix) {
        // Returns null for built-in or unknown prefixes, which sends getKeyFieldEntityNameByPrefix
        // to the enum.
        return extDims.stream().filter(dim -> getExtDimPrefix(dim.getString("staffdimension")).equals(prefix))
            .findFirst().orElse(null);
    }

    public static boolean isFlexDim(DynamicObject dim) {
        return isFlexDim(dim.getString("staffdimension"));
    }

    public static boolean isFlexDim(String prefix) {
        // True only for z1 or z2, the DynamicDimensionEnum slots.
        return Arrays.stream(DynamicDimensionEnum.values()).anyMatch(dim -> dim.getPrefix().equals(prefix));
    }

    //关键字段的实体：内置维度取模板，二开维度取维度的关键实体
    public String getKeyFieldEntityNameByPrefix(String prefix) {
        DynamicObject dim = getDimByPrefix(prefix);
        // The seeded z1 dimension yields "bos_assistantdata_detail" from its record. A prefix that
        // is neither an ext slot nor in the enum throws NullPointerException.
        return dim != null ? dim.getString("keyentity") : StaffEntryTempHelperEnum.getByPrefix(prefix).getKeyEntity();
    }

    public Map<String, String> getExtCallBackActionToEntryMap() {
        // For slot z1 this maps "newz1CloseActionId" to "z1entryentity".
        return mapByDim("new%sCloseActionId", prefix -> prefix + "entryentity");
    }

    public Map<String, String> getExtCallBackActionToDimMap() {
        // For slot z1 the value is "z1flexdim", built by keyField.
        return mapByDim("new%sCloseActionId", this::keyField);
    }

    public Map<String, String> getExtCallBackIdToEntryMap() {
        return mapByDim("delete%sConfirmActionId", prefix -> prefix + "entryentity");
    }

    public Map<String, String> getExtCallBackIdToPropNameMap() {
        // Delete confirm ids map to the key field plus ".name", e.g. "z1flexdim.name".
        return mapByDim("delete%sConfirmActionId", prefix -> keyField(prefix) + ".name");
    }

    public Map<String, String> getExtCallBackIdToPropIdMap() {
        return mapByDim("delete%sConfirmActionId", prefix -> keyField(prefix) + ".id");
    }

    private String keyField(String prefix) {
        // The prefix must be one the template enum knows; among ext slots only z1 and z2 qualify.
        return prefix + StaffEntryTempHelperEnum.getKeyFieldByPrefix(prefix);
    }

    private Map<String, String> mapByDim(String idFormat, Function<String, String> valueOfPrefix) {
        // A LinkedHashMap keeps the ext dimensions in load order. Two dimensions with the same
        // slot share one key, and the later one wins.
        Map<String, String> map = new LinkedHashMap<>();
        for (DynamicObject dim : extDims) {
            String dimName = dim.getString("staffdimension");
            map.put(String.format(idFormat, dimName), valueOfPrefix.apply(getExtDimPrefix(dimName)));
        }
        return map;
    }
}
