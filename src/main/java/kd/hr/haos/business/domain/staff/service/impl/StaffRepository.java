/*
 * Reads staff records through a single shared instance.
 */
package kd.hr.haos.business.domain.staff.service.impl;

import kd.hr.haos.common.constants.staff.OrgStaffConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 编制数据的读取。
 */
public class StaffRepository {
    private static final StaffRepository INSTANCE = new StaffRepository();

    public static StaffRepository getInstance() {
        return INSTANCE;
    }

    //是否已保存该编制
    public boolean isExistDynById(Long id) {
        // A null id returns false without querying the store.
        return id != null && new HRBaseServiceHelper(OrgStaffConstants.STAFF_ENTITY).isExists(id);
    }
}
