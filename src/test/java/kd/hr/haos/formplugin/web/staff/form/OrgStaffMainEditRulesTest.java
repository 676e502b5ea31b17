/*
 * Checks the staffing form plug-in's edit rules through the simulated view and model of the test
 * base. Each test opens the stored record, drives it the way a user would (grid selections,
 * operations, Yes answers to confirmations, pickers closed with chosen ids) and then asserts on
 * entry rows, control state, shown forms and notifications. Tests that need different stored data
 * change the loaded record before calling open().
 */
package kd.hr.haos.formplugin.web.staff.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FlexEdit;
import kd.hr.haos.example.OrgStaffExample;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** The rules, branches and error paths that the jobs rest on. */
class OrgStaffMainEditRulesTest extends StaffFormTestBase {

    /**
     * Builds the operation key from the dimension name, so "job" invokes "deletejob". The rows are
     * selected first and the Yes answer comes last, matching a delete that asks for confirmation
     * about the selected rows.
     */
    private void deleteSelected(String entryName, String dimName, int... rows) {
        ((EntryGrid) view.getControl(entryName)).selectRows(rows);
        view.invokeOperation("delete" + dimName);
        view.answerConfirm(MessageBoxResult.Yes);
    }

    @Test
    void deleteRules() {
        // The record's enable value is set to "10" before opening. In that state the stored job
        // row of the first use-org row is expected to be editable and deletable.
        DynamicObject stored = new HRBaseServiceHelper("haos_staff").loadSingle(1L);
        stored.set("enable", "10");
        open();
        ((EntryGrid) view.getControl("bentryentity")).entryRowClick(0);
        assertTrue(view.isEnable("djob", 0));
        deleteSelected("dentryentity", "job", 0);
        assertTrue(rows(0, "dentryentity").isEmpty());
        // The result of the delete is the most recently shown form. Its title reports 1 row in
        // total, 1 deleted and 0 failed, and its message is empty.
        FormShowParameter result = view.getShownForms().get(view.getShownForms().size() - 1);
        assertEquals("单据总条数：1，删除成功条数：1，删除失败总条数：0。", result.getCustomParam("title"));
        assertEquals("", result.getCustomParam("message"));

        // The record is reopened with enable "1". A z1 row is then added by closing the picker
        // with id 700.
        stored.set("enable", "1");
        open();
        view.invokeOperation("addz1");
        view.closeShownForm(new ListSelectedRowCollection(700L));
        // This page-cache entry is dropped before the delete, so the delete runs without it.
        view.getPageCache().remove("jobLaborTypeIdPageCacheKey");
        deleteSelected("z1entryentity", "z1", 0);
        assertTrue(rows(0, "z1entryentity").isEmpty());

        // The count of shown forms is taken here so the check below can tell that the refused
        // delete opened no form.
        int shown = view.getShownForms().size();
        // With no orgteam, deleting the labor-relation row is expected to leave the row in place.
        model.getDataEntity().set("orgteam", null);
        deleteSelected("eentryentity", "laborreltype", 0);
        assertEquals(1, rows(0, "eentryentity").size());
        assertEquals(shown, view.getShownForms().size());
    }

    @Test
    void keyFieldEditableOnlyWhenAddedThisSessionOrFlex() {
        open();
        view.invokeOperation("addjob");
        view.closeShownForm(new ListSelectedRowCollection(401L));
        view.invokeOperation("addz1");
        view.closeShownForm(new ListSelectedRowCollection(700L));
        // Expected results: the stored job row 0 is locked, the job row 1 added in this session is
        // editable, and the flex dimension is editable even on row 0.
        assertEquals(Arrays.asList(false, true, true),
            Arrays.asList(view.isEnable("djob", 0), view.isEnable("djob", 1), view.isEnable("z1flexdim", 0)));
    }

