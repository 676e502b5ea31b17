/*
 * Builds form field names by joining a prefix, a name and a suffix. The staff number helpers
 * spread a set of names over one prefix, or over every template prefix when the prefix is null.
 */
package kd.hr.haos.business.domain.staff.service.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.hr.haos.business.domain.staff.helper.StaffEntryTempHelperEnum;

/**
 * 编制字段名：前缀、引入后缀、半年度和季度人员数量字段。
 */
public class StaffCommonService {

    public static String addPrefix(String prefix, String name) {
        return prefix + name;
    }

    public static String addPrefixAndPostfix(String prefix, String name) {
        // E.g. prefix "c" with "entryentity" gives "centryentity_import".
        return prefix + name + "_import";
    }

    //前缀为空时取所有分录的字段，如"bhalfyear1staffnum"
    public static List<String> getHalfYearStaff(String prefix, String type) {
        return getStaffFields(prefix, type, "halfyear1staff", "halfyear2staff");
    }

    public static List<String> getQuarterStaff(String prefix, String type) {
        return getStaffFields(prefix, type, "quarter1staff", "quarter2staff", "quarter3staff", "quarter4staff");
    }

    private static List<String> getStaffFields(String prefix, String type, String... names) {
        // A null prefix expands to every enum prefix, b, c, d, e, z1 and z2, in declaration order.
        List<String> prefixes = prefix != null ? Collections.singletonList(prefix)
            : Arrays.stream(StaffEntryTempHelperEnum.values()).map(StaffEntryTempHelperEnum::getPrefix).collect(Collectors.toList());
        // The prefix is the outer loop and the name the inner one, so getQuarterStaff(null, "num")
        // yields 24 names, starting with "bquarter1staffnum".
        return prefixes.stream().flatMap(entryPrefix -> Arrays.stream(names).map(name -> entryPrefix + name + type))
            .collect(Collectors.toList());
    }
}
