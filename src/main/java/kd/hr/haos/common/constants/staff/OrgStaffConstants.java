/*
 * Gathers the entity ids, built-in dimension ids, permission item and page-cache key used across
 * the staff code. The three dimension ids are the ones StaffExtEntryHelper filters out and the
 * template enum assigns to c, d and e.
 */
package kd.hr.haos.common.constants.staff;

/**
 * 编制常量：实体标识、内置维度和权限项。
 */
public interface OrgStaffConstants {
    /**
     * STAFF_ENTITY also serves as the permission object in StaffFormService.hasOrgPerm.
     */
    String STAFF_ENTITY = "haos_staff";
    String STAFF_DIMENSION_ENTITY = "haos_staffdimension";
    String STAFF_CYCLE_ENTITY = "haos_staffcycle";
    String MUL_DIMEN_DETAIL_ENTITY = "haos_muldimendetail";

    //内置维度：岗位、职务、劳动关系类型
    long POSITION_DIMENSION_ID = 1010L;
    long JOB_DIMENSION_ID = 1020L;
    long LABOR_REL_TYPE_DIMENSION_ID = 1050L;

    //使用组织的编制维护权限项
    String ORG_PERM_ITEM_ID = "47150e89000000ac";

    //本次新增的维度关键字段id缓存：使用组织BOID -> 关键字段id
    String ADDED_KEY_ID_CACHE_KEY = "jobLaborTypeIdPageCacheKey";
}
