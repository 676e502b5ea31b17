/*
 * Drives the staffing form's view from its data model. It shows and requires elastic fields by
 * control strategy, shows dimension tabs for the current use-org row, sets which rows and fields
 * are editable, shows cycle fields and recomputes with-sub staff numbers. Each instance builds one
 * StaffExtEntryHelper, so ext dimensions are read once per service and shared by every method.
 * Methods that read the current use-org row index return early, or act on nothing, when it is
 * below 0. With-sub totals walk use-org rows by parent org and are written into the rows before
 * the view is refreshed.
 */
package kd.hr.haos.formplugin.web.staff.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.haos.business.domain.staff.helper.StaffEntryHelper;
import kd.hr.haos.business.domain.staff.helper.StaffEntryTempHelperEnum;
import kd.hr.haos.business.domain.staff.helper.StaffExtEntryHelper;
import kd.hr.haos.business.domain.staff.models.DimensionEntryParamBO;
import kd.hr.haos.business.domain.staff.models.StaffProjectBo;
import kd.hr.haos.business.domain.staff.models.UseOrgEntryParamBO;
import kd.hr.haos.business.domain.staff.service.impl.StaffCommonService;
import kd.hr.haos.common.constants.staff.OrgStaffConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 编制维护表单的界面服务：弹性字段、页签、可编辑性、周期字段和含下级人数。
 */
public class StaffFormService {

    private final IFormView view;
    private final IDataModel model;
    /**
     * Loaded when the service is created; dimensions stored later are not seen by this instance.
     */
    private final StaffExtEntryHelper staffExtEntryHelper = new StaffExtEntryHelper();

    private StaffFormService(IFormView view, IDataModel model) {
        this.view = view;
        this.model = model;
    }

    public static StaffFormService create(IFormView view, IDataModel model) {
        return new StaffFormService(view, model);
    }

    public static StaffFormService create(IFormView view) {
        return new StaffFormService(view, view.getModel());
    }

    //弹性额度后缀显示"%"
    public void setPercentSymbolDisplay(String field, boolean show) {
        Map<String, Object> config = new HashMap<>();
        // Hiding sets the suffix to an empty string instead of dropping the key.
        config.put("suffix", show ? "%" : "");
        view.updateControlMetadata(field, config);
    }

    //控制策略为"3"时弹性控制和弹性额度可见且必录
    public void controlStrategyChange(String controlStrategy) {
        // Only the string "3" turns elastic on; any other value, null included, hides both fields
        // and clears must-input.
        boolean elastic = HRStringUtils.equals(controlStrategy, "3");
        view.setVisible(elastic, "staffelasticcontrol", "staffelasticcount");
        ComboEdit elasticControlEdit = view.getControl("staffelasticcontrol");
        elasticControlEdit.setMustInput(elastic);
        DecimalEdit elasticCountEdit = view.getControl("staffelasticcount");
        elasticCountEdit.setMustInput(elastic);
    }

    //使用组织的控制策略同步到其各维度分录行
    public void useOrgControlStrategyChange(ChangeData[] changeSet) {
        for (ChangeData changeData : changeSet) {
            for (String prefix : staffExtEntryHelper.getAllMulPrefix()) {
                // The change's data entity is the use-org row, whose sub-collections hold its
                // dimension rows. Each row is set directly, and the view redraws every sub-entry
                // once per change.
                changeData.getDataEntity().getDynamicObjectCollection(prefix + "entryentity")
                    .forEach(row -> row.set(prefix + "controlstrategy", changeData.getNewValue()));
                view.updateView(prefix + "entryentity");
            }
        }
    }

    //单据头控制策略为"3"时维度分录的弹性列可见
    public void setControlStrategyFieldVisible(String prefix) {
        // Reads the head field and not the use-org row, so every prefix follows the same head
        // strategy.
        boolean elastic = HRStringUtils.equals(model.getDataEntity().getString("staffcontrolstrategy"), "3");
        view.setVisible(elastic, prefix + "elasticcontrol", prefix + "elasticcount");
    }

