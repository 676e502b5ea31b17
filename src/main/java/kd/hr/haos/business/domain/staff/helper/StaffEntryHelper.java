/*
 * Edits a staffing form's dimension sub-entries through its data model. It appends key rows filled
 * from a staff project, clears import entries by prefix, and picks the dimension tab to activate.
 * batchCreateNewEntryRow and setActiveTab each build their own StaffExtEntryHelper, which loads
 * the stored staff dimensions afresh on every call.
 */
package kd.hr.haos.business.domain.staff.helper;

import java.util.List;
import java.util.Set;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.hr.haos.business.domain.staff.models.DimensionEntryParamBO;
import kd.hr.haos.business.domain.staff.models.StaffProjectBo;
import kd.hr.haos.business.domain.staff.models.UseOrgEntryParamBO;
import kd.hr.haos.business.domain.staff.service.impl.StaffCommonService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 维度分录的新增、引入分录清理和默认页签。
 */
public class StaffEntryHelper {

    /**
     * Appends one row per param under the current use-org row: the key field set to the param's
     * record, control strategy and elastic values from its StaffProjectBo. With keepOriginalData a
     * key already present keeps its row and no row is added for it.
     */
    public static void batchCreateNewEntryRow(AbstractFormDataModel model, IFormView view, List<DimensionEntryParamBO> params) {
        // Built once per call, so the stored dimensions are loaded once for all params rather than
        // once per row.
        StaffExtEntryHelper staffExtEntryHelper = new StaffExtEntryHelper();
        for (DimensionEntryParamBO param : params) {
            String entryName = param.getEntryName();
            String prefix = StaffExtEntryHelper.getPrefix(entryName);
            // The check runs against the entry as it stands at each step. With keepOriginalData, a
            // key repeated in params is added once and its later copies are skipped. Without it,
            // each copy adds its own row.
            boolean exist = model.getEntryEntity(entryName).stream()
                .anyMatch(row -> param.getKeyId().equals(row.getLong(param.getKeyField() + ".id")));
            if (param.isKeepOriginalData() && exist) {
                continue;
            }
            // An ext dimension takes its key entity from its own record; a built-in prefix takes
            // it from the template enum.
            String keyEntity = staffExtEntryHelper.getKeyFieldEntityNameByPrefix(prefix);
            StaffProjectBo staffProjectBo = param.getStaffProjectBo();
            int rowIndex = model.createNewEntryRow(entryName);
            // The values are set between beginInit and endInit so that they go in under the
            // model's init mode. The grid is redrawn afterwards by updateView.
            model.beginInit();
            // loadSingle fetches the keyId record from the key entity, so the key field holds the
            // whole record and not the bare id.
            model.setValue(param.getKeyField(), new HRBaseServiceHelper(keyEntity).loadSingle(param.getKeyId()), rowIndex);
            model.setValue(StaffCommonService.addPrefix(prefix, "controlstrategy"), staffProjectBo.getControlStrategy(), rowIndex);
            model.setValue(StaffCommonService.addPrefix(prefix, "elasticcontrol"), staffProjectBo.getElasticControl(), rowIndex);
            model.setValue(StaffCommonService.addPrefix(prefix, "elasticcount"), staffProjectBo.getElasticCount(), rowIndex);
            model.endInit();
            view.updateView(entryName);
        }
    }

    //清空各前缀的引入分录
    public static void deleteEntryDataByPrefix(AbstractFormDataModel model, List<String> prefixes) {
        for (String prefix : prefixes) {
            // Each prefix names its import entry, e.g. "c" gives "centryentity_import".
            model.deleteEntryData(StaffCommonService.addPrefixAndPostfix(prefix, "entryentity"));
        }
    }

    //依次取岗位、职务、劳动关系类型、二开维度中第一个存在的维度页签激活
    public static void setActiveTab(Tab tab, Set<Long> dimensionIds) {
        UseOrgEntryParamBO useOrgEntryParamBO = new UseOrgEntryParamBO();
        useOrgEntryParamBO.buildSubEntryInfoAllAndExtEntry(new StaffExtEntryHelper());
        // Sub-entry infos come in order: built-in c, d and e first, then ext dimensions in load
        // order. The first one whose dimension id is in dimensionIds has its tab activated. If
        // none matches, the active tab is left as it was.
        useOrgEntryParamBO.getSubEntryInfos().stream().filter(info -> dimensionIds.contains(info.getDimensionId()))
            .findFirst().ifPresent(info -> tab.activeTab(info.getTabPageName()));
    }
}
