/*
 * Turns operations on the staffing form into follow-up UI. Before an add operation it opens a
 * multi-select list of the dimension's key entity; after a delete or summary operation it asks for
 * confirmation. Callback ids are built from the dimension prefix so that the form plugin can match
 * closing lists and answered confirms back to their dimension. For ext slots the ids match the
 * keys of StaffExtEntryHelper's callback maps. Import operations only leave a flag in the page
 * cache.
 */
package kd.hr.haos.formplugin.web.staff.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.hr.haos.business.domain.staff.helper.StaffExtEntryHelper;

/**
 * 编制表单操作：新增维度打开列表选择，删除和汇总先确认，引入打标识。
 */
public class OrgStaffFormOperationHelper {

    private final IFormView view;
    private final IPageCache pageCache;
    private final StaffExtEntryHelper staffExtEntryHelper;

    public OrgStaffFormOperationHelper(IFormView view, IDataModel model, IPageCache pageCache, StaffExtEntryHelper staffExtEntryHelper) {
        this.view = view;
        this.pageCache = pageCache;
        this.staffExtEntryHelper = staffExtEntryHelper;
    }

    public OrgStaffFormOperationHelper(AbstractFormPlugin plugin, IFormView view, IDataModel model, IPageCache pageCache,
        StaffExtEntryHelper staffExtEntryHelper) {
        this(view, model, pageCache, staffExtEntryHelper);
    }

    //新增职务、劳动关系类型、二开维度：多选列表，关闭回调带动作标识
    public void beforeDoOperation(BeforeDoOperationEventArgs args, CloseCallBack closeCallBack) {
        String operateKey = args.getOperateKey();
        // Any key starting with "import" sets the flag and returns, so no list opens for it.
        if (operateKey.startsWith("import")) {
            pageCache.put("clickImport", "true");
            return;
        }
        // Position has no add mapping, so "addposition" gets a null prefix and opens nothing.
        String prefix = getPrefixByOperation(operateKey, "add");
        if (prefix == null) {
            return;
        }
        // E.g. "addjob" gives "newJobCloseActionId" and "addz1" gives "newz1CloseActionId", a key
        // of getExtCallBackActionToEntryMap.
        closeCallBack.setActionId(getCallBackId(prefix, "new", "CloseActionId"));
        ListShowParameter listShowParameter = new ListShowParameter();
        // The list shows the key entity: hbjm_jobhr for d, hbss_laborreltype for e, and the
        // dimension's keyentity for an ext slot.
        listShowParameter.setBillFormId(staffExtEntryHelper.getKeyFieldEntityNameByPrefix(prefix));
        listShowParameter.setMultiSelect(true);
        listShowParameter.setCloseCallBack(closeCallBack);
        view.showForm(listShowParameter);
    }

    //删除维度行和汇总前确认
    public void afterDoOperation(AfterDoOperationEventArgs args, ConfirmCallBackListener confirmCallBackListener) {
        String operateKey = args.getOperateKey();
        String prefix = getPrefixByOperation(operateKey, "delete");
        // sumcalc is checked first and takes a fixed callback id; any other key reaches the delete
        // branch only with a mapped prefix.
        if ("sumcalc".equals(operateKey)) {
            confirmCallBackListener.setCallBackId("sumCalcCallBack");
            view.showConfirm(ResManager.loadKDString("汇总将用下级组织的编制数覆盖选中的使用组织，是否继续？",
                "OrgStaffFormOperationHelper_0", "hrmp-haos-formplugin"), confirmCallBackListener);
        } else if (prefix != null) {
            // E.g. "deletelaborreltype" gives "deleteLaborConfirmActionId" and "deletez1" gives
            // "deletez1ConfirmActionId".
            confirmCallBackListener.setCallBackId(getCallBackId(prefix, "delete", "ConfirmActionId"));
            view.showConfirm(ResManager.loadKDString("确认删除选中的行？", "OrgStaffFormOperationHelper_1",
                "hrmp-haos-formplugin"), confirmCallBackListener);
        }
    }

    //操作对应的维度前缀：职务d、劳动关系类型e、二开维度为其槽位
    private String getPrefixByOperation(String operateKey, String verb) {
        if (!operateKey.startsWith(verb)) {
            return null;
        }
        // Whatever follows the verb is the dimension name, e.g. "job" from "addjob".
        String dimName = operateKey.substring(verb.length());
        if ("job".equals(dimName)) {
            return "d";
        }
        if ("laborreltype".equals(dimName)) {
            return "e";
        }
        // Any other name counts only when it is an ext slot; otherwise null comes back and the
        // caller does nothing.
        return staffExtEntryHelper.getExtDimPrefix().contains(dimName) ? dimName : null;
    }

    private String getCallBackId(String prefix, String verb, String postfix) {
        // d and e get fixed capitalized names; an ext slot keeps its prefix unchanged.
        String dimName = "d".equals(prefix) ? "Job" : "e".equals(prefix) ? "Labor" : prefix;
        return verb + dimName + postfix;
    }
}
