/*
 * JUnit tests that drive the staffing form, one test per job it does. They use the view, model and
 * plugin fields and the open, rows, ids, visible and closeSyncTask helpers that StaffFormTestBase
 * provides. Each test opens record 1 or a new record, acts through controls, operations, list
 * selections and confirm answers, and then checks status, visible controls, entry rows, page cache
 * entries and notifications.
 */
package kd.hr.haos.formplugin.web.staff.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FlexEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.haos.example.OrgStaffExample;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** One test for each job of the staffing form. */
class OrgStaffMainEditJobsTest extends StaffFormTestBase {

    @Test
    void openShowsStoredRecordInViewWithItsDimensionRows() {
        open();
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        FormShowParameter disablePanel = view.getShownForms().get(0);
        assertEquals("haos_staffshowdisable", disablePanel.getFormId());
        assertEquals("flexpanelap9", disablePanel.getOpenStyle().getTargetKey());
        // Use-org row 0 receives job 400 and labor relation type 500, and row 1 receives job 400.
        assertEquals(Collections.singleton(400L), ids(rows(0, "dentryentity"), "djob.id"));
        assertEquals(Collections.singleton(500L), ids(rows(0, "eentryentity"), "elaborreltype.id"));
        assertEquals(Collections.singleton(400L), ids(rows(1, "dentryentity"), "djob.id"));
        assertEquals("tabpage_position", ((Tab) view.getControl("tabap")).getCurrentTab());
        // Of the two custom tabs and the second one's buttons, only the first tab is visible.
        assertEquals(Collections.singletonList("tabpage_z1"), visible("tabpage_z1", "tabpage_z2", "addz2", "exportz2"));
        assertEquals(100L, model.getDataEntity().getLong("orgteam.id"));
        // Filling rows during open must not count as a user change.
        assertFalse(model.getDataChanged());
    }

    @Test
    void toolbarFollowsStatusEnableAndParent() {
        open();
        assertEquals(Arrays.asList("bar_modify", "bar_disable"), visible("bar_save", "bar_modify", "bar_enable", "bar_disable"));
        // Once the stored record's enable value is changed to "10", reopening shows enable in
        // place of disable.
        new HRBaseServiceHelper("haos_staff").loadSingle(1L).set("enable", "10");
        open();
        assertEquals(Arrays.asList("bar_modify", "bar_enable"), visible("bar_save", "bar_modify", "bar_enable", "bar_disable"));
        // With "1" as the second argument the form opens in edit status, and save is the only
        // visible button; the disable panel flexpanelap9 is hidden as well.
        open(1L, "1", null);
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertEquals(Collections.singletonList("bar_save"), visible("bar_save", "bar_modify", "bar_enable", "bar_disable", "flexpanelap9"));
        FormShowParameter otherForm = new FormShowParameter();
        otherForm.setFormId("haos_staffdetail");
        // Inside a parent view of form haos_staffdetail, none of the four toolbar buttons is
        // shown.
        open(1L, null, FormView.open(otherForm, new AbstractFormPlugin() { }, null));
        assertEquals(Collections.emptyList(), visible("bar_save", "bar_modify", "bar_enable", "bar_disable"));
        // A new record without an id shows only save.
        open(null, null, null);
        assertEquals(Collections.singletonList("bar_save"), visible("bar_save", "bar_modify", "bar_enable", "bar_disable"));
    }

    @Test
    void secondViewOfSameRecordIsLockedOut() {
        FormView first = open();
        // A second view of record 1, opened while the first is still open, loses modify, save and
        // disable and gets a tip notification. The first view keeps modify.
        FormView second = OrgStaffExample.open(1L);
        assertFalse(second.isVisible("bar_modify") || second.isVisible("bar_save") || second.isVisible("bar_disable"));
        assertTrue(second.getNotifications().get(0).startsWith("tip: "));
        assertTrue(first.isVisible("bar_modify"));
    }

