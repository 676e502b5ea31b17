/*
 * Builds the dimension sub-entry rows under each use-org row of the staffing form. create loads
 * the stored multi-dimension detail records whose staff field equals the header id.
 * createWithNoQueryData starts with none, so loadEntryData adds no rows but still refreshes the
 * grids. loadEntryData moves each stored detail into the sub-entry its dimension selects.
 * syncPositionEntryData adds the missing positions of each use-org's admin org, and
 * buildStaffNumWithSub hands the use-org rows to StaffFormService.
 */
package kd.hr.haos.formplugin.web.staff.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.business.domain.staff.helper.StaffEntryTempHelperEnum;
import kd.hr.haos.business.domain.staff.helper.StaffExtEntryHelper;
import kd.hr.haos.business.domain.staff.models.DimensionEntryParamBO;
import kd.hr.haos.business.domain.staff.models.UseOrgEntryParamBO;
import kd.hr.haos.common.constants.staff.OrgStaffConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 使用组织分录下各维度分录的初始化：已保存的维度明细、岗位同步和含下级人数。
 */
public class StaffInitEntryDataService {

    private final IFormView view;
    private final IDataModel model;
    //已保存的维度明细（haos_muldimendetail）：staff 编制id，useorg 使用组织，staffdimension 维度，keyvalue 关键字段值，及模板字段
    private final List<DynamicObject> storedDetails;
    /**
     * One helper instance serves both loadEntryData and buildStaffNumWithSub, so the sub-entry
     * infos and the prefix lists come from the same object.
     */
    private final StaffExtEntryHelper staffExtEntryHelper = new StaffExtEntryHelper();

    private StaffInitEntryDataService(IFormView view, IDataModel model, List<DynamicObject> storedDetails) {
        this.view = view;
        this.model = model;
        this.storedDetails = storedDetails;
    }

    public static StaffInitEntryDataService create(IFormView view, IDataModel model) {
        QFilter staffFilter = new QFilter("staff", "=", model.getDataEntity().getLong("id"));
        DynamicObject[] details = new HRBaseServiceHelper(OrgStaffConstants.MUL_DIMEN_DETAIL_ENTITY).loadDynamicObjectArray(staffFilter);
        // The list is a fixed-size view over the loaded array and is only read afterwards.
        return new StaffInitEntryDataService(view, model, Arrays.asList(details));
    }

    public static StaffInitEntryDataService createWithNoQueryData(IFormView view, IDataModel model) {
        return new StaffInitEntryDataService(view, model, Collections.emptyList());
    }

    /**
     * Each stored detail row of a use-org becomes a row of the sub-entry its dimension picks: the
     * key field from "keyvalue", the template fields from the detail's fields of the same name.
     */
    public void loadEntryData() {
        UseOrgEntryParamBO useOrgEntryParamBO = new UseOrgEntryParamBO();
        useOrgEntryParamBO.buildSubEntryInfoAllAndExtEntry(staffExtEntryHelper);
        // Collectors.toMap throws IllegalStateException if two sub-entry infos share a dimension
        // id, so each dimension must map to exactly one sub-entry.
        Map<Long, DimensionEntryParamBO> dimIdVsSubEntryInfo = useOrgEntryParamBO.getSubEntryInfos().stream()
            .collect(Collectors.toMap(DimensionEntryParamBO::getDimensionId, Function.identity()));
        for (DynamicObject useOrgRow : model.getEntryEntity("bentryentity")) {
            // Every detail is tested against every use-org row, so the cost grows as use-org rows
            // times stored details.
            for (DynamicObject detail : storedDetails) {
                DimensionEntryParamBO subEntryInfo = dimIdVsSubEntryInfo.get(detail.getLong("staffdimension.id"));
                // A detail is skipped when its dimension has no sub-entry info or when it belongs
                // to another use-org; both ids are primitive longs, so != compares values.
                if (subEntryInfo == null || detail.getLong("useorg.id") != useOrgRow.getLong("buseorg.id")) {
                    continue;
                }
                // The prefix qualifies the template field names, so one detail record fills
                // whichever sub-entry its dimension picks.
                String prefix = StaffExtEntryHelper.getPrefix(subEntryInfo.getEntryName());
                DynamicObjectCollection rows = useOrgRow.getDynamicObjectCollection(subEntryInfo.getEntryName());
                DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                row.set(subEntryInfo.getKeyField(), detail.get("keyvalue"));
                for (String field : StaffEntryTempHelperEnum.getEntryFieldsByPrefix(prefix)) {
                    // The template field "entrydimtype" has no detail field of that name, so it is
                    // read from the detail's "staffdimension". Every other field is copied from
                    // the detail field of the same unprefixed name, for example "controlstrategy"
                    // into prefix + "controlstrategy".
                    row.set(prefix + field, detail.get("entrydimtype".equals(field) ? "staffdimension" : field));
                }
                rows.add(row);
            }
        }
        // Every multi-dimension grid is refreshed, including those that received no rows.
        staffExtEntryHelper.getAllMulPrefix().forEach(prefix -> view.updateView(prefix + "entryentity"));
    }

    public void buildStaffNumWithSub(StaffFormService staffFormService) {
        // The totals with subordinates are computed by StaffFormService. This method only supplies
        // all use-org rows and the prefix list from getAllPrefixWithoutA.
        staffFormService.buildStaffNumWithSub(model.getEntryEntity("bentryentity"), staffExtEntryHelper.getAllPrefixWithoutA());
    }

    //为使用组织补充其下尚未存在的岗位
    public void syncPositionEntryData(DynamicObjectCollection useOrgRows) {
        // The enum constant supplies the prefix, the key field and the key entity used below.
        StaffEntryTempHelperEnum position = StaffEntryTempHelperEnum.C;
        String keyField = position.getPrefix() + position.getKeyField();
        for (DynamicObject useOrgRow : useOrgRows) {
            DynamicObjectCollection rows = useOrgRow.getDynamicObjectCollection(position.getPrefix() + "entryentity");
            // The set is seeded with the key ids already present. Existing rows are therefore
            // kept, and a loaded record is added only once: with rows holding 600 and loaded ids
            // 600 and 601, only 601 is added.
            Set<Long> positionIds = rows.stream().map(row -> row.getLong(keyField + ".id")).collect(Collectors.toSet());
            // One query is run per use-org row, filtered on that row's org id.
            QFilter orgFilter = new QFilter("adminorg.id", "=", useOrgRow.getLong("buseorg.id"));
            for (DynamicObject positionDyn : new HRBaseServiceHelper(position.getKeyEntity()).loadDynamicObjectArray(orgFilter)) {
                if (positionIds.add(positionDyn.getLong("id"))) {
                    DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                    // The key field takes the loaded object itself, so the new row refers to the
                    // position record directly.
                    row.set(keyField, positionDyn);
                    rows.add(row);
                }
            }
        }
    }
}
