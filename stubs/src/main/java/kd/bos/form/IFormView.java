// Stand-in for the host platform: an open form: its show parameter, data, page cache and controls, and what plug-ins ask of it.
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    String getPageId();

    String getEntityId();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    IFormView getParentView();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    /** Sends the browser the file at that URL. */
    void download(String url);

    /** Shows the control's current value again. */
    void updateView(String key);

    void showMessage(String message);

    void showConfirm(String message, MessageBoxOptions options);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener,
        Map<Integer, String> buttonCaptions);

    <T> T getService(Class<T> serviceClass);

    Control getRootControl();

    void createControlIndex(List<Control> controls);

    void updateView();

    void updateControlMetadata(String key, Map<String, Object> metadata);

    IFormView getViewNoPlugin(String pageId);

    void sendFormAction(IFormView view);

    void addClientCallBack(String name, int milliseconds);

    /** Runs the operation of that key as its button would: beforeDoOperation, the operation, afterDoOperation. */
    OperationResult invokeOperation(String operateKey);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    /** The open view of that page id. */
    IFormView getView(String pageId);

    OperationStatus getStatus();

    void setStatus(OperationStatus status);

    void showMessage(String message, String detail, MessageTypes type);

    /** Enables or locks fields on one entry row. */
    void setEnable(Boolean enable, int rowIndex, String... keys);
}