    @Test
    void summaryUsesCycleFieldsAndNeedsCycle() {
        open();
        DynamicObject quarterCycle = OrgStaffExample.record("haos_staffcycle", 302L, "number", "2026_Q", "periodtype", "quarter");
        model.getDataEntity().set("staffcycle", quarterCycle);
        model.getEntryRowEntity("bentryentity", 1).set("bquarter1staffnum", 2);
        ((EntryGrid) view.getControl("bentryentity")).selectRows(0);
        view.invokeOperation("sumcalc");
        view.answerConfirm(MessageBoxResult.Yes);
        DynamicObject head = model.getEntryRowEntity("bentryentity", 0);
        assertEquals(Arrays.asList(2, 5), Arrays.asList(head.getInt("bquarter1staffnum"), head.getInt("byearstaffnum")));

        // With the cycle cleared, the branch row is changed to 7 and the sum runs again. Row 0 is
        // still selected from before, and the head's quarter value must stay 2, so the sum needs a
        // cycle.
        model.getDataEntity().set("staffcycle", null);
        model.getEntryRowEntity("bentryentity", 1).set("bquarter1staffnum", 7);
        view.invokeOperation("sumcalc");
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(2, head.getInt("bquarter1staffnum"));
    }

    @Test
    void storedElasticStrategyAndSpecialCycleAtOpen() {
        // Strategy, elastic-control and cycle-number values are written into the stored record
        // before open, so the open-time rules read them.
        DynamicObject stored = new HRBaseServiceHelper("haos_staff").loadSingle(1L);
        stored.set("staffcontrolstrategy", "3");
        stored.set("staffelasticcontrol", "2");
        stored.getDynamicObject("staffcycle").set("number", "1020_S");
        open();
        // Of the four controls, only the two elastic-count fields are expected to be visible, in
        // this order.
        assertEquals(Arrays.asList("staffelasticcount", "delasticcount"),
            visible("staffelasticcount", "delasticcount", "copyuseorgdetail", "copymuldimendetail"));
        assertTrue(((DecimalEdit) view.getControl("staffelasticcount")).isMustInput());
        assertEquals("%", view.getControlMetadata("staffelasticcount").get("suffix"));
        // A zero elastic count must not raise a notification.
        model.setValue("staffelasticcount", 0);
        assertTrue(view.getNotifications().isEmpty());
    }

    @Test
    void importIgnoresOrgsNotOnTheForm() {
        open();
        view.invokeOperation("importuseorgdetail");
        // Org 102 exists in the store but has no row on the form.
        OrgStaffExample.record("haos_adminorghr", 102L, "number", "A0102", "name", "Elsewhere");
        model.beginInit();
        int row = model.createNewEntryRow("bentryentity_import");
        model.setValue("buseorg_import", 102L, row);
        model.setValue("byearstaffnum_import", 9, row);
        // The import row is written under beginInit/endInit, so no propertyChanged fires. bindData
        // is the step that is expected to apply it.
        model.endInit();
        view.bindData();
        // Head stays 5 and branch stays 3, so the 9 for org 102 is dropped. The import entry is
        // emptied in either case.
        assertEquals(Arrays.asList(5, 3), Arrays.asList(model.getEntryRowEntity("bentryentity", 0).getInt("byearstaffnum"),
            model.getEntryRowEntity("bentryentity", 1).getInt("byearstaffnum")));
        assertTrue(model.getEntryEntity("bentryentity_import").isEmpty());
    }

    @Test
    void flexPickerIsNotFilteredWithoutCurrentFlexRow() {
        open();
        // The z1 entry has no current row right after open, so the flex picker is expected to
        // carry no custom filters.
        assertTrue(((FlexEdit) view.getControl("z1flexdim")).showF7("z1flexdim$$pos__f01").getCustomQFilters().isEmpty());
    }

    @Test
    void unfinishedOrFailedTaskShowsNothing() {
        open();
        // The first call is an unfinished task and the second a finished but failed one. Neither
        // may post a notification starting with "message: ".
        closeSyncTask(false, true);
        closeSyncTask(true, false);
        assertFalse(view.getNotifications().stream().anyMatch(note -> note.startsWith("message: ")));
    }
}
