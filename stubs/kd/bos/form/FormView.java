/*
 * Stand-in of the host platform: an open form. open() runs the host's lifecycle with one plug-in;
 * the view records what it shows (visibility, enabled state, control metadata, notifications,
 * shown forms, the pending confirm) so a run can read it, and clickItem, invokeOperation,
 * answerConfirm and closeShownForm do what a user's clicks do.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FlexEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final IFormView parentView;
    private final AbstractFormPlugin plugin;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enable = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private AbstractFormDataModel model;
    private ConfirmCallBackListener pendingConfirm;

    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }

        public void remove(String key) {
            cache.remove(key);
        }
    };

    private FormView(FormShowParameter formShowParameter, IFormView parentView, AbstractFormPlugin plugin) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
        this.plugin = plugin;
    }

    /** Opens the form with its pkId's stored record, or a new one, in the host's order of events. */
    public static FormView open(FormShowParameter parameter, AbstractFormPlugin plugin, IFormView parentView) {
        FormView view = new FormView(parameter, parentView, plugin);
        view.setVisible(false, EntityMetadataCache.getHiddenControls(parameter.getFormId()).toArray(new String[0]));
        plugin.setView(view);
        plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
        view.model = new AbstractFormDataModel(parameter.getFormId(), plugin);
        plugin.registerListener(new EventObject(view));
        if (parameter.getPkId() != null) {
            plugin.loadData(new LoadDataEventArgs(view));
            view.model.load(new HRBaseServiceHelper(parameter.getFormId()).loadSingle(parameter.getPkId()).copy());
        } else {
            plugin.afterCreateNewData(new EventObject(view));
        }
        plugin.afterLoadData(new EventObject(view));
        view.bindData();
        return view;
    }

    /** Binds the data to the form, as the host does on opening and after an import fills the form. */
    public void bindData() {
        plugin.beforeBindData(new EventObject(this));
        plugin.afterBindData(new EventObject(this));
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    private Control createControl(String key) {
        DynamicProperty property = model.getProperty(key);
        if (key.startsWith("tabap")) {
            return new Tab(key, this);
        } else if (key.endsWith("entryentity")) {
            return new EntryGrid(key, this);
        } else if (property == null) {
            return new Control(key, this);
        } else if (property.getKind() == 'f') {
            return new FlexEdit(key, this, property);
        } else if (property.getKind() == 'b' || property.getKind() == 'm') {
            return new BasedataEdit(key, this, property);
        }
        return property.getKind() == 'i' ? new DecimalEdit(key, this, property) : new ComboEdit(key, this, property);
    }

    public AbstractFormDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public IFormView getParentView() {
        return parentView;
    }

    /** The stand-in keeps the one show parameter object alive, so there is nothing to store. */
    public void cacheFormShowParameter() {
    }

    public void setStatus(OperationStatus status) {
        formShowParameter.setStatus(status);
    }

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    /** A control is visible until something hides it. */
    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            this.enable.put(key, enable);
        }
    }

    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            this.enable.put(key + "#" + row, enable);
        }
    }

    /** A control (or a row's field, when row is not negative) is enabled until something disables it. */
    public boolean isEnable(String key, int row) {
        return enable.getOrDefault(row < 0 ? key : key + "#" + row, true);
    }

    /** The stand-in draws nothing, so a refresh has nothing to redraw. */
    public void updateView() {
    }

    /**
     * This does nothing here, whereas the host sends that control's current value and state to the
     * client.
     */
    public void updateView(String key) {
    }

    public void updateControlMetadata(String key, Map<String, Object> config) {
        controlMetadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(config);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.getOrDefault(key, new HashMap<>());
    }

    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    public void showMessage(String message) {
        notifications.add("message: " + message);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public void showConfirm(String message, ConfirmCallBackListener listener) {
        notifications.add("confirm: " + message);
        pendingConfirm = listener;
    }

    public ConfirmCallBackListener getPendingConfirm() {
        return pendingConfirm;
    }

    public void clickItem(String itemKey) {
        plugin.itemClick(new ItemClickEvent(this, itemKey));
    }

    public void invokeOperation(String operateKey) {
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(this, operateKey));
        plugin.afterDoOperation(new AfterDoOperationEventArgs(this, operateKey));
    }

    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        plugin.confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result));
    }

    /** Closes the last shown form that has a close callback, handing back its return data. */
    public void closeShownForm(Object returnData) {
        for (int i = shownForms.size() - 1; i >= 0; i--) {
            CloseCallBack closeCallBack = shownForms.get(i).getCloseCallBack();
            if (closeCallBack != null) {
                shownForms.remove(i);
                plugin.closedCallBack(new ClosedCallBackEvent(this, closeCallBack.getActionId(), returnData));
                return;
            }
        }
    }
}