    @Test
    void viewStatusShowsOnlyCurrentTabExportAndFlexCaptions() {
        open();
        // In view status only the current tab's export, the use-org detail export and flexpanelap7
        // stay visible.
        assertEquals(Arrays.asList("exportposition", "exportuseorgdetail", "flexpanelap7"),
            visible("exportposition", "exportjob", "exportlaborreltype", "exportz1", "exportuseorgdetail", "flexpanelap7"));
        Map<String, Object> caption = new HashMap<>();
        caption.put("zh_CN", "区域");
        caption.put("en_US", "Region");
        // The custom tab caption carries both the Chinese and the English text.
        assertEquals(caption, view.getControlMetadata("tabpage_z1").get("text"));
    }

    @Test
    void headerStrategyDrivesElasticFields() {
        open(null, null, null);
        // A new record hides the elastic fields, the period-specific number fields and the copy
        // button.
        assertEquals(Collections.emptyList(), visible("staffelasticcontrol", "bhalfyear1staffnum", "dquarter4staffnum", "copyuseorgdetail"));
        model.setValue("staffcontrolstrategy", "3");
        // Strategy "3" shows the elastic control and elastic count and makes the control
        // mandatory.
        assertEquals(Arrays.asList("staffelasticcontrol", "staffelasticcount"), visible("staffelasticcontrol", "staffelasticcount"));
        assertTrue(((ComboEdit) view.getControl("staffelasticcontrol")).isMustInput());
        model.setValue("staffelasticcontrol", "2");
        // Elastic control "2" gives the count a percent suffix.
        assertEquals("%", view.getControlMetadata("staffelasticcount").get("suffix"));
        model.setValue("staffelasticcount", -5);
        assertEquals("error: 弹性额度只能填写正整数，请修改。", view.getNotifications().get(0));
        // A negative count is rejected with an error and reset to 0.
        assertEquals(0, model.getValue("staffelasticcount"));
    }

    @Test
    void importMergesRowsIntoUseOrgsAndDimensions() {
        open();
        view.invokeOperation("importmuldimendetail");
        // The import entries are filled between beginInit and endInit, and the merge is checked
        // after bindData.
        model.beginInit();
        int row = model.createNewEntryRow("bentryentity_import");
        model.setValue("buseorg_import", 101L, row);
        model.setValue("belasticcontrol_import", "2", row);
        model.setValue("byearstaffnum_import", 0, row);
        for (long[] job : new long[][]{{400L, 9}, {401L, 6}}) {
            row = model.createNewEntryRow("dentryentity_import");
            model.setValue("duseorg_import", 101L, row);
            model.setValue("djob_import", job[0], row);
            model.setValue("dyearstaffnum_import", job[1], row);
        }
        model.endInit();
        view.bindData();

        // Use-org 101 is row 1. It takes the imported elastic control and yearly number 0, and its
        // control strategy is set to "1".
        DynamicObject branch = model.getEntryRowEntity("bentryentity", 1);
        assertEquals("2", branch.getString("belasticcontrol"));
        assertEquals("1", branch.getString("bcontrolstrategy"));
        assertEquals(0, branch.getInt("byearstaffnum"));
        assertEquals(Arrays.asList(9, 6), Arrays.asList(rows(1, "dentryentity").get(0).getInt("dyearstaffnum"),
            rows(1, "dentryentity").get(1).getInt("dyearstaffnum")));
        // Job 400 was already on this row, so it is updated in place and job 401 becomes a second
        // row.
        assertEquals(2, rows(1, "dentryentity").size());
        assertEquals(401L, rows(1, "dentryentity").get(1).getLong("djob.id"));
        // Both import entries are emptied after the merge.
        assertTrue(model.getEntryEntity("dentryentity_import").isEmpty() && model.getEntryEntity("bentryentity_import").isEmpty());
        // The cache lists only 401 for org 101; 400 was already a job row of that use-org when the
        // form opened.
        assertEquals("{101:[401]}", view.getPageCache().get("jobLaborTypeIdPageCacheKey"));
        assertEquals(5, model.getEntryRowEntity("bentryentity", 0).getInt("byearstaffnumwithsub"));
        // Row 0 keeps 5 because the branch's imported yearly number is 0. Its job 400 total
        // becomes 2 of its own plus the branch's 9, giving 11.
        assertEquals(11, rows(0, "dentryentity").get(0).getInt("dyearstaffnumwithsub"));
    }

