/*
 * Runs the staffing form, whose header holds the control strategy, cycle, dimensions and org team.
 * The header sits over a use-organization entry ("bentryentity"), and each row of that entry owns
 * per-dimension sub-entries: built-in prefixes c, d and e plus the extension prefixes from
 * StaffExtEntryHelper. After binding, the plugin either merges rows from the import entries into
 * those entries or loads stored detail, then takes a modify lock and sets toolbar and export
 * visibility from the form status and current tab. Clicking a use-org row syncs "orgteam" and the
 * dimension tabs to that row. Removed dimensions have their sub-entry rows parked in the page
 * cache as JSON and restored if re-added. A page-cache map under "jobLaborTypeIdPageCacheKey"
 * records key-field ids added per use-org BOID, and the delete confirmation reads it.
 */
package kd.hr.haos.formplugin.web.staff.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageCallBackType;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FlexEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.trace.util.TraceIdUtil;
import kd.hr.haos.business.domain.common.service.impl.BaseDataHelper;
import kd.hr.haos.business.domain.staff.helper.StaffEntryHelper;
import kd.hr.haos.business.domain.staff.helper.StaffEntryTempHelperEnum;
import kd.hr.haos.business.domain.staff.helper.StaffExtEntryHelper;
import kd.hr.haos.business.domain.staff.models.DimensionEntryParamBO;
import kd.hr.haos.business.domain.staff.models.StaffProjectBo;
import kd.hr.haos.business.domain.staff.models.UseOrgEntryParamBO;
import kd.hr.haos.business.domain.staff.service.impl.StaffCommonService;
import kd.hr.haos.business.domain.staff.service.impl.StaffRepository;
import kd.hr.haos.common.constants.staff.DynamicDimensionEnum;
import kd.hr.haos.common.constants.staff.OrgStaffConstants;
import kd.hr.haos.formplugin.web.staff.helper.OrgStaffFormOperationHelper;
import kd.hr.haos.formplugin.web.staff.service.StaffFormService;
import kd.hr.haos.formplugin.web.staff.service.StaffInitEntryDataService;
import kd.hr.haos.formplugin.web.staff.service.StaffSummaryCalcService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 编制维护表单插件：使用组织分录、维度分录的显示、引入、增删及按钮控制。
 */

