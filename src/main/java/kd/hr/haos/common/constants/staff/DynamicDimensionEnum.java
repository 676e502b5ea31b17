/*
 * Lists the flex dimension slots z1 and z2 in slot order, each with its field key.
 * StaffExtEntryHelper.isFlexDim treats a prefix as flex when it matches one of these slots.
 */
package kd.hr.haos.common.constants.staff;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 表单上的弹性域维度槽位，按槽位顺序排列。
 */
public enum DynamicDimensionEnum {
    Z1("z1", "flexdim"),
    Z2("z2", "flexdim");

    private final String prefix;
    /**
     * Both slots share "flexdim", so getFlexDimensionKey returns that key twice, once per slot.
     */
    private final String flexDimensionKey;

    DynamicDimensionEnum(String prefix, String flexDimensionKey) {
        this.prefix = prefix;
        this.flexDimensionKey = flexDimensionKey;
    }

    public String getPrefix() {
        return prefix;
    }

    //每个槽位的弹性域字段标识（不带前缀），按槽位顺序
    public static List<String> getFlexDimensionKey() {
        return Arrays.stream(values()).map(dim -> dim.flexDimensionKey).collect(Collectors.toList());
    }
}
