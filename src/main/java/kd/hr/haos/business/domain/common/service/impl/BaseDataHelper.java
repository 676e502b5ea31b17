/*
 * Builds one query filter that keeps records whose "org.id" is in the given org id list.
 */
package kd.hr.haos.business.domain.common.service.impl;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 基础资料过滤。
 */
public class BaseDataHelper {

    //保留属于给定组织的行政组织；entityNumber 为发起过滤的单据
    public static QFilter getAdminOrgBaseDataFilter(String entityNumber, List<Long> orgIds) {
        return new QFilter("org.id", "in", orgIds);
    }
}
