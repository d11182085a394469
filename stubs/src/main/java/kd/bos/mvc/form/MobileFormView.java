// Stand-in for the host platform: the view of an open mobile form.
package kd.bos.mvc.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;

public class MobileFormView extends FormView implements kd.bos.form.IMobileView {
    public MobileFormView(FormShowParameter showParameter, IDataModel model) {
        super(showParameter, model);
    }
}