    /**
     * A user's pick moves the use-org focus to that org's row and shows its tabs. A change made by
     * a use-org row click only clears the "useOrgEntryClick" flag.
     */
    public void orgTeamChange(DynamicObject orgTeam) {
        // Only the one change that follows a row click is skipped, since the flag is removed as it
        // is read.
        if (view.getPageCache().get("useOrgEntryClick") != null) {
            view.getPageCache().remove("useOrgEntryClick");
            return;
        }
        DynamicObjectCollection useOrgRows = model.getEntryEntity("bentryentity");
        // A null orgTeam skips the loop, and when no row matches nothing happens.
        for (int row = 0; orgTeam != null && row < useOrgRows.size(); row++) {
            if (useOrgRows.get(row).getLong("buseorg.id") == orgTeam.getLong("id")) {
                EntryGrid entryGrid = view.getControl("bentryentity");
                // Clicks the matching row in the grid, then recomputes the tabs from the current
                // use-org row.
                entryGrid.entryRowClick(row);
                setVisibleByUseOrg();
                return;
            }
        }
    }

    //组织团队为空时取当前使用组织
    public void setDefaultOrgTeam() {
        int row = model.getEntryCurrentRowIndex("bentryentity");
        // Leaves a chosen org team alone, and does nothing when no use-org row is current.
        if (model.getValue("orgteam") != null || row < 0) {
            return;
        }
        // Set in init mode, as in StaffEntryHelper.batchCreateNewEntryRow.
        model.beginInit();
        model.setValue("orgteam", model.getEntryRowEntity("bentryentity", row).getDynamicObject("buseorg"));
        model.endInit();
    }

    //按当前使用组织的维度显示维度页签
    public void setVisibleByUseOrg() {
        int row = model.getEntryCurrentRowIndex("bentryentity");
        // With no current row the set is empty, which hides every dimension tab and shows the
        // no-data panel.
        Set<Long> dimensionIds = row < 0 ? Collections.emptySet() : new StaffProjectBo(model
            .getEntryRowEntity("bentryentity", row).getDynamicObjectCollection("bstaffdimension")).getStaffDimensionIds();
        // tabap and the import button show only when the row has dimensions, and flexnodata2 shows
        // in exactly the opposite case.
        view.setVisible(!dimensionIds.isEmpty(), "tabap", "importmuldimendetail");
        view.setVisible(dimensionIds.isEmpty(), "flexnodata2");
        UseOrgEntryParamBO useOrgEntryParamBO = new UseOrgEntryParamBO();
        useOrgEntryParamBO.buildSubEntryInfoAllAndExtEntry(staffExtEntryHelper);
        // Each built-in and ext tab shows when its dimension id is among the row's, and the
        // elastic columns of each sub-entry follow the head strategy. E.g. the branch row with
        // only 1020 shows tabpage_job alone.
        for (DimensionEntryParamBO subEntryInfo : useOrgEntryParamBO.getSubEntryInfos()) {
            view.setVisible(dimensionIds.contains(subEntryInfo.getDimensionId()), subEntryInfo.getTabPageName());
            setControlStrategyFieldVisible(StaffExtEntryHelper.getPrefix(subEntryInfo.getEntryName()));
        }
        // Runs after visibility, so the first tab in c, d, e and ext order whose dimension the row
        // has is activated.
        StaffEntryHelper.setActiveTab(view.getControl("tabap"), dimensionIds);
    }

