/*
 * Holds a staff project's control strategy, elastic control and elastic count as untyped values,
 * plus its dimension collection, all fixed at construction.
 */
package kd.hr.haos.business.domain.staff.models;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 编制方案：控制策略、弹性控制、弹性额度和维度。
 */
public class StaffProjectBo {
    private final Object controlStrategy;
    private final Object elasticControl;
    private final Object elasticCount;
    private final DynamicObjectCollection staffDimensions;

    public StaffProjectBo(DynamicObjectCollection staffDimensions) {
        // Takes dimensions only and leaves the three control values null; setVisibleByUseOrg needs
        // nothing but the ids.
        this(null, null, null, staffDimensions);
    }

    public StaffProjectBo(Object controlStrategy, Object elasticControl, Object elasticCount,
        DynamicObjectCollection staffDimensions) {
        this.controlStrategy = controlStrategy;
        this.elasticControl = elasticControl;
        this.elasticCount = elasticCount;
        this.staffDimensions = staffDimensions;
    }

    public Object getControlStrategy() {
        return controlStrategy;
    }

    public Object getElasticControl() {
        return elasticControl;
    }

    public Object getElasticCount() {
        return elasticCount;
    }

    public Set<Long> getStaffDimensionIds() {
        // Each multi-basedata row's "fbasedataid.id" gives one dimension id. Collecting into a set
        // merges duplicates, e.g. rows for 1020, 1050 and 1020 give {1020, 1050}.
        return staffDimensions.stream().map(dyn -> dyn.getLong("fbasedataid.id")).collect(Collectors.toSet());
    }
}