    @Test
    void modifyNeedsPermissionAndRetitlesForm() {
        open();
        view.clickItem("bar_modify");
        // Without the permission grant, modify leaves the form in view status.
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        PermissionServiceHelper.grant(1L, null, "haos_staff", "4730fc9f000029ae");
        // The name is 19 copies of "Staff", 95 characters in all, and the caption keeps only its
        // first 80.
        String longName = String.join("", Collections.nCopies(19, "Staff"));
        model.getDataEntity().set("name", longName);
        view.clickItem("bar_modify");
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertEquals(Collections.singletonList("bar_save"), visible("bar_save", "bar_modify", "bar_enable", "bar_disable"));
        assertEquals("变更编制信息-" + longName.substring(0, 80), view.getFormShowParameter().getCaption());
        assertFalse(model.getDataChanged());
    }

    @Test
    void useOrgRowClickSyncsOrgTeamTabsAndF7Filter() {
        open();
        ((EntryGrid) view.getControl("bentryentity")).entryRowClick(1);
        // Clicking use-org row 1 copies its org 101 into orgteam and leaves no "useOrgEntryClick"
        // entry in the page cache.
        assertEquals(101L, model.getDataEntity().getLong("orgteam.id"));
        assertNull(view.getPageCache().get("useOrgEntryClick"));
        // Only the job tab is shown and selected for that row, and delasticcount is hidden.
        assertEquals(Collections.singletonList("tabpage_job"), visible("tabpage_position", "tabpage_job", "tabpage_laborreltype", "tabpage_z1"));
        assertEquals("tabpage_job", ((Tab) view.getControl("tabap")).getCurrentTab());
        assertFalse(view.isVisible("delasticcount"));

        BeforeF7SelectEvent f7 = ((BasedataEdit) view.getControl("orgteam")).showF7("orgteam");
        QFilter filter = ((ListShowParameter) f7.getFormShowParameter()).getListFilterParameter().getFilter();
        DynamicObject branch = new HRBaseServiceHelper("haos_adminorghr").loadSingle(101L);
        branch.set("iscurrentversion", "0");
        // The F7 filter accepts branch 101 even when it is marked as not the current version. It
        // rejects org 102, although 102 carries the same org value.
        assertTrue(filter.test(branch));
        assertFalse(filter.test(OrgStaffExample.record("haos_adminorghr", 102L, "iscurrentversion", "0", "org", branch.get("org"))));
        assertTrue(f7.getFormShowParameter().getCustomParam("effectdate") != null);
        assertEquals("47150e89000000ac", view.getFormShowParameter().getCustomParam("customHRPermItemId"));

        // On a new record, the dimension grid of use-org 100 stays disabled until the permission
        // is granted for org 100 and the row is clicked again.
        open(null, null, null);
        model.createNewEntryRow("bentryentity");
        model.setValue("buseorg", 100L, 0);
        ((EntryGrid) view.getControl("bentryentity")).entryRowClick(0);
        assertFalse(view.isEnable("dentryentity", -1));
        PermissionServiceHelper.grant(1L, 100L, "haos_staff", "47150e89000000ac");
        ((EntryGrid) view.getControl("bentryentity")).entryRowClick(0);
        assertTrue(view.isEnable("dentryentity", -1));
    }

    @Test
    void dimensionChangesParkAndRestoreSubEntries() {
        open();
        model.getEntryRowEntity("bentryentity", 1).set("bstaffdimension", Collections.emptyList());
        // Row 1's dimensions were emptied first, so the header value fills it with 1020 and 1050,
        // while row 0 keeps its four dimensions.
        model.setValue("staffdimension", new Object[]{1020L, 1050L});
        assertEquals(new HashSet<>(Arrays.asList(1020L, 1050L)),
            ids(model.getEntryRowEntity("bentryentity", 1).getDynamicObjectCollection("bstaffdimension"), "fbasedataid.id"));
        assertEquals(4, model.getEntryRowEntity("bentryentity", 0).getDynamicObjectCollection("bstaffdimension").size());

        model.setValue("bstaffdimension", new Object[]{1010L, 1050L, 2001L}, 0);
        // Dropping 1020 from row 0 empties its job rows and hides the job tab.
        assertTrue(rows(0, "dentryentity").isEmpty());
        assertFalse(view.isVisible("tabpage_job"));
        model.setValue("bstaffdimension", new Object[]{1010L, 1020L, 1050L, 2001L}, 0);
        // Adding 1020 back restores the earlier job row with its number 2.
        assertEquals(400L, rows(0, "dentryentity").get(0).getLong("djob.id"));
        assertEquals(2, rows(0, "dentryentity").get(0).getInt("dyearstaffnum"));

        ((EntryGrid) view.getControl("bentryentity")).entryRowClick(1);
        model.setValue("bstaffdimension", new Object[]{1020L, 1010L}, 1);
        // On row 1, the dimensions 1020 and 1010 yield position 601 as the only position row.
        assertEquals(Collections.singleton(601L), ids(rows(1, "centryentity"), "cposition.id"));
    }