    /**
     * A sub-entry key field is editable when the record's enable is "10", its id was added in
     * this session under the current use-org, or the dimension is flex.
     */
    public void setEntryFieldEnable() {
        // Enable "10" makes every key field editable, whatever the cache holds.
        boolean enableNew = HRStringUtils.equals(model.getDataEntity().getString("enable"), "10");
        int useOrgRow = model.getEntryCurrentRowIndex("bentryentity");
        Set<Long> addedIds = Collections.emptySet();
        // The cache holds JSON mapping a use-org boid to the key ids added this session. If the
        // cache entry is absent, the parse gives null and addedIds stays empty.
        Map<Long, Set<Long>> addedIdMap = JSON.parseObject(view.getPageCache().get(OrgStaffConstants.ADDED_KEY_ID_CACHE_KEY),
            new TypeReference<HashMap<Long, Set<Long>>>() { });
        if (useOrgRow >= 0 && addedIdMap != null) {
            // Looked up by the use-org's boid, not its id; a use-org with no entry keeps the empty
            // set.
            addedIds = addedIdMap.getOrDefault(model.getEntryRowEntity("bentryentity", useOrgRow).getLong("buseorg.boid"), addedIds);
        }
        for (String prefix : staffExtEntryHelper.getAllMulPrefix()) {
            // E.g. "djob" for d; an ext slot outside the enum throws here.
            String keyField = prefix + StaffEntryTempHelperEnum.getKeyFieldByPrefix(prefix);
            DynamicObjectCollection rows = model.getEntryEntity(prefix + "entryentity");
            for (int row = 0; row < rows.size(); row++) {
                // Flex slots z1 and z2 are always editable. With enable not "10", a djob row
                // holding id 400 is editable only if 400 is cached under this use-org.
                boolean enable = enableNew || addedIds.contains(rows.get(row).getLong(keyField + ".id"))
                    || StaffExtEntryHelper.isFlexDim(prefix);
                // Set per row and field, so rows added later need this method to run again.
                view.setEnable(enable, row, keyField);
            }
        }
    }

    //按使用组织权限设置维度分录是否可编辑
    public void setMultiEntryEnableForPerm(int useOrgRow) {
        boolean hasPerm = hasOrgPerm(useOrgRow);
        // All dimension sub-entries take the one permission answer for the use-org row.
        staffExtEntryHelper.getAllMulPrefix().forEach(prefix -> view.setEnable(hasPerm, prefix + "entryentity"));
    }

    //维度分录及使用组织行自身字段
    public void setUseOrgEntryAndMultiEntryEnableForPerm(int useOrgRow) {
        // Without a current row nothing is changed.
        if (useOrgRow < 0) {
            return;
        }
        setMultiEntryEnableForPerm(useOrgRow);
        // The b template fields with their prefix: bstaffdimension, bcontrolstrategy,
        // belasticcontrol, belasticcount and the eight b staff number fields.
        String[] useOrgFields = StaffEntryTempHelperEnum.getEntryFieldsByPrefix("b").stream()
            .map(field -> StaffCommonService.addPrefix("b", field)).toArray(String[]::new);
        view.setEnable(hasOrgPerm(useOrgRow), useOrgRow, useOrgFields);
    }

    private boolean hasOrgPerm(int useOrgRow) {
        // Checks, for the current user, the use-org's org id against the form's right-app id, the
        // staff entity and the org permission item.
        long orgId = model.getEntryRowEntity("bentryentity", useOrgRow).getLong("buseorg.id");
        return PermissionServiceHelper.hasSpecificPerm(RequestContext.get().getCurrUserId(), orgId,
            view.getFormShowParameter().getCheckRightAppId(), OrgStaffConstants.STAFF_ENTITY, OrgStaffConstants.ORG_PERM_ITEM_ID);
    }

    //按周期类型显示半年度、季度人员数量字段
    public void staffCycleChange(long cycleId) {
        DynamicObject staffCycle = new HRBaseServiceHelper(OrgStaffConstants.STAFF_CYCLE_ENTITY).loadSingle(cycleId);
        // An unknown cycle id, including the 0 passed for a cleared cycle, gives a null period
        // type and hides both groups.
        String periodType = staffCycle == null ? null : staffCycle.getString("periodtype");
        // Spans all six prefixes, from bhalfyear1staffnum to z2halfyear2staffnum, 12 fields in
        // all.
        view.setVisible("halfyear".equals(periodType), StaffCommonService.getHalfYearStaff(null, "num").toArray(new String[0]));
        view.setVisible("quarter".equals(periodType), StaffCommonService.getQuarterStaff(null, "num").toArray(new String[0]));
    }