public final class OrgStaffMainEdit extends HRDataBaseEdit implements BeforeF7SelectListener, RowClickEventListener,
    TabSelectListener, OrgStaffConstants {

    //面板缓存标识：维度改变标识
    private static final String DIMENSION_CHANGE_CACHE_KEY = "dimensionChange";

    /**
     * Used only to create blank "haos_staff" sub-entry rows when imported dimension rows must be
     * appended under a use-org row.
     */
    private HRBaseServiceHelper orgStaffHelper = new HRBaseServiceHelper("haos_staff");

    //维度ID和分录标识的对应关系
    private Map<Long, String> dimensionIdVsEntryNameMap = new ConcurrentHashMap<>(16);
    /**
     * Maps dimension id to the field prefix for that dimension's sub-entry. It is filled together
     * with the entry-name map by initDimMap and read when cached rows are rebuilt field by field.
     */
    private Map<Long, String> dimensionIdVsPrefixNameMap = new ConcurrentHashMap<>(16);

    /**
     * Supplies the extension dimensions, their prefixes, and the callback-id and action-id maps
     * for extension add/delete dialogs. The same instance is handed to
     * OrgStaffFormOperationHelper.
     */
    private StaffExtEntryHelper staffExtEntryHelper = new StaffExtEntryHelper();

    /**
     * Fills both dimension maps on first use. The built-in ids 1010, 1020 and 1050 go to prefixes
     * c, d and e, and each extension dimension maps its id to its prefix p and to p +
     * "entryentity". propertyChanged calls this before dispatching, so
     * setTabPageVisibleForPropertyChange always finds the maps filled.
     */
    private void initDimMap(){
        // Both maps are always written together, so either being empty means they were never
        // filled. Because put replaces values, running this again adds no duplicates.
        if(dimensionIdVsEntryNameMap.size() == 0 || dimensionIdVsPrefixNameMap.size() == 0){
            dimensionIdVsEntryNameMap.put(POSITION_DIMENSION_ID, "centryentity");
            dimensionIdVsEntryNameMap.put(JOB_DIMENSION_ID, "dentryentity");
            dimensionIdVsEntryNameMap.put(LABOR_REL_TYPE_DIMENSION_ID, "eentryentity");
            dimensionIdVsPrefixNameMap.put(POSITION_DIMENSION_ID, "c");
            dimensionIdVsPrefixNameMap.put(JOB_DIMENSION_ID, "d");
            dimensionIdVsPrefixNameMap.put(LABOR_REL_TYPE_DIMENSION_ID, "e");

            // Each extension dimension's prefix comes from its "staffdimension" value, so its
            // entry name and its field prefix stay consistent with each other.
            for(DynamicObject extDim : staffExtEntryHelper.getExtDim()){
                long dimId = extDim.getLong("id");
                String prefix = staffExtEntryHelper.getExtDimPrefix(extDim.getString("staffdimension"));
                dimensionIdVsEntryNameMap.put(dimId,prefix + "entryentity");
                dimensionIdVsPrefixNameMap.put(dimId,prefix);
            }
        }
    }

    @Override
    public void registerListener(EventObject event) {
        // Wires this plugin as the F7 filter for "orgteam" and "buseorg", as the row-click handler
        // for the use-org grid and as the tab-select handler for "tabap". Those callbacks drive
        // most of the form's behaviour.
        super.registerListener(event);
        BasedataEdit orgTeam = this.getView().getControl("orgteam");
        orgTeam.addBeforeF7SelectListener(this);
        EntryGrid entryGrid = this.getView().getControl("bentryentity");
        entryGrid.addRowClickListener(this);
        BasedataEdit useOrg = this.getView().getControl("buseorg");
        useOrg.addBeforeF7SelectListener(this);
        Tab tab = this.getView().getControl("tabap");
        tab.addTabSelectListener(this);
        // Flex dimension controls are keyed "z" + 1-based position + flex key. For example, the
        // second key k gives control "z2k". The index is incremented after each use.
        int index = 1;
        for (String s : DynamicDimensionEnum.getFlexDimensionKey()) {
            String key = "z"+ index++ + s;
            FlexEdit field = getView().getControl(key);
            int rowIndex = this.getModel().getEntryCurrentRowIndex(field.getProperty().getParent().getName());
            // The F7 listener is attached only when the field's parent entry has a current row. A
            // row index of -1 means no row is current, and the control is left unregistered.
            if (rowIndex >= 0) {
                field.registerBeforeF7SelectListener(this);
            }
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        // Only in view status, this shows the export button belonging to the visible tab and hides
        // the rest before data is bound. Each dimension name n pairs tab "tabpage_" + n with
        // button "export" + n.
        super.beforeBindData(e);

        OperationStatus status = this.getView().getFormShowParameter().getStatus();

        IFormView view = this.getView();
        //查看界面，设置导出按钮可见
        if (OperationStatus.VIEW.equals(status)) {
            //显示当前tab页签对应的导出按钮
            Tab tab = this.getView().getControl("tabap");
            String currentTab = tab.getCurrentTab();
            for(String dimName : StaffEntryTempHelperEnum.getAllKeyFiled()){
                String extTabName = "tabpage_" + dimName;
                String exportButtonName = "export" + dimName;
                view.setVisible(extTabName.equals(currentTab), new String[]{exportButtonName});
                view.updateView(exportButtonName);
            }
            //导出使用组织明细和人员数量明细始终可见
            view.setVisible(true,new String[]{"exportuseorgdetail","flexpanelap5","flexpanelap2"});
            view.setVisible("tabpage_job".equals(currentTab), new String[]{"exportjob"});
            view.setVisible("tabpage_laborreltype".equals(currentTab), new String[]{"exportlaborreltype"});
            view.setVisible("tabpage_position".equals(currentTab), new String[]{"exportposition"});
            view.updateView("exportjob");
            view.updateView("exportlaborreltype");
            view.updateView("exportposition");
            view.updateView("exportuseorgdetail");
            view.updateView("flexpanelap2");
        }
    }

    @Override
    public void afterBindData(EventObject event) {
        //引入标识
        boolean haveImportData = setEntryValueForImport();

        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        IFormView view = this.getView();
        setButtonVisible(view);
        setBaseInfoInteraction();

        DynamicObject org = (DynamicObject)model.getValue("org");
        // "clickImport" is removed as soon as it is read, so the import branch runs once per
        // import. A null header org also takes this branch instead of loading stored detail.
        String clickImportCacheStr = this.getPageCache().get("clickImport");
        StaffFormService staffFormService = StaffFormService.create(this.getView(),this.getModel());
        if(HRStringUtils.equals(clickImportCacheStr,"true") || org == null){
            this.getPageCache().remove("clickImport");
            //有引入数据，根据引入的数据构建使用组织独立编制数和多字段维度明细客户编码
            if(haveImportData){
                // Staff numbers including subordinates are rebuilt only when import rows were
                // merged. It uses the in-memory entries rather than querying stored data.
                StaffInitEntryDataService.createWithNoQueryData(view,model).buildStaffNumWithSub(staffFormService);
            }

            // For a new record, edit permissions are applied to the use-org row that currently has
            // focus in the grid.
            if(this.getView().getFormShowParameter().getStatus().equals(OperationStatus.ADDNEW)){
                EntryGrid entryGrid = this.getView().getControl("bentryentity");
                int useOrgCurrentRowIndex = entryGrid.getEntryState().getFocusRow();
                staffFormService.setUseOrgEntryAndMultiEntryEnableForPerm(useOrgCurrentRowIndex);
            }
        }else{
            //加载使用分录中的明细和维度信息
            StaffInitEntryDataService.create(view,model).loadEntryData();
            //根据选中的使用组织，维度是否存在，需要显示或者隐藏
            StaffFormService.create(view,model).setVisibleByUseOrg();
        }

        //编制预设组织团队
        staffFormService.setDefaultOrgTeam();

        //加锁
        StringBuilder errMsg = new StringBuilder();
        Long staffId = this.getModel().getDataEntity().getLong("id");
        // Requests the "modify" mutex on "haos_staff" for this record id, and errMsg receives the
        // reason on refusal. Without the lock, save, modify, enable and disable are hidden and the
        // reason is shown as a tip, so a second user cannot edit the same record.
        boolean isLocked = MutexHelper.require(view, "haos_staff", staffId, "modify", true, errMsg);
        if (!isLocked) {
            this.getView().setVisible(Boolean.FALSE, new String[] { "bar_save", "bar_modify", "bar_enable", "bar_disable" });
            this.getView().showTipNotification(errMsg.toString());
        }

        //查看界面，设置导出按钮可见
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // Repeats the view-status export setup after binding. Unlike beforeBindData, it also shows
        // "flexpanelap7" and walks the extension dimensions from getExtDim instead of the
        // key-field list.
        if (OperationStatus.VIEW.equals(status)) {
            Tab tab = this.getView().getControl("tabap");
            String currentTab = tab.getCurrentTab();
            view.setVisible(true, new String[]{"exportuseorgdetail","flexpanelap5","flexpanelap2","flexpanelap7"});
            view.setVisible("tabpage_job".equals(currentTab), new String[]{"exportjob"});
            view.setVisible("tabpage_laborreltype".equals(currentTab), new String[]{"exportlaborreltype"});
            view.setVisible("tabpage_position".equals(currentTab), new String[]{"exportposition"});

            view.updateView("exportjob");
            view.updateView("exportlaborreltype");
            view.updateView("exportposition");
            view.updateView("exportuseorgdetail");

            for(DynamicObject extDim : staffExtEntryHelper.getExtDim()){
                String dimName = extDim.getString("staffdimension");
                String extTabName = "tabpage_" + dimName;
                String exportButtonName = "export" + dimName;
                view.setVisible(extTabName.equals(currentTab), new String[]{exportButtonName});
                view.updateView(exportButtonName);
            }

            view.updateView("flexpanelap2");
        }
        // The import merge, entry loading and default org team all write values through the model.
        // Clearing the flag here stops those writes from leaving the freshly opened form marked as
        // changed.
        model.setDataChanged(false);

        //只有二开弹性域维度需要名称国际化
        for(DynamicObject extDim : staffExtEntryHelper.getExtDim()){
            // Only flex-type extension dimensions get a caption update. The tab's "text" metadata
            // becomes a map of "zh_CN" and "en_US" values taken from the dimension's localized
            // name.
            if(!StaffExtEntryHelper.isFlexDim(extDim)){
                continue;
            }

            String dimName = extDim.getString("staffdimension");
            String extTabName = "tabpage_" + dimName;
            ILocaleString localeString = extDim.getLocaleString("name");

            Map<String, Object> nameValueMap = new HashMap<>();
            nameValueMap.put("zh_CN",localeString.getLocaleValue_zh_CN());
            nameValueMap.put("en_US",localeString.getLocaleValue_en());
            Map<String,Object> controlConfigMap = new HashMap<>();
            controlConfigMap.put("text",nameValueMap);

            this.getView().updateControlMetadata(extTabName,controlConfigMap);
        }

    }

    /**
     * Reports whether any import entry has rows and, if so, merges them. It first merges use-org
     * fields, then adds missing dimension rows, then overwrites matching rows, and finally deletes
     * the import entries. It returns false and touches nothing when every import entry is empty.
     */
    private boolean setEntryValueForImport() {
        //引入需要将对应的数据放到使用组织分录下的各个维度
        //前缀始终不带a，引入特殊处理
        List<String> prefixList = staffExtEntryHelper.getAllPrefixWithoutA();
        boolean noData = true;

        //有数据标识变更
        for(String prefix : prefixList){
            String importEntryName = StaffCommonService.addPrefixAndPostfix(prefix,"entryentity");
            //异常处理，加入TRACEID信息
            try{
                DynamicObjectCollection importEntryDynCol
                    = this.getView().getModel().getEntryEntity(importEntryName);
                if(CollectionUtils.isEmpty(importEntryDynCol)){
                    continue;
                }
                noData = false;
            }catch (Exception exception){
                String message = String.format(ResManager.loadKDString("当前系统出现异常；异常traceId：%1$s。",
                    "OrgStaffMainEdit_23", "hrmp-haos-formplugin", new Object[0]),
                    TraceIdUtil.getCurrentTraceIdString());
                throw new KDBizException(new ErrorCode("setEntryValueForImport",message));
            }

            break;
        }

        if(noData){
            return false;
        }

        // useOrgNumberVsDynMap maps a use-org number to its "b" import row. orgNumkeyNumVsDynMap
        // maps a use-org number to a map keyed by prefix + key-field id. For example, a "d" row
        // for org "A01" whose key id is 123 is stored under "A01" → "d123".
        Map<String,DynamicObject> useOrgNumberVsDynMap = Maps.newHashMapWithExpectedSize(16);
        //使用组织 -> 维度前缀+关键字段id -> 引入分录行
        Map<String,Map<String,DynamicObject>> orgNumkeyNumVsDynMap = Maps.newHashMapWithExpectedSize(16);
        buildImportEntryMap(prefixList,useOrgNumberVsDynMap,orgNumkeyNumVsDynMap);

        //构建使用组织BOID与已有维度前缀+关键字段id的对应关系
        Map<Long,List<String>> orgBoIdVsPreKeyFieldStrMap = buildMultiEntryPageMap();

        // The lookup maps are built from the import entries and the existing sub-entries before
        // deleteEntryDataByPrefix runs. After that call the import rows are gone.
        setEntryValueForImport(useOrgNumberVsDynMap,orgNumkeyNumVsDynMap,orgBoIdVsPreKeyFieldStrMap);

        //将对应的引入分录信息删除
        StaffEntryHelper.deleteEntryDataByPrefix((AbstractFormDataModel) this.getModel(),prefixList);

        return true;
    }

    //构建已经存在的字段和BOID构建表示
    private Map<Long,List<String>> buildMultiEntryPageMap(){
        // Collects, per use-org BOID, the strings prefix + key-field id for every sub-entry row
        // already on the form. For example, BOID 5 with "d" rows for ids 7 and 9 yields 5 → ["d7",
        // "d9"]. The import merge uses this to skip rows that already exist.
        Map<Long,List<String>> orgBoIdVsPreKeyFieldStrMap = Maps.newHashMapWithExpectedSize(16);
        DynamicObjectCollection useOrgEntryDynCol
            = this.getView().getModel().getEntryEntity("bentryentity");
        List<String> multiPrefixList = staffExtEntryHelper.getAllMulPrefix();

        //原有已存在多维度字段和构建前缀标识
        for(DynamicObject useOrgEntryDyn : useOrgEntryDynCol){
            long useOrgBoId = useOrgEntryDyn.getLong("buseorg.boid");
            for(String multiPrefix : multiPrefixList){
                // The key-field id path is prefix + key field + ".id", read from each existing
                // sub-entry row.
                String keyFieldIdNameStr
                    = multiPrefix + StaffEntryTempHelperEnum.getKeyFieldByPrefix(multiPrefix) + ".id";
                String multiEntryName = multiPrefix + "entryentity";
                DynamicObjectCollection multiEntryDynCol
                    = useOrgEntryDyn.getDynamicObjectCollection(multiEntryName);
                // Existing rows are appended whenever the sub-entry has rows or the BOID already
                // has a list. Otherwise an empty list is seeded, so every use-org row on the form
                // gets a list for the later contains checks.
                if(!CollectionUtils.isEmpty(multiEntryDynCol)
                    || !Objects.isNull(orgBoIdVsPreKeyFieldStrMap.get(useOrgBoId))){

                    for(DynamicObject multiEntryDyn : multiEntryDynCol){
                        long keyFieldId = multiEntryDyn.getLong(keyFieldIdNameStr);
                        String value = multiPrefix + keyFieldId;
                        List<String> prefixKeyFieldList = orgBoIdVsPreKeyFieldStrMap.get(useOrgBoId);
                        if(prefixKeyFieldList == null){
                            prefixKeyFieldList = Lists.newArrayListWithExpectedSize(16);
                        }
                        prefixKeyFieldList.add(value);
                        orgBoIdVsPreKeyFieldStrMap.put(useOrgBoId,prefixKeyFieldList);
                    }
                }else{
                    orgBoIdVsPreKeyFieldStrMap.put(useOrgBoId,Lists.newArrayListWithExpectedSize(16));
                }
            }
        }

        return orgBoIdVsPreKeyFieldStrMap;
    }

    /**
     * Indexes the import entries by use-org number. "b" rows go into the flat map. Every other
     * prefix goes into the nested map under prefix + key-field id. If two import rows share the
     * same keys, the later one replaces the earlier.
     */
    private void buildImportEntryMap(List<String> prefixList,Map<String,DynamicObject> useOrgNumberVsDynMap,
        Map<String,Map<String,DynamicObject>> orgNumkeyNumVsDynMap){

        //遍历引入分录，为使用组织分录赋值
        for(String prefix : prefixList){
            String importEntryName = StaffCommonService.addPrefixAndPostfix(prefix,"entryentity");
            DynamicObjectCollection importEntryDynCol
                = this.getView().getModel().getEntryEntity(importEntryName);
            if (HRStringUtils.equals(prefix,"b")){
                importEntryDynCol.stream().forEach(importEntryDyn ->
                    useOrgNumberVsDynMap.put(importEntryDyn
                            .getString(StaffCommonService.addPrefixAndPostfix(prefix,"useorg") + ".number"),importEntryDyn));
            }else{
                for(DynamicObject importEntryDyn : importEntryDynCol){
                    String orgNumStr
                        = importEntryDyn.getString(StaffCommonService.addPrefixAndPostfix(prefix,"useorg") + ".number");
                    String keyField = StaffEntryTempHelperEnum.getKeyFieldByPrefix(prefix);
                    // The key-field id is read as a string and prefixed with the dimension prefix,
                    // so ids from different dimensions cannot collide in the nested map.
                    String keyFieldNumStr
                        = importEntryDyn.getString(StaffCommonService.addPrefixAndPostfix(prefix,keyField) + ".id");
                    String prefixKeyFieldNumStr = prefix + keyFieldNumStr;

                    // getOrDefault supplies a fresh inner map for a new org number. The put back
                    // afterwards is what stores that map.
                    Map<String,DynamicObject> prefixKeyNumVsDynMap
                        = orgNumkeyNumVsDynMap.getOrDefault(orgNumStr,Maps.newHashMapWithExpectedSize(16));
                    prefixKeyNumVsDynMap.put(prefixKeyFieldNumStr,importEntryDyn);
                    orgNumkeyNumVsDynMap.put(orgNumStr,prefixKeyNumVsDynMap);
                }
            }
        }
    }

    /**
     * Walks the existing use-org rows by index, because model.setValue needs the parent row index.
     * Import rows whose org number matches no row on the form are never applied.
     */
    private void setEntryValueForImport(Map<String,DynamicObject> useOrgNumberVsDynMap,
        Map<String,Map<String,DynamicObject>> orgNumkeyNumVsDynMap,
        Map<Long,List<String>> orgBoIdVsPreKeyFieldStrMap){

        String useOrgEntryName = "bentryentity";
        //遍历使用组织分录，为扩展维度分录赋值
        DynamicObjectCollection useOrgDynCol
            = this.getView().getModel().getEntryEntity(useOrgEntryName);

        //遍历每一个使用组织
        for(int parentIndex = 0; parentIndex < useOrgDynCol.size(); parentIndex++){
            DynamicObject useOrgDyn = useOrgDynCol.get(parentIndex);
            String useOrgNum = useOrgDyn.getString("buseorg.number");
            Long useOrgBoId = useOrgDyn.getLong("buseorg.boid");

            //获取现有的组织id和维度id组合
            List<String> prefixKeyFieldStrList = orgBoIdVsPreKeyFieldStrMap.get(useOrgBoId);

            //1.更新使用组织分录信息
            updateUseOrgEntryForImport(useOrgNumberVsDynMap, useOrgNum,parentIndex);

            // Orgs with no dimension import rows stop after the "b" fields. For the others, new
            // rows are appended before updating, so the update pass also matches and rewrites
            // those appended rows through the model.
            Map<String,DynamicObject> prefixKeyNumVsDynMap = orgNumkeyNumVsDynMap.get(useOrgNum);
            if(Objects.isNull(prefixKeyNumVsDynMap)){
                continue;
            }

            //2.新增多维度分录信息，过滤掉已经存在的维度
            newMultiEntryDynForImport(useOrgDyn, prefixKeyFieldStrList, prefixKeyNumVsDynMap);

            //3.遍历每一个使用组织的岗位/职务/关系类型，更新对应维度的分录信息
            updateMultiEntryDynForImport(useOrgDyn, prefixKeyNumVsDynMap,parentIndex);
        }
    }

    /**
     * Copies each "b" field from the matching import row onto use-org row parentIndex.
     * "yearstaffnumwithsub" is read from "b" + field + "_impo"; every other field uses the
     * prefixed and postfixed import name. If no import row matches, the use-org row is left as it
     * is.
     */
    private void updateUseOrgEntryForImport(Map<String,DynamicObject> useOrgNumberVsDynMap, String useOrgNum,int parentIndex){

        DynamicObject useOrgImporDyn = useOrgNumberVsDynMap.get(useOrgNum);
        if(Objects.nonNull(useOrgImporDyn)){
            //使用组织分录进行遍历，获取对应字段，赋值分录字段
            List<String> useOrgEntryFields = StaffEntryTempHelperEnum.getEntryFieldsByPrefix("b");
            for(String useOrgEntryField : useOrgEntryFields){
                String entryField = StaffCommonService.addPrefix("b",useOrgEntryField);
                String importEntryField = "";
                if(HRStringUtils.equals("yearstaffnumwithsub",useOrgEntryField)){
                    importEntryField = "b" + useOrgEntryField + "_impo";
                }else{
                    importEntryField = StaffCommonService.addPrefixAndPostfix("b",useOrgEntryField);
                }
                Object importFieldValue = useOrgImporDyn.get(importEntryField);
                //类型为int类型，值为未填不导入
                boolean intNotWrite = (importFieldValue instanceof Integer) && (int) importFieldValue == 0;

                //人员数量字段的0值也写入
                if(intNotWrite && StaffEntryTempHelperEnum.staffNumImportFields.contains(useOrgEntryField)){
                    intNotWrite = false;
                }

                //类型为集合，值为空不导入
                boolean colNotWrite = (importFieldValue instanceof Collection)
                    && CollectionUtils.isEmpty((Collection) importFieldValue);
                // Null values and empty collections are also skipped, so blank import cells never
                // clear data already on the row.
                if(Objects.nonNull(importFieldValue) && !intNotWrite && !colNotWrite){
                    this.getView().getModel().setValue(entryField,importFieldValue,parentIndex);
                }
            }
        }
    }

    /**
     * For every multi-dimension prefix, this matches each sub-entry row to its import row by
     * prefix + key-field id. Each imported non-null field is then written through setValue with
     * both the sub-row and parent-row index. Sub-rows without a matching import row are untouched.
     */
    private void updateMultiEntryDynForImport(DynamicObject useOrgDyn, Map<String, DynamicObject> prefixKeyNumVsDynMap,int parentIndex){

        //遍历使用组织分录，为扩展维度分录赋值
        List<String> multiPrefixList = staffExtEntryHelper.getAllMulPrefix();

        for(String multiPrefix : multiPrefixList){
            //获取已经新增的分录信息
            DynamicObjectCollection multiEntryDynCol = useOrgDyn.getDynamicObjectCollection(StaffCommonService.addPrefix(multiPrefix,"entryentity"));
            for(int subIndex = 0; subIndex < multiEntryDynCol.size(); subIndex++ ){
                DynamicObject multiDyn = multiEntryDynCol.get(subIndex);

                String keyField = StaffEntryTempHelperEnum.getKeyFieldByPrefix(multiPrefix);
                String keyFieldNum = multiDyn.getString(StaffCommonService.addPrefix(multiPrefix,keyField) + ".id");
                String prefixKeyNumStr = multiPrefix + keyFieldNum;
                DynamicObject multiImportDyn = prefixKeyNumVsDynMap.get(prefixKeyNumStr);
                if(Objects.nonNull(multiImportDyn)){
                    List<String> multiEntryFields = StaffEntryTempHelperEnum.getEntryFieldsByPrefix(multiPrefix);
                    for(String multiEntryField : multiEntryFields){
                        String importEntryField = StaffCommonService.addPrefixAndPostfix(multiPrefix,multiEntryField);
                        //只有弹性域前缀才有维度类型字段
                        if(multiEntryField.equals("entrydimtype") && !StaffExtEntryHelper.isFlexDim(multiPrefix)){
                            continue;
                        }
                        Object importFieldValue = multiImportDyn.get(importEntryField);
                        if(Objects.nonNull(importFieldValue)){
                            this.getView().getModel().setValue(StaffCommonService.addPrefix(multiPrefix,multiEntryField),importFieldValue,subIndex,parentIndex);
                        }
                    }
                }
            }
        }

        // Refreshes the built-in and extension dimension grids so the written values show up.
        this.getView().updateView("centryentity");
        this.getView().updateView("dentryentity");
        this.getView().updateView("eentryentity");
        for(String prefix : staffExtEntryHelper.getExtDimPrefix()){
            this.getView().updateView(prefix + "entryentity");
        }
    }

    /**
     * Adds one sub-entry row for each imported dimension row whose prefix + key id is not already
     * under this use-org. The prefix comes from the import row's entity type name. New rows are
     * appended straight to the row's collection, and their key ids are recorded in the page cache
     * so a later delete confirmation accepts them.
     */
    private void newMultiEntryDynForImport(DynamicObject useOrgDyn, List<String> prefixKeyFieldStrList, Map<String,DynamicObject> prefixKeyNumVsDynMap){
        Set<Map.Entry<String,DynamicObject>> prefixKeyNumVsDynEntries = prefixKeyNumVsDynMap.entrySet();

        Set<Long> keyFieldIds = Sets.newHashSetWithExpectedSize(16);
        for(Map.Entry<String,DynamicObject> prefixKeyNumVsDynEntry : prefixKeyNumVsDynEntries){
            DynamicObject multiImportDyn = prefixKeyNumVsDynEntry.getValue();
            String prefix = StaffExtEntryHelper.getPrefix(multiImportDyn.getDynamicObjectType().getName());

            String entryName = prefix + "entryentity";
            DynamicObjectCollection multiEntryDynCol = useOrgDyn.getDynamicObjectCollection(entryName);

            //获取关键字段名称
            String keyFieldName = prefix + StaffEntryTempHelperEnum.getKeyFieldByPrefix(prefix);
            //获取引入多维度模板的关键字段名称
            String keyFieldImportName = keyFieldName  + "_import";
            // The import template keeps the key object under keyFieldName + "_import", so the id
            // is read from that field rather than from the regular key field.
            long keyFieldId = multiImportDyn.getLong(keyFieldImportName + ".id");
            if(!prefixKeyFieldStrList.contains(prefix + keyFieldId)){
                //新增的多维度数据不存在，创建分录空数据
                DynamicObject multiEmptyEntryDyn = orgStaffHelper.generateEmptyEntryDynamicObject(StaffCommonService.addPrefix(prefix, "entryentity"));

                //为每一个字段赋值
                List<String> multiEntryFields = StaffEntryTempHelperEnum.getEntryFieldsByPrefix(prefix);
                for(String multiEntryField : multiEntryFields){
                    String importEntryField = StaffCommonService.addPrefixAndPostfix(prefix,multiEntryField);
                    Object importFieldValue = multiImportDyn.get(importEntryField);
                    if(Objects.nonNull(importFieldValue) ){
                        multiEmptyEntryDyn.set(StaffCommonService.addPrefix(prefix,multiEntryField),importFieldValue);
                    }
                }

                //关键字段单独赋值一下
                multiEmptyEntryDyn.set(keyFieldName,multiImportDyn.get(keyFieldImportName));

                multiEntryDynCol.add(multiEmptyEntryDyn);
                // keyFieldIds collects added ids from every prefix into one set.
                // putDimensionIdToCache does nothing when the set is empty.
                keyFieldIds.add(keyFieldId);
            }
        }

        //将新增的多维度信息记录到缓存中
        putDimensionIdToCache(useOrgDyn.getLong("buseorg.boid"), keyFieldIds);

        this.getView().updateView("centryentity");
        this.getView().updateView("dentryentity");
        this.getView().updateView("eentryentity");
        for(String prefix : staffExtEntryHelper.getExtDimPrefix()){
            this.getView().updateView(prefix + "entryentity");
        }
    }

    /**
     * Always hides the half-year and quarter staff number fields. Elastic control and count are
     * shown and required only when the strategy is "3", with a percent sign on the count when
     * elastic control is "2". The copy buttons are hidden when the cycle is empty or its number is
     * "1020_S".
     */
    private void setBaseInfoInteraction() {
        List<String> halfYearStaffList = StaffCommonService.getHalfYearStaff(null, "num");
        halfYearStaffList.forEach(propertyName -> this.getView().setVisible(Boolean.FALSE, new String[] {propertyName}));
        List<String> quarterStaffList = StaffCommonService.getQuarterStaff(null, "num");
        quarterStaffList.forEach(propertyName -> this.getView().setVisible(Boolean.FALSE, new String[] {propertyName}));

        DynamicObject dataEntity = this.getModel().getDataEntity();
        String staffControlStrategy = dataEntity.getString("staffcontrolstrategy");
        if (HRStringUtils.equals(staffControlStrategy, "3")) {
            this.getView().setVisible(Boolean.TRUE, new String[] {"staffelasticcontrol", "staffelasticcount"});
            ComboEdit elasticControlEdit = this.getControl("staffelasticcontrol");
            elasticControlEdit.setMustInput(true);
            DecimalEdit elasticCountEdit = this.getControl("staffelasticcount");
            elasticCountEdit.setMustInput(true);
            StaffFormService.create(this.getView()).setPercentSymbolDisplay("staffelasticcount", HRStringUtils.equals(this.getModel().getDataEntity().getString("staffelasticcontrol"), "2"));
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[] {"staffelasticcontrol", "staffelasticcount"});
            StaffFormService.create(this.getView()).setPercentSymbolDisplay("staffelasticcount", false);
        }
        DynamicObject staffCycleDyn = dataEntity.getDynamicObject("staffcycle");
        if(Objects.isNull(staffCycleDyn) || staffCycleDyn.getString("number").equals("1020_S")) {
            this.getView().setVisible(Boolean.FALSE, new String[] {"copyuseorgdetail", "copymuldimendetail"});
        }
    }

    /**
     * Any status other than add-new is forced to view, unless the caller passed custom parameter
     * opentype "1".
     */
    public void preOpenForm(PreOpenFormEventArgs e) {
        String openType = (String)e.getFormShowParameter().getCustomParams().get("opentype");
        if (!e.getFormShowParameter().getStatus().equals(OperationStatus.ADDNEW) && !HRStringUtils.equals(openType, "1")) {
            e.getFormShowParameter().setStatus(OperationStatus.VIEW);
        }

    }

    /**
     * Chooses the toolbar from how the form was opened. With opentype "1" the form switches to
     * edit with only save visible, and returns before the parent check. A stored record not in
     * edit shows modify plus enable or disable: "1" shows disable, while "10" and any other value
     * show enable. Everything else shows only save.
     */
    private void setButtonVisible(IFormView view) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        String enable = dataEntity.getString("enable");
        Long id = dataEntity.getLong("id");
        boolean isExistFromDB = StaffRepository.getInstance().isExistDynById(id);
        Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
        String openType = (String)customParams.get("opentype");
        if (HRStringUtils.equals(openType, "1")) {
            // Clearing opentype and caching the show parameter makes later binds take the normal
            // branches instead of forcing edit again.
            view.getFormShowParameter().getCustomParams().put("opentype", null);
            view.cacheFormShowParameter();
            view.getFormShowParameter().setStatus(OperationStatus.EDIT);
            view.setVisible(Boolean.TRUE, new String[] {"bar_save"});
            view.setVisible(Boolean.FALSE, new String[] {"bar_modify", "bar_enable", "bar_disable"});
            this.getView().setVisible(Boolean.FALSE, new String[] {"flexpanelap9"});
            return;
        } else if (isExistFromDB && !this.getView().getFormShowParameter().getStatus().equals(OperationStatus.EDIT)) {
            if ("10".equals(enable)) {
                view.setVisible(Boolean.TRUE, new String[] {"bar_modify", "bar_enable"});
                view.setVisible(Boolean.FALSE, new String[] {"bar_save", "bar_disable"});
            } else if ("1".equals(enable)) {
                view.setVisible(Boolean.TRUE, new String[] {"bar_modify", "bar_disable"});
                view.setVisible(Boolean.FALSE, new String[] {"bar_save", "bar_enable"});
            } else {
                view.setVisible(Boolean.TRUE, new String[] {"bar_modify", "bar_enable"});
                view.setVisible(Boolean.FALSE, new String[] {"bar_save", "bar_disable"});
            }
        } else {
            view.setVisible(Boolean.TRUE, new String[] {"bar_save"});
            view.setVisible(Boolean.FALSE, new String[] {"bar_modify", "bar_enable", "bar_disable"});
            this.getView().setVisible(Boolean.FALSE, new String[] {"flexpanelap9"});
        }

        // When the parent view is anything other than "bos_list", modify, enable and disable are
        // hidden whatever branch ran above.
        if (view.getParentView() != null && !"bos_list".equals(view.getParentView().getFormShowParameter().getFormId())) {
            this.getView().setVisible(Boolean.FALSE, new String[] {"bar_modify", "bar_enable", "bar_disable"});
        }

        view.cacheFormShowParameter();
    }

    public void itemClick(ItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        long userId = RequestContext.get().getCurrUserId();
        String appId = this.getView().getFormShowParameter().getCheckRightAppId();
        //有修改权限的人可以点击，否则不可以
        if ("bar_modify".equals(itemKey) && PermissionServiceHelper.hasSpecificPerm(userId, "11", appId, "haos_staff", "4730fc9f000029ae")) {
            // Switches to edit and swaps the toolbar to save only. It also drops the "showDisable"
            // cache entry and hides the panel in "flexpanelap9".
            this.getView().setStatus(OperationStatus.EDIT);
            this.getView().setVisible(Boolean.TRUE, new String[] {"bar_save"});
            this.getView().setVisible(Boolean.FALSE, new String[] {"bar_modify", "bar_enable", "bar_disable"});
            this.getView().getPageCache().remove("showDisable");
            this.getView().setVisible(Boolean.FALSE, new String[] {"flexpanelap9"});
            //按钮操作后，更改界面标题为:变更编制信息
            String captionName = this.getModel().getDataEntity().getString("name");
            // The caption is the localized prefix followed by the record name cut to 80
            // characters. A 95-character name keeps only its first 80.
            if (captionName.length() > 80) {
                captionName = captionName.substring(0, 80);
            }

            this.getView().getFormShowParameter().setCaption(ResManager.loadKDString("变更编制信息-", "OrgStaffMainEdit_2",
                "hrmp-haos-formplugin", new Object[0])
                .concat(captionName));
            this.getView().updateView();
            // Changing status and caption is not a data edit, so the dirty flag is reset.
            this.getModel().setDataChanged(false);
        }

    }

    public void afterLoadData(EventObject e) {
        // When a cycle is set, cycle-dependent field setup is applied from its id. A form without
        // a cycle skips this.
        DynamicObject staffCycle = (DynamicObject)this.getModel().getValue("staffcycle");
        if (staffCycle != null) {
            StaffFormService staffFormService = StaffFormService.create(this.getView(),this.getModel());
            staffFormService.staffCycleChange(staffCycle.getLong("id"));
        }

    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Marks "ImportEntryTypeVisible" false before every operation. The close callback is named
        // after this plugin, so dialogs opened by the helper report back to closedCallBack here.
        this.getPageCache().put("ImportEntryTypeVisible", "false");
        OrgStaffFormOperationHelper operationHelper = new OrgStaffFormOperationHelper(this.getView(), this.getModel(), this.getPageCache(),staffExtEntryHelper);
        CloseCallBack closeCallBack = new CloseCallBack();
        closeCallBack.setClassName(this.getPluginName());
        operationHelper.beforeDoOperation(args, closeCallBack);
    }

    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // The confirm listener is typed to this plugin with plugin callbacks, so confirmations
        // raised by the helper arrive in confirmCallBack with their callback ids.
        OrgStaffFormOperationHelper operationHelper = new OrgStaffFormOperationHelper(this, this.getView(), this.getModel(), this.getPageCache(),staffExtEntryHelper);
        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener();
        confirmCallBackListener.setTypeName(this.getPluginName());
        confirmCallBackListener.setMessageCallBackType(MessageCallBackType.Plugin);
        operationHelper.afterDoOperation(afterDoOperationEventArgs, confirmCallBackListener);
    }

    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        //弹性域岗位特殊处理：只显示标准岗位和当前组织团队下的非标准岗位
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        if (propertyName.contains("$$") && propertyName.contains("flexdim") && propertyName.contains("__")){
            String[] arr = propertyName.split("__");
            // A name with nothing after "__" splits into one element, and the method returns
            // without filtering.
            if (arr.length <= 1){
                return;
            }
            String flex = arr[1];
            HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_flex_property");
            QFilter flexQFilter = new QFilter("flexfield", "=", flex);
            DynamicObject flexProp = helper.loadDynamicObject(flexQFilter);
            if (flexProp != null){
                DynamicObject valueSource = flexProp.getDynamicObject("valuesource");
                if (valueSource != null){
                    String flexEntityNumber = valueSource.getString("number");
                    // Position-sourced flex values are limited to standard positions, or
                    // non-standard positions whose admin org is the header org team's BOID. The
                    // same admin-org filter is also passed serialized under "bizQFilterKey".
                    if (HRStringUtils.containsIgnoreCase(flexEntityNumber, "hbpm_positionhr")){
                        long adminorgBoid = this.getModel().getDataEntity().getLong("orgteam.boid");
                        QFilter adminorgQfilter = new QFilter("adminorg.id","=",adminorgBoid);
                        QFilter stdposQfilter = new QFilter("isstandardpos","=","1");
                        QFilter posQfilter = new QFilter("isstandardpos","=","0").and(adminorgQfilter);
                        beforeF7SelectEvent.getCustomQFilters().add(stdposQfilter.or(posQfilter));
                        beforeF7SelectEvent.getFormShowParameter().setCustomParam("bizQFilterKey", adminorgQfilter.toSerializedString());
                    }
                }
            }
        }
        //组织团队F7过滤：使用组织分录已有组织、历史版本过滤、有权限的管理组织
        ListShowParameter listForm = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        // The cast assumes every F7 reaching this plugin opens a list form; flex fields fall
        // through to this line as well.
        ListFilterParameter listFilterParameter = listForm.getListFilterParameter();
        if("orgteam".equals(propertyName)){
            DynamicObjectCollection useOrgDetails = this.getModel().getEntryEntity("bentryentity");
            // Candidate org teams are limited to the ids already chosen as use-orgs in
            // "bentryentity". An empty entry gives an empty "in" set.
            Set<Long> useOrgIds
                = useOrgDetails.stream().map(dyn -> dyn.getLong("buseorg.id")).collect(Collectors.toSet());
            //过滤已有使用组织
            QFilter idFilter = new QFilter("id","in",useOrgIds);
            //过滤历史版本
            QFilter isCurrentVersionFilter = new QFilter("iscurrentversion","=","0");
            idFilter.and(isCurrentVersionFilter);
            //管理组织权限过滤
            QFilter baseDataFilter
                = BaseDataHelper.getAdminOrgBaseDataFilter("haos_staff",
                Collections.singletonList(((DynamicObject)this.getModel().getValue("org")).getLong("id")));
            idFilter.and(baseDataFilter);

            //传递当前时间作为生效日期,设置F7过滤器
            listForm.setCustomParam("effectdate",new Date());
            listFilterParameter.setFilter(idFilter);

            //设置权限项
            this.getView().getFormShowParameter().setCustomParam("customHRPermItemId", "47150e89000000ac");
            this.getView().cacheFormShowParameter();
        }
    }

    public void propertyChanged(PropertyChangedArgs event) {
        // Dispatches on the changed property name. Every change, handled in the switch or not, is
        // then forwarded to StaffFormService.propertyChanged at the end.
        String name = event.getProperty().getName();
        ChangeData[] changeSet = event.getChangeSet();
        //用于分录追加值
        DynamicObjectCollection useOrgInfos = this.getModel().getEntryEntity("bentryentity");
        StaffFormService staffFormService = StaffFormService.create(this.getView(),this.getModel());
        initDimMap();
        switch (name) {
            case "staffcontrolstrategy":
                staffFormService.controlStrategyChange((String) changeSet[0].getNewValue());
                break;
            case "staffelasticcount":
                // Negative elastic counts are rejected with an error and cleared to null. Zero and
                // positive values are kept.
                Object value = this.getModel().getValue("staffelasticcount");
                if (value instanceof Number && ((Number) value).doubleValue() < 0) {
                    this.getView().showErrorNotification(ResManager.loadKDString("弹性额度只能填写正整数，请修改。", "StaffProjectPlugin_0", "hrmp-haos-formplugin", new Object[0]));
                    this.getModel().setValue("staffelasticcount", null);
                }
                break;
            case "staffdimension":
                //使用组织未设置维度时，同步单据头的维度
                if (!CollectionUtils.isEmpty(useOrgInfos)) {
                    DynamicObjectCollection staffDimensionDynCol = (DynamicObjectCollection) changeSet[0].getNewValue();
                    for (DynamicObject useOrgInfo : useOrgInfos) {
                        DynamicObjectCollection bStaffDimensionDynCol = useOrgInfo.getDynamicObjectCollection("bstaffdimension");
                        if (CollectionUtils.isEmpty(bStaffDimensionDynCol)) {
                            useOrgInfo.set("bstaffdimension", staffDimensionDynCol);
                            this.getView().getPageCache().put(DIMENSION_CHANGE_CACHE_KEY, String.valueOf(true));
                        }
                    }
                    EntryGrid useOrgEntry = this.getView().getControl("bentryentity");
                    int focusRow = useOrgEntry.getEntryState().getFocusRow();
                    // Re-running the row click on the focused row recomputes org team and tab
                    // visibility for it, using the flag set above.
                    useOrgEntry.entryRowClick(focusRow);
                    this.getView().updateView("bentryentity");
                }
                break;
            case "bstaffdimension":
                if (!CollectionUtils.isEmpty(useOrgInfos)) {
                    // The affected use-org row is the one named by the change's row index.
                    setTabPageVisibleForPropertyChange(changeSet, useOrgInfos.get(changeSet[0].getRowIndex()));
                }
                break;
            case "bcontrolstrategy":
                staffFormService.useOrgControlStrategyChange(changeSet);
                break;
            case "orgteam":
                staffFormService.orgTeamChange((DynamicObject) changeSet[0].getNewValue());
                break;
            case "staffelasticcontrol":
                staffFormService.setPercentSymbolDisplay("staffelasticcount", HRStringUtils.equals(this.getModel().getDataEntity().getString("staffelasticcontrol"), "2"));
                break;
            default:
                // Flex dimension value fields, whose names have "flexdim" but no "$$", are checked
                // for duplicates. An id counts as 0 when the value is not an object or has id 0,
                // and the check runs only when the old and new ids differ.
                if(name.contains("flexdim") && !name.contains("$$")) {
                    ChangeData data =  event.getChangeSet()[0];
                    Object oldValue = data.getOldValue();
                    Object newValue = data.getNewValue();
                    long oldId = 0L;
                    long newId = 0L;

                    if (oldValue instanceof DynamicObject && ((DynamicObject) oldValue).getLong("id") != 0L) {
                        oldId = ((DynamicObject) oldValue).getLong("id");
                    }
                    if (newValue instanceof DynamicObject && ((DynamicObject) newValue).getLong("id") != 0L) {
                        newId = ((DynamicObject) newValue).getLong("id");
                    }

                    if (oldId != newId) {
                        int parentRowIndex = changeSet[0].getParentRowIndex();
                        // The sibling rows come from the same sub-entry type under the parent
                        // use-org row, so duplicates are checked only within one use-org.
                        DynamicObjectCollection flexCol = useOrgInfos.get(parentRowIndex).getDynamicObjectCollection(data.getDataEntity().getDataEntityType().getName());

                        List<String> repeatIndexList = new ArrayList<>();
                        for (int i = 0; i < flexCol.size(); i++) {
                            long flexid = flexCol.get(i).getLong(name + ".id");
                            // Other rows with the new id are reported as 1-based numbers. For
                            // example, setting row index 2 to id 8 while index 0 already holds 8
                            // reports "1". The value stays; only an error notification is shown.
                            if (flexid == newId && data.getRowIndex() != i) {
                                repeatIndexList.add(String.valueOf(i + 1));
                            }
                        }
                        if (repeatIndexList.size() > 0) {
                            this.getView().showErrorNotification(String.format(Locale.ROOT, ResManager.loadKDString("第%s行的维度值重复，请修改。", "OrgStaffMainEdit_22", "hrmp-haos-formplugin", new Object[0]), String.join(",", repeatIndexList)));
                        }
                    }
                }
        }

        staffFormService.propertyChanged(name,changeSet);
    }

    public void loadData(LoadDataEventArgs e) {
        //编制方案关闭失效显示
        showDisableButton(this.getView());
    }

    public void afterCreateNewData(EventObject e) {
        //编制方案关闭失效显示
        showDisableButton(this.getView());
    }

    private void showDisableButton(IFormView formView) {
        // Opens "haos_staffshowdisable" inside container "flexpanelap9" unless the page cache
        // holds "showdisable".
        if (Objects.isNull(formView.getPageCache().get("showdisable"))) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
            formShowParameter.getOpenStyle().setTargetKey("flexpanelap9");
            formShowParameter.setFormId("haos_staffshowdisable");
            formView.showForm(formShowParameter);
        }
    }

    /**
     *
     * @param evt 行点击事件
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        // Clicks on other grids, or on no row (negative index), only refresh which entry fields
        // are editable.
        int rowIndex = evt.getRow();
        EntryGrid entryGrid = (EntryGrid) evt.getSource();
        String entryKey = entryGrid.getEntryKey();
        StaffFormService staffFormService = StaffFormService.create(this.getView(), this.getModel());

        if (rowIndex < 0 || !"bentryentity".equals(entryKey)) {
            //设置分录行是否可编辑
            staffFormService.setEntryFieldEnable();
            return;
        }

        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // For a new record, the dimension sub-entries are enabled or disabled by the user's
        // permission on the clicked use-org.
        if (OperationStatus.ADDNEW.equals(status)) {
            //按组织权限设置维度分录是否可编辑
            staffFormService.setMultiEntryEnableForPerm(rowIndex);
        }

        DynamicObject currentUseOrg = this.getModel().getEntryRowEntity("bentryentity", rowIndex);
        long useOrgId = currentUseOrg.getLong("buseorg.id");
        DynamicObject orgTeam = (DynamicObject)this.getModel().getValue("orgteam");
        String dimensionChangeCache = this.getView().getPageCache().get(DIMENSION_CHANGE_CACHE_KEY);

        //切换了使用组织或维度发生变化时，刷新组织团队和维度页签
        if(orgTeam == null || orgTeam.getLong("id") != useOrgId
            || !HRStringUtils.isEmpty(dimensionChangeCache)) {

            // The "useOrgEntryClick" flag marks that orgteam is about to be set by a row click
            // rather than by the user. The dimension-change flag is consumed so it triggers only
            // one refresh.
            this.getPageCache().put("useOrgEntryClick", "true");
            this.getView().getPageCache().remove(DIMENSION_CHANGE_CACHE_KEY);
            this.getModel().setValue("orgteam", useOrgId);
            DynamicObjectCollection dimensionInfos = currentUseOrg.getDynamicObjectCollection("bstaffdimension");
            // 取出所有维度id
            Set<Long> dimensionIds = dimensionInfos.stream().map(dyn -> dyn.getLong("fbasedataid.id")).collect(Collectors.toSet());
            this.getView().setVisible(!CollectionUtils.isEmpty(dimensionIds), new String[]{"tabap","importmuldimendetail"});
            this.getView().setVisible(CollectionUtils.isEmpty(dimensionIds), new String[]{"flexnodata2"});
            this.getView().setVisible(dimensionIds.contains(POSITION_DIMENSION_ID), new String[]{"tabpage_position"});
            this.getView().setVisible(dimensionIds.contains(JOB_DIMENSION_ID), new String[]{"tabpage_job"});
            this.getView().setVisible(dimensionIds.contains(LABOR_REL_TYPE_DIMENSION_ID), new String[]{"tabpage_laborreltype"});

            staffFormService.setControlStrategyFieldVisible("c");
            staffFormService.setControlStrategyFieldVisible("d");
            staffFormService.setControlStrategyFieldVisible("e");

            // Extension dimension tabs follow the same rule, each keyed "tabpage_" + its
            // staffdimension, with its control strategy fields toggled by its prefix.
            for(DynamicObject dim : staffExtEntryHelper.getExtDim()){
                this.getView().setVisible(dimensionIds.contains(dim.getLong("id")), new String[]{"tabpage_" + dim.getString("staffdimension")});

                staffFormService.setControlStrategyFieldVisible(staffExtEntryHelper.getExtDimPrefix(dim.getString("staffdimension")));
            }

            // 根据使用组织的维度信息，设置默认激活页签
            StaffEntryHelper.setActiveTab(this.getView().getControl("tabap"), dimensionIds);
        }

        //设置分录行是否可编辑
        staffFormService.setEntryFieldEnable();
    }

    private void setTabPageVisible(DynamicObject currentUseOrg) {
        // Applies only to rows with a use-org. Dimension tabs are shown, or "flexnodata2" is shown
        // when the row has no dimensions. With dimensions present, it builds sub-entry info for
        // all entries, clears those whose dimension is gone and picks the active tab.
        if ((currentUseOrg != null) && (currentUseOrg.getLong("buseorg.id") != 0L)) {
            DynamicObjectCollection staffDimensions = currentUseOrg.getDynamicObjectCollection("bstaffdimension");
            getView().setVisible(!CollectionUtils.isEmpty(staffDimensions), new String[]{"tabap"});
            getView().setVisible(CollectionUtils.isEmpty(staffDimensions), new String[]{"flexnodata2"});
            // 不为空的时候
            if (!CollectionUtils.isEmpty(staffDimensions)) {
                // 取出所有维度id
                Set<Long> dimensionIds = staffDimensions.stream().map(dyn -> dyn.getLong("fbasedataid.id")).collect(Collectors.toSet());

                UseOrgEntryParamBO useOrgEntryParamBO = new UseOrgEntryParamBO();
                useOrgEntryParamBO.setStaffProjectBo(new StaffProjectBo(staffDimensions));
                useOrgEntryParamBO.setDyn(currentUseOrg);
                useOrgEntryParamBO.buildSubEntryInfoAllAndExtEntry(staffExtEntryHelper);
                // 更新各维度分录的显示
                updateDimensionEntry(useOrgEntryParamBO);

                // 设置默认激活页签
                StaffEntryHelper.setActiveTab(this.getView().getControl("tabap"), dimensionIds);
            }
        }
    }

    /**
     * Diffs the old and new dimension lists of one use-org row. For example, old [1010, 1020] and
     * new [1020, 1050] give removed [1010] and added [1050]. Removed dimensions have their
     * sub-entry saved to the page cache, then cleared; added ones are restored from the cache when
     * possible.
     */
    private void setTabPageVisibleForPropertyChange(ChangeData[] changeSet, DynamicObject currentUseOrg) {
        if ((currentUseOrg != null) && (currentUseOrg.getLong("buseorg.id") != 0L)) {
            IFormView view = getView();

            long useOrgBoId = currentUseOrg.getLong("buseorg.boid");
            Object newValue = changeSet[0].getNewValue();
            Object oldValue = changeSet[0].getOldValue();
            // 取出变更前后的维度id
            List<Long> oldDimensionIdList = ((MulBasedataDynamicObjectCollection) oldValue).stream().map(entry -> entry.getLong("fbasedataid.id")).collect(Collectors.toList());
            List<Long> newDimensionIdList = ((MulBasedataDynamicObjectCollection) newValue).stream().map(entry -> entry.getLong("fbasedataid.id")).collect(Collectors.toList());

            //deleteDimensionIdList 删除的维度id数组
            List<Long> deleteDimensionIdList = new ArrayList<>(oldDimensionIdList);
            //addDimensionIdList 添加的维度id数组
            List<Long> addDimensionIdList = new ArrayList<>(newDimensionIdList);
            deleteDimensionIdList.removeAll(newDimensionIdList);
            addDimensionIdList.removeAll(oldDimensionIdList);

            // 首先处理删除的维度：分录数据序列化后放入缓存，再清空分录
            for (Long dimensionId : deleteDimensionIdList) {
                // The cache key is the BOID and dimension id joined as text, so BOID 88 with 1010
                // gives "881010". The leading "" forces string concatenation instead of numeric
                // addition.
                String cacheKey = "" + useOrgBoId + dimensionId;
                String entryName = dimensionIdVsEntryNameMap.get(dimensionId);
                view.getPageCache().put(cacheKey, SerializationUtils.toJsonString(currentUseOrg.getDynamicObjectCollection(entryName)));
                // The sub-entry is serialized before it is deleted. Once deleted, the rows could
                // not be recovered when the dimension is re-added.
                getModel().deleteEntryData(entryName);
            }

            StaffInitEntryDataService initEntryDataService = StaffInitEntryDataService.createWithNoQueryData(this.getView(),this.getModel());
            // 需要添加项，检查缓存是否存在对应的key，有的话，直接赋值，没有的话，需要查询
            for (Long dimensionId : addDimensionIdList) {
                String cacheKey = "" + useOrgBoId + dimensionId;
                String cacheValue = view.getPageCache().get(cacheKey);
                // 检查是否存在
                if (Objects.isNull(cacheValue)) {
                    // 新增岗位维度时需要初始化岗位分录数据
                    if (dimensionId.longValue() == POSITION_DIMENSION_ID) {
                        // The sync call takes a collection, so the single use-org row is wrapped
                        // in one.
                        DynamicObjectCollection newUseOrgEntryCol = new DynamicObjectCollection();
                        newUseOrgEntryCol.add(currentUseOrg);
                        initEntryDataService.syncPositionEntryData(newUseOrgEntryCol);
                        view.updateView("centryentity");
                    }

                    continue;
                }
                // 直接赋值
                List<LinkedHashMap> fieldValueMapList = SerializationUtils.fromJsonString(cacheValue, List.class);
                String entryName = dimensionIdVsEntryNameMap.get(dimensionId);
                DynamicObjectCollection dynamicObjectCollection = currentUseOrg.getDynamicObjectCollection(entryName);
                DynamicObjectType dynamicObjectType = dynamicObjectCollection.getDynamicObjectType();
                for(LinkedHashMap fieldValueMap : fieldValueMapList){
                    String prefix = dimensionIdVsPrefixNameMap.get(dimensionId);

                    // Each cached map becomes a new row of the sub-entry's own type. Prefixed
                    // entry fields and the row id are copied as stored.
                    DynamicObject entryDyn = new DynamicObject(dynamicObjectType);
                    List<String> entryFieldsByPrefix = StaffEntryTempHelperEnum.getEntryFieldsByPrefix(prefix);
                    for (String field : entryFieldsByPrefix) {
                        String fieldName = prefix + field;
                        entryDyn.set(fieldName, fieldValueMap.get(fieldName));
                    }
                    String id = "id";
                    entryDyn.set(id, fieldValueMap.get(id));

                    String keyFieldEntityName = staffExtEntryHelper.getKeyFieldEntityNameByPrefix(prefix);
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(keyFieldEntityName);
                    DynamicObject keyFieldDyn = serviceHelper.generateEmptyDynamicObject();
                    String keyField = StaffEntryTempHelperEnum.getKeyFieldByPrefix(prefix);
                    // The key field was serialized as a nested map. It is rebuilt as a blank
                    // key-entity object holding only its id, name and number.
                    keyFieldDyn.set(id,((Map)fieldValueMap.get(prefix + keyField)).get("id"));
                    keyFieldDyn.set("name",((Map)fieldValueMap.get(prefix + keyField)).get("name"));
                    keyFieldDyn.set("number",((Map)fieldValueMap.get(prefix + keyField)).get("number"));

                    entryDyn.set(prefix + keyField, keyFieldDyn);

                    dynamicObjectCollection.add(entryDyn);
                }
                view.updateView(entryName);
            }
            // Tab visibility and sub-entry cleanup are recomputed for the row after restoring.
            setTabPageVisible(currentUseOrg);
        }
    }

    private void updateDimensionEntry(UseOrgEntryParamBO useOrgEntryParamBO) {
        // For each sub-entry, the tab stays visible if its dimension is still selected. Otherwise
        // the row's sub-entry is cleared, the tab hidden and the grid refreshed.
        Set<Long> dimensionIds = useOrgEntryParamBO.getStaffProjectBo().getStaffDimensionIds();
        DynamicObject currentUseOrg = useOrgEntryParamBO.getDyn();
        List<DimensionEntryParamBO> subEntryInfos = useOrgEntryParamBO.getSubEntryInfos();

        for(DimensionEntryParamBO subEntryInfo : subEntryInfos){
            String entryName = subEntryInfo.getEntryName();
            if(dimensionIds.contains(subEntryInfo.getDimensionId())){
                // 存在，显示对应的tabpage
                getView().setVisible(true,subEntryInfo.getTabPageName());
                continue;
            }
            //如果维度不包含某个分录的数据，则对应的数据需要进行删除，并且隐藏对应的tabpage
            currentUseOrg.getDynamicObjectCollection(entryName).clear();
            //更新使用组织分录的缓存
            this.getModel().updateEntryCache(this.getModel().getEntryEntity("bentryentity"));

            getView().setVisible(false, subEntryInfo.getTabPageName());

            getView().updateView(entryName);
        }
    }

    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        IFormView view = this.getView();
        StaffFormService staffFormService = StaffFormService.create(view, model);
        // On Yes with a cycle set, summaries are computed for the selected use-org rows. The
        // result maps row index to property → value, and each value is written at that row. For
        // example, {0: {p: 5}} sets p to 5 on row 0.
        if ("sumCalcCallBack".equals(callBackId)) {
            DynamicObject staffCycle = (DynamicObject)model.getValue("staffcycle");
            if (MessageBoxResult.Yes.equals(result) && staffCycle != null) {
                DynamicObjectCollection useOrgInfos = model.getEntryEntity("bentryentity");
                EntryGrid entryGrid = this.getView().getControl("bentryentity");
                int[] selectedRows = entryGrid.getEntryState().getSelectedRows();
                StaffSummaryCalcService service = new StaffSummaryCalcService(staffCycle.getLong("id"), useOrgInfos);
                Map<Integer, Map<String, Long>> summaryInfoMap = service.buildSummary(selectedRows);
                summaryInfoMap.forEach((index, fieldInfoMap) -> {
                    fieldInfoMap.forEach((property, value) -> {
                        model.setValue(property, value, index);
                    });
                });
            }
        } else if (("deleteJobConfirmActionId".equals(callBackId) || "deleteLaborConfirmActionId".equals(callBackId)
            || staffExtEntryHelper.getExtCallBackIdToEntryMap().containsKey(callBackId))
            && MessageBoxResult.Yes.equals(result)) {
            //包含二开维度的删除确认
            this.deleteJobAndLaborTypeConfirm(callBackId, model, view, staffFormService);
        }

    }

    /**
     *
     * @param callBackId         回调标识
     * @param model              单据model
     * @param view               单据view
     * @param staffFormService   服务
     */
    private void deleteJobAndLaborTypeConfirm(String callBackId, AbstractFormDataModel model, IFormView view, StaffFormService staffFormService) {
        // 当前已经编辑好的职务和关系类型存放到缓存
        IPageCache pageCache = getPageCache();
        // The target sub-entry comes from the extension callback map. If there is no mapping, the
        // job callback uses "dentryentity" and anything else uses "eentryentity".
        String entityName = staffExtEntryHelper.getExtCallBackIdToEntryMap().get(callBackId);
        //添加对二开维度的支持
        if(HRStringUtils.isEmpty(entityName)){
            entityName = "deleteJobConfirmActionId".equals(callBackId) ? "dentryentity" : "eentryentity";
        }

        String jobLaborTypeIdStr = pageCache.get("jobLaborTypeIdPageCacheKey");
        // The cache holds use-org BOID → key ids added in this session. It parses to null when
        // nothing was cached, which is handled below.
        HashMap<Long, Set<Long>> jobLaborTypeIdMap = JSON.parseObject(jobLaborTypeIdStr, new TypeReference<HashMap<Long, Set<Long>>>() {
        }, new Feature[0]);

        Object useOrg = model.getValue("orgteam");
        // Without an org team nothing is deleted and no result page is shown.
        if (useOrg == null) {
            return;
        }
        long useOrgBoId = ((DynamicObject)useOrg).getLong("boid");
        DynamicObjectCollection jobInfos = model.getEntryEntity(entityName);
        EntryGrid entryGrid = this.getView().getControl(entityName);
        int[] selectedRows = entryGrid.getEntryState().getSelectedRows();
        List<Integer> toDeleteRow = Lists.newArrayListWithExpectedSize(selectedRows.length);
        Set<Long> keyFieldIds = Sets.newHashSetWithExpectedSize(16);
        if (jobLaborTypeIdMap != null) {
            keyFieldIds = jobLaborTypeIdMap.getOrDefault(useOrgBoId, new HashSet<>());
        }

        StringBuilder dimensionName = new StringBuilder();
        String nameProperty = staffExtEntryHelper.getExtCallBackIdToPropNameMap().get(callBackId);
        //添加对二开维度的支持
        if(HRStringUtils.isEmpty(nameProperty)){
            // The name and id property paths follow the same fallback: job fields for the job
            // callback, labor relation type fields otherwise.
            nameProperty = "deleteJobConfirmActionId".equals(callBackId) ? "djob.name" : "elaborreltype.name";
        }

        String idProperty = staffExtEntryHelper.getExtCallBackIdToPropIdMap().get(callBackId);
        //添加对二开维度的支持
        if(HRStringUtils.isEmpty(idProperty)){
            idProperty = "deleteJobConfirmActionId".equals(callBackId) ? "djob.id" : "elaborreltype.id";
        }

        String staffEnable = this.getView().getModel().getDataEntity().getString("enable");
        Set<Long> toDeleteIds = Sets.newHashSetWithExpectedSize(16);

        for(int selectedRow : selectedRows) {
            DynamicObject jobInfo = jobInfos.get(selectedRow);
            // A selected row is deleted when the record's enable value is "10", when its key id
            // was added in this session, or when the dimension is flex. Any other row is kept and
            // its name listed as failed. For example, with enable "1" and rows A (cached) and B
            // (not cached), A is deleted and B reported.
            if (!HRStringUtils.equals(staffEnable, "10") && !keyFieldIds.contains(jobInfo.getLong(idProperty)) && !nameProperty.contains("flexdim")) {
                dimensionName.append(jobInfo.getString(nameProperty)).append(";");
            } else {
                toDeleteRow.add(selectedRow);
                toDeleteIds.add(jobInfo.getLong(idProperty));
            }
        }

        int size = toDeleteRow.size();
        if (size != 0) {
            // All rows are deleted in one call by index array. Staff numbers with subordinates are
            // then rebuilt for the owning use-org row, which is the sub-entry's parent.
            model.deleteEntryRows(entityName, toDeleteRow.stream().mapToInt(Integer::intValue).toArray());
            DynamicObject currentDyn = jobInfos.getParent();
            staffFormService.rebuildStaffNumWithSubWhenDimEntryChange(currentDyn);
        }

        // For example, 3 selected rows with 2 deleted gives totals 3, 2 and 1.
        String title = String.format(ResManager.loadKDString("单据总条数：%1$s，删除成功条数：%2$s，删除失败总条数：%3$s。",
            "OrgStaffMainEdit_17", "hrmp-haos-formplugin", new Object[0]),
            selectedRows.length, size, selectedRows.length - size);
        String message = "";
        if (dimensionName.length() > 0) {
            // The trailing ";" left by the name loop is dropped before the names go into the
            // message.
            dimensionName.deleteCharAt(dimensionName.length() - 1);
            message = String.format(ResManager.loadKDString("“%1$s”编制信息已启用，不可删除。",
                "OrgStaffMainEdit_18", "hrmp-haos-formplugin", new Object[0]), dimensionName.toString());
        }

        StaffFormService.create(view).showOperationResultPage(title, message, null);

        // 清理缓存中当前组织下已经删除的职务/劳动关系类型/二开维度信息
        keyFieldIds.removeAll(toDeleteIds);
        if (jobLaborTypeIdMap == null) {
            jobLaborTypeIdMap = Maps.newHashMapWithExpectedSize(16);
        }
        if (CollectionUtils.isEmpty(keyFieldIds)) {
            jobLaborTypeIdMap.remove(useOrgBoId);
        } else {
            jobLaborTypeIdMap.put(useOrgBoId, keyFieldIds);
        }
        pageCache.put("jobLaborTypeIdPageCacheKey", JSON.toJSONString(jobLaborTypeIdMap));
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Selections from the add-job, add-labor or extension list dialogs become new sub-entry
        // rows. A "taskcloseback" result is routed to taskCallBack. Any other action, or a null
        // return, is ignored.
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Object returnDataObject = closedCallBackEvent.getReturnData();
        IDataModel model = this.getModel();

        if (returnDataObject != null && ("newJobCloseActionId".equals(actionId) || "newLaborCloseActionId".equals(actionId)
            || staffExtEntryHelper.getExtCallBackActionToEntryMap().containsKey(actionId))) {

            ListSelectedRowCollection returnData = (ListSelectedRowCollection)returnDataObject;
            Object[] primaryKeyValues = returnData.getPrimaryKeyValues();

            if (primaryKeyValues != null && primaryKeyValues.length > 0) {
                List<DimensionEntryParamBO> dimensionEntryParamBOS = Lists.newArrayListWithExpectedSize(primaryKeyValues.length);
                // The header strategy, elastic control, elastic count and dimensions are bundled
                // once and attached to every new row's parameters.
                StaffProjectBo staffProjectBo = new StaffProjectBo(model.getValue("staffcontrolstrategy"),
                    model.getValue("staffelasticcontrol"), model.getValue("staffelasticcount"),
                    (DynamicObjectCollection)model.getValue("staffdimension"));
                Set<Long> keyFieldIds = Sets.newHashSetWithExpectedSize(primaryKeyValues.length);

                for(Object primaryKeyValue : primaryKeyValues) {

                    // Entity and key-field names depend only on the action id. Extension mappings
                    // take priority; otherwise the job action gives "dentryentity"/"djob" and
                    // anything else gives "eentryentity"/"elaborreltype".
                    String entityName = staffExtEntryHelper.getExtCallBackActionToEntryMap().get(actionId);
                    //添加二开维度的支持
                    if(HRStringUtils.isEmpty(entityName)){
                        entityName = "newJobCloseActionId".equals(actionId) ? "dentryentity" : "eentryentity";
                    }
                    String keyFieldName = staffExtEntryHelper.getExtCallBackActionToDimMap().get(actionId);
                    //添加二开维度的支持
                    if(HRStringUtils.isEmpty(keyFieldName)){
                        keyFieldName = "newJobCloseActionId".equals(actionId) ? "djob" : "elaborreltype";
                    }

                    DimensionEntryParamBO dimensionEntryParamBO = new DimensionEntryParamBO(entityName, keyFieldName,(Long) primaryKeyValue);
                    // Each primary key is cast to Long. The rows are flagged to keep their
                    // original data when created.
                    dimensionEntryParamBO.setKeepOriginalData(true);
                    dimensionEntryParamBO.setStaffProjectBo(staffProjectBo);
                    dimensionEntryParamBOS.add(dimensionEntryParamBO);
                    keyFieldIds.add((Long) primaryKeyValue);
                }

                StaffEntryHelper.batchCreateNewEntryRow((AbstractFormDataModel)model, this.getView(), dimensionEntryParamBOS);

                Object useOrg = this.getModel().getValue("orgteam");
                if (useOrg != null) {
                    // Newly added ids are recorded under the org team's BOID, so they can be
                    // deleted in this session regardless of enable status.
                    putDimensionIdToCache(((DynamicObject)useOrg).getLong("boid"), keyFieldIds);
                }
                StaffFormService.create(this.getView()).setEntryFieldEnable();
            }
        }else if("taskcloseback".equals(actionId)) { //后台任务关闭回调
            taskCallBack(closedCallBackEvent.getReturnData());
        }

    }

    private void taskCallBack(Object returnData) {
        // Each guard returns silently. The checks are: a Map result, a non-blank "taskinfo", a
        // finished task, and data that parses to a map. The message appears only when "success" is
        // Boolean true.
        if (!(returnData instanceof Map)) {
            return;
        }
        Map<String, Object> result = (Map)returnData;
        String taskInfoStr = (String)result.get("taskinfo");
        if (HRStringUtils.isBlank(taskInfoStr)) {
            return;
        }
        TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoStr, TaskInfo.class);
        if (!taskInfo.isTaskEnd()) {
            return;
        }
        String data = taskInfo.getData();
        Map dataMap = JSONObject.parseObject(data, Map.class);
        if (dataMap == null) {
            return;
        }
        Boolean success = (Boolean)dataMap.get("success");
        if (success != null && success) {
            String msg = ResManager.loadKDString("[批量同步]-员工占编信息任务完成", "OrgParameterconsoleEdit_2", "hrmp-haos-formplugin", new Object[0]);
            this.getView().showMessage(msg);
        }

    }

    private void putDimensionIdToCache(long useOrgId, Set<Long> keyFieldIds) {
        // Merges keyFieldIds into the cached set for useOrgId. The passed set is extended with the
        // old ids and stored as the new value, and an empty set writes nothing.
        if (CollectionUtils.isEmpty(keyFieldIds)) {
            return;
        }
        // 将新增的维度id放入缓存
        IPageCache pageCache = getPageCache();
        String jobLaborTypeIdStr = pageCache.get("jobLaborTypeIdPageCacheKey");
        HashMap<Long, Set<Long>> jobLaborTypeIdMap = JSON.parseObject(jobLaborTypeIdStr, new TypeReference<HashMap<Long, Set<Long>>>() {
        }, new Feature[0]);
        // With an org id of 0, no entry is added, and the cache is written back from whatever it
        // held before.
        if (useOrgId != 0L) {
            Set<Long> keyFieldIdOld = Sets.newHashSetWithExpectedSize(16);
            if (jobLaborTypeIdMap != null) {
                keyFieldIdOld = jobLaborTypeIdMap.getOrDefault(useOrgId, new HashSet<>());
            } else {
                jobLaborTypeIdMap = Maps.newHashMapWithExpectedSize(16);
            }
            keyFieldIds.addAll(keyFieldIdOld);
            jobLaborTypeIdMap.put(useOrgId, keyFieldIds);//更新组织对应的维度id
        }
        // 重新保存到pageCache
        pageCache.put("jobLaborTypeIdPageCacheKey", JSON.toJSONString(jobLaborTypeIdMap));
    }

    @Override
    public void tabSelected(TabSelectEvent evt) {
        String tabKey = evt.getTabKey();
        // Add, delete and export buttons follow the job and labor tabs; the position tab has only
        // export.
        getView().setVisible("tabpage_job".equals(tabKey), new String[]{"addjob", "deletejob", "exportjob"});
        getView().setVisible("tabpage_laborreltype".equals(tabKey), new String[]{"addlaborreltype", "deletelaborreltype", "exportlaborreltype"});
        getView().setVisible("tabpage_position".equals(tabKey), new String[]{"exportposition"});

        // Each extension dimension shows its "add", "delete" and "export" + name buttons only
        // while its own tab is selected.
        for(DynamicObject extDim : staffExtEntryHelper.getExtDim()){
            String dimName = extDim.getString("staffdimension");
            String extTabName = "tabpage_" + dimName;
            getView().setVisible(extTabName.equals(tabKey), new String[]{"export" + dimName,"add" + dimName,"delete" + dimName});
        }

    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        // Applies only to "z" entries whose prefix maps to an extension dimension. Each new row
        // inherits the header control strategy, elastic control and elastic count, and
        // entrydimtype is set to that dimension's id.
        String entryName = e.getEntryProp().getName();
        String prefix = StaffExtEntryHelper.getPrefix(entryName);
        DynamicObject dim = staffExtEntryHelper.getDimByPrefix(prefix);
        if(entryName.startsWith("z") && dim != null){
            //添加二开维度界面新增行时，插入相应的默认值
            IDataModel model = this.getModel();
            for(RowDataEntity row : e.getRowDataEntities()){
                int rowIndex = row.getRowIndex();
                // The defaults are written between beginInit and endInit, so they are set during
                // initialization rather than as user edits. The grid is refreshed after each row.
                model.beginInit();
                model.setValue(prefix + "controlstrategy",model.getValue("staffcontrolstrategy"),rowIndex);
                model.setValue(prefix + "elasticcontrol",model.getValue("staffelasticcontrol"),rowIndex);
                model.setValue(prefix + "elasticcount",model.getValue("staffelasticcount"),rowIndex);
                model.setValue(prefix + "entrydimtype",dim.getLong("id"),rowIndex);
                model.endInit();
                this.getView().updateView(entryName);
            }
        }
    }
}
