/*
 * For each selected use-org row, sums the staff-number fields of the rows whose use-org's parent
 * org is that row's org. The period type of the staff cycle, loaded by id, decides the fields.
 * Half-year and quarter cycles use the field lists from StaffCommonService, and any other type
 * uses only "byearstaffnum". The result is keyed by selected row index, then by field, and nothing
 * is written back to the rows.
 */
package kd.hr.haos.formplugin.web.staff.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.haos.business.domain.staff.service.impl.StaffCommonService;
import kd.hr.haos.common.constants.staff.OrgStaffConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 编制汇总：选中的使用组织取其直接下级组织的人员数量之和。
 */
public class StaffSummaryCalcService {

    private final long staffCycleId;
    private final DynamicObjectCollection useOrgRows;

    public StaffSummaryCalcService(long staffCycleId, DynamicObjectCollection useOrgRows) {
        this.staffCycleId = staffCycleId;
        this.useOrgRows = useOrgRows;
    }

    //行号 -> 字段 -> 汇总值；字段为周期类型对应的人员数量字段
    public Map<Integer, Map<String, Long>> buildSummary(int[] selectedRows) {
        // The cycle is loaded once per call, so all selected rows use the same field list.
        DynamicObject staffCycle = new HRBaseServiceHelper(OrgStaffConstants.STAFF_CYCLE_ENTITY).loadSingle(staffCycleId);
        String periodType = staffCycle.getString("periodtype");
        List<String> fields = "halfyear".equals(periodType) ? StaffCommonService.getHalfYearStaff("b", "num")
            : "quarter".equals(periodType) ? StaffCommonService.getQuarterStaff("b", "num")
            : Collections.singletonList("byearstaffnum");
        Map<Integer, Map<String, Long>> summaryInfoMap = new HashMap<>();
        for (int selectedRow : selectedRows) {
            // A selected index outside useOrgRows makes get throw.
            long orgId = useOrgRows.get(selectedRow).getLong("buseorg.id");
            Map<String, Long> fieldInfoMap = new HashMap<>();
            for (String field : fields) {
                // Only direct children count; grandchildren are not added. A selected org with
                // child rows holding 2 and 1 gets 3, and one with no child rows gets 0. Each field
                // rescans all rows, so the work is selected rows times fields times rows.
                fieldInfoMap.put(field, useOrgRows.stream().filter(row -> row.getLong("buseorg.parentorg.id") == orgId)
                    .mapToLong(row -> row.getLong(field)).sum());
            }
            summaryInfoMap.put(selectedRow, fieldInfoMap);
        }
        return summaryInfoMap;
    }
}