    //周期变化和年度人数变化
    public void propertyChanged(String name, ChangeData[] changeSet) {
        if ("staffcycle".equals(name)) {
            // Only the first change is read; a cleared cycle arrives as null and is passed on as
            // id 0.
            DynamicObject staffCycle = (DynamicObject) changeSet[0].getNewValue();
            staffCycleChange(staffCycle == null ? 0L : staffCycle.getLong("id"));
        } else if (name.endsWith("yearstaffnum")) {
            String prefix = name.substring(0, name.length() - "yearstaffnum".length());
            // Walks all use-org rows of the form, since one org's number feeds the totals of its
            // parents.
            buildStaffNumWithSub(model.getEntryEntity("bentryentity"), Collections.singletonList(prefix));
        }
    }

    public void rebuildStaffNumWithSubWhenDimEntryChange(DynamicObject useOrgRow) {
        // The row's parent is the staff head, whose full use-org list is needed to find the
        // children.
        DynamicObject staff = (DynamicObject) useOrgRow.getParent();
        buildStaffNumWithSub(staff.getDynamicObjectCollection("bentryentity"), staffExtEntryHelper.getAllMulPrefix());
    }

    //按前缀重算含下级人数：使用组织行，维度分录按关键字段id
    public void buildStaffNumWithSub(List<DynamicObject> useOrgRows, List<String> prefixes) {
        for (String prefix : prefixes) {
            // b works on the use-org rows themselves without a key; any other prefix gets a key id
            // path, e.g. "djob.id".
            String keyIdField = "b".equals(prefix) ? null : prefix + StaffEntryTempHelperEnum.getKeyFieldByPrefix(prefix) + ".id";
            for (DynamicObject useOrgRow : useOrgRows) {
                if (keyIdField == null) {
                    staffNumWithSub(useOrgRows, useOrgRow, prefix, null, 0L);
                    continue;
                }
                // Each dimension row of each use-org starts its own walk for its key id.
                for (DynamicObject row : useOrgRow.getDynamicObjectCollection(prefix + "entryentity")) {
                    staffNumWithSub(useOrgRows, useOrgRow, prefix, keyIdField, row.getLong(keyIdField));
                }
            }
            // Redrawn once per prefix, after all of that prefix's rows are written.
            view.updateView(prefix + "entryentity");
        }
    }

    /**
     * An org's with-sub figure: its own year staff number plus the with-sub figures of its direct
     * child orgs' rows on the form ("parentorg"); for dimension rows, those of the same key id.
     */
    private int staffNumWithSub(List<DynamicObject> useOrgRows, DynamicObject useOrgRow, String prefix, String keyIdField, long keyId) {
        // For a dimension, the holder is this org's first row with the key id. An org without that
        // key still passes its children's totals upward but stores nothing.
        DynamicObject holder = keyIdField == null ? useOrgRow : useOrgRow.getDynamicObjectCollection(prefix + "entryentity")
            .stream().filter(row -> row.getLong(keyIdField) == keyId).findFirst().orElse(null);
        // A missing holder counts as 0 staff of its own.
        int sum = holder == null ? 0 : holder.getInt(prefix + "yearstaffnum");
        long orgId = useOrgRow.getLong("buseorg.id");
        for (DynamicObject child : useOrgRows) {
            // Children are rows whose org's parentorg is this org, and an org id of 0 finds none.
            // With the seed data the branch row (3) is the head's child, so the head's b total is
            // 5 + 3 = 8. If d rows for key 400 hold 2 at the head and 1 at the branch, the head's
            // total becomes 3.
            if (orgId != 0L && child.getLong("buseorg.parentorg.id") == orgId) {
                sum += staffNumWithSub(useOrgRows, child, prefix, keyIdField, keyId);
            }
        }
        if (holder != null) {
            // A row is written on its own call and again under each ancestor's walk, each time
            // with the same total.
            holder.set(prefix + "yearstaffnumwithsub", sum);
        }
        return sum;
    }

    //打开操作结果页面
    public void showOperationResultPage(String title, String message, Object details) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("bos_operationresult");
        // Opens modal, with title, message and details passed as custom params to
        // bos_operationresult.
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParam("title", title);
        formShowParameter.setCustomParam("message", message);
        formShowParameter.setCustomParam("details", details);
        view.showForm(formShowParameter);
    }
}
