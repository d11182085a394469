// Stand-in for the host platform: an open form: its show parameter, data, page cache and controls, and what plug-ins ask of it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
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
}
