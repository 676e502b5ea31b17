/* Stand-in of the host platform: the open form as plug-ins see it. */
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    IDataModel getModel();

    IPageCache getPageCache();

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    void cacheFormShowParameter();

    void setStatus(OperationStatus status);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void updateView();

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> config);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showMessage(String message);

    void showForm(FormShowParameter parameter);

    void showConfirm(String message, ConfirmCallBackListener listener);
}