    @Test
    void addJobAndExtensionRowsFromListSelection() {
        open();
        view.invokeOperation("addjob");
        // Index 1 is used because the first shown form is the disable panel opened with the
        // record.
        ListShowParameter jobList = (ListShowParameter) view.getShownForms().get(1);
        assertEquals("hbjm_jobhr", jobList.getBillFormId());
        view.closeShownForm(new ListSelectedRowCollection(400L, 401L));
        assertEquals(Arrays.asList(400L, 401L), Arrays.asList(rows(0, "dentryentity").get(0).getLong("djob.id"),
            rows(0, "dentryentity").get(1).getLong("djob.id")));
        // Job 400 already exists and stays a single row; 401 is appended with control strategy
        // "1".
        assertEquals(2, rows(0, "dentryentity").size());
        assertEquals("1", rows(0, "dentryentity").get(1).getString("dcontrolstrategy"));
        assertEquals("{100:[400,401]}", view.getPageCache().get("jobLaborTypeIdPageCacheKey"));

        view.invokeOperation("addz1");
        assertEquals("bos_assistantdata_detail", ((ListShowParameter) view.getShownForms().get(1)).getBillFormId());
        view.closeShownForm(new ListSelectedRowCollection(700L));
        DynamicObject region = rows(0, "z1entryentity").get(0);
        assertEquals(700L, region.getLong("z1flexdim.id"));
        // The selected value 700 becomes a z1 row with dimension type 2001 and control strategy
        // "1".
        assertEquals(2001L, region.getLong("z1entrydimtype.id"));
        assertEquals("1", region.getString("z1controlstrategy"));
    }

    @Test
    void deleteRemovesOnlyRowsAddedThisSession() {
        open();
        view.invokeOperation("addjob");
        view.closeShownForm(new ListSelectedRowCollection(401L));
        ((EntryGrid) view.getControl("dentryentity")).selectRows(0, 1);
        view.invokeOperation("deletejob");
        assertEquals("deleteJobConfirmActionId", view.getPendingConfirm().getCallBackId());
        view.answerConfirm(MessageBoxResult.Yes);
        // Only 401 is removed. The result form reports two rows, one deleted and one refused,
        // because the stored "Engineer" is enabled.
        assertEquals(Collections.singleton(400L), ids(rows(0, "dentryentity"), "djob.id"));
        FormShowParameter result = view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("单据总条数：2，删除成功条数：1，删除失败总条数：1。", result.getCustomParam("title"));
        assertEquals("“Engineer”编制信息已启用，不可删除。", result.getCustomParam("message"));
        assertEquals("{}", view.getPageCache().get("jobLaborTypeIdPageCacheKey"));
        // The cache entry is empty again, and job 400's total with subordinates falls back to 3.
        assertEquals(3, rows(0, "dentryentity").get(0).getInt("dyearstaffnumwithsub"));
    }

    @Test
    void summaryAsksThenSumsChildOrgs() {
        open();
        ((EntryGrid) view.getControl("bentryentity")).selectRows(0);
        view.invokeOperation("sumcalc");
        // Answering No keeps row 0's own yearly number of 5.
        view.answerConfirm(MessageBoxResult.No);
        assertEquals(5, model.getEntryRowEntity("bentryentity", 0).getInt("byearstaffnum"));
        view.invokeOperation("sumcalc");
        view.answerConfirm(MessageBoxResult.Yes);
        // Answering Yes replaces it with the sum of its child orgs, which is 3.
        assertEquals(3, model.getEntryRowEntity("bentryentity", 0).getInt("byearstaffnum"));
    }

