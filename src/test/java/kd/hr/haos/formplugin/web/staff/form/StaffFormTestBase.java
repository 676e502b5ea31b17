/*
 * Prepares each test and opens the staffing form the way the host would. Before every test, seed()
 * empties the static stores, sets the current user to 1 and writes the example records. open()
 * then builds the show parameter and hands a new plug-in to FormView.open. It keeps plugin, view
 * and model in fields that subclasses read, so the helpers below act on the form opened last.
 */
package kd.hr.haos.formplugin.web.staff.form;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import org.junit.jupiter.api.BeforeEach;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.operate.MutexHelper;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.haos.example.OrgStaffExample;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Seeds the example's staffing record (id 1: Head office 100 over Branch 101) and opens the form as the host does. */
abstract class StaffFormTestBase {
    /**
     * These fields are replaced on every open(), so an object taken from an earlier view is not
     * part of the current form.
     */
    protected OrgStaffMainEdit plugin;
    protected FormView view;
    protected AbstractFormDataModel model;

    @BeforeEach
    void seed() {
        // The stores are static, so they are cleared before seeding; otherwise records and locks
        // from earlier tests would remain.
        HRBaseServiceHelper.clear();
        MutexHelper.clear();
        PermissionServiceHelper.clear();
        RequestContext.get().setCurrUserId(1L);
        OrgStaffExample.seed();
    }

    /** Opens, in a new session, the stored record (pkId) from a list, or a new one for a null pkId. */
    FormView open(Object pkId, String openType, IFormView parentView) {
        // Cleared again here so a second open within one test starts without locks left by the
        // previous view.
        MutexHelper.clear();
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("haos_staff");
        parameter.setPkId(pkId);
        // A null pkId opens in ADDNEW status and any other value in EDIT.
        parameter.setStatus(pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        parameter.setCustomParam("opentype", openType);
        // A new plug-in instance for each open, so no plug-in field carries over between opens.
        plugin = new OrgStaffMainEdit();
        view = FormView.open(parameter, plugin, parentView);
        model = view.getModel();
        return view;
    }

    FormView open() {
        // Stored record 1, with no open type and no parent view.
        return open(1L, null, null);
    }

    /** The host's background-task form closes back to the plug-in with the task's state. */
    void closeSyncTask(boolean taskEnd, boolean success) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTaskEnd(taskEnd);
        // The task's data is the JSON {"success":true} or {"success":false}.
        taskInfo.setData("{\"success\":" + success + "}");
        FormShowParameter task = new FormShowParameter();
        task.setCloseCallBack(new CloseCallBack());
        task.getCloseCallBack().setActionId("taskcloseback");
        // The task form is shown first, so closeShownForm has a form to close. It returns the
        // serialized TaskInfo under "taskinfo" to the callback "taskcloseback".
        view.showForm(task);
        view.closeShownForm(Collections.singletonMap("taskinfo", JSON.toJSONString(taskInfo)));
    }

    List<String> visible(String... keys) {
        // Keeps the order of the given keys, so the result can be compared with an ordered list.
        return Arrays.stream(keys).filter(view::isVisible).collect(Collectors.toList());
    }

    DynamicObjectCollection rows(int useOrgRow, String entryName) {
        // Reads the sub-entry under the given bentryentity row directly, without relying on the
        // model's current row.
        return model.getEntryRowEntity("bentryentity", useOrgRow).getDynamicObjectCollection(entryName);
    }

    static Set<Long> ids(Collection<DynamicObject> rows, String idPath) {
        // Collected into a set, so duplicate ids count once and row order is lost.
        return rows.stream().map(row -> row.getLong(idPath)).collect(Collectors.toSet());
    }
}