    @Test
    void useOrgStrategyOrgTeamStaffNumberAndCycleEditsAreForwarded() {
        open();
        model.setValue("bcontrolstrategy", "2", 0);
        // Row 0's control strategy is pushed down to its job rows.
        assertEquals("2", rows(0, "dentryentity").get(0).getString("dcontrolstrategy"));
        model.setValue("byearstaffnum", 10, 1);
        // Row 0's total with subordinates becomes its own 5 plus the branch's 10, giving 15.
        assertEquals(15, model.getEntryRowEntity("bentryentity", 0).getInt("byearstaffnumwithsub"));
        model.setValue("orgteam", 101L);
        // Choosing orgteam 101 moves the current use-org row to 1 and shows that row's job tab.
        assertEquals(1, model.getEntryCurrentRowIndex("bentryentity"));
        assertEquals(Collections.singletonList("tabpage_job"), visible("tabpage_position", "tabpage_job", "tabpage_z1"));
        OrgStaffExample.record("haos_staffcycle", 301L, "number", "2026_H", "periodtype", "halfyear");
        model.setValue("staffcycle", 301L);
        // A half-year cycle shows the half-year fields of both levels and hides the quarter
        // fields.
        assertEquals(Arrays.asList("bhalfyear1staffnum", "dhalfyear2staffnum"), visible("bhalfyear1staffnum", "dhalfyear2staffnum", "bquarter1staffnum"));
    }

    @Test
    void flexValuesReportDuplicatesAndFilterPositions() {
        open();
        view.invokeOperation("addz1");
        OrgStaffExample.record("bos_assistantdata_detail", 701L, "name", "West");
        view.closeShownForm(new ListSelectedRowCollection(700L, 701L));
        model.setValue("z1flexdim", new HRBaseServiceHelper("bos_assistantdata_detail").loadSingle(700L), 1, 0);
        // Giving the second z1 row the value 700, which row 0 already holds, raises a duplicate
        // error.
        assertEquals("error: 第1行的维度值重复，请修改。", view.getNotifications().get(view.getNotifications().size() - 1));

        DynamicObject source = OrgStaffExample.record("bos_entityobject", 900L, "number", "hbpm_positionhr");
        OrgStaffExample.record("bos_flex_property", 901L, "flexfield", "f01", "valuesource", source);
        // The listener is registered again after the flex property with value source
        // hbpm_positionhr is stored.
        plugin.registerListener(new EventObject(view));
        BeforeF7SelectEvent f7 = ((FlexEdit) view.getControl("z1flexdim")).showF7("z1flexdim$$pos__f01");
        HRBaseServiceHelper positions = new HRBaseServiceHelper("hbpm_positionhr");
        // The F7 filter lets positions 600 and 602 through and blocks 601, and the list is limited
        // to admin org 100.
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(f7.getCustomQFilters().get(0).test(positions.loadSingle(600L)),
            f7.getCustomQFilters().get(0).test(positions.loadSingle(601L)), f7.getCustomQFilters().get(0).test(positions.loadSingle(602L))));
        assertEquals("(adminorg.id = 100)", f7.getFormShowParameter().getCustomParam("bizQFilterKey"));
    }

    @Test
    void tabSelectionShowsItsOwnButtons() {
        open();
        Tab tab = view.getControl("tabap");
        tab.activeTab("tabpage_job");
        // Each tab shows only its own add, delete and export buttons.
        assertEquals(Arrays.asList("addjob", "deletejob", "exportjob"),
            visible("addjob", "deletejob", "exportjob", "addlaborreltype", "exportposition", "addz1"));
        tab.activeTab("tabpage_z1");
        assertEquals(Arrays.asList("addz1", "deletez1", "exportz1"), visible("addjob", "exportposition", "addz1", "deletez1", "exportz1"));
    }

    @Test
    void finishedSyncTaskShowsItsMessage() {
        open();
        closeSyncTask(true, true);
        // A finished sync task posts its completion message and leaves no confirmation pending.
        assertEquals("message: [批量同步]-员工占编信息任务完成", view.getNotifications().get(view.getNotifications().size() - 1));
        assertNull(view.getPendingConfirm());
    }
}
