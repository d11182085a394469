// Stand-in for the host platform: the view of an open mobile form.
package kd.bos.mvc.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;

public class MobileFormView extends FormView implements kd.bos.form.IMobileView {
    public MobileFormView(FormShowParameter showParameter, IDataModel model) {
        super(showParameter, model);
    }

    /** The form's own refresh binds its data again (beforeBindData, afterBindData); other operations are the entity's. */
    @Override
    protected kd.bos.entity.operate.result.OperationResult runOperation(String operateKey, kd.bos.form.operate.FormOperate operate) {
        if (!"refresh".equals(operateKey)) {
            return super.runOperation(operateKey, operate);
        }
        java.util.EventObject event = new java.util.EventObject(this);
        new java.util.ArrayList<>(getPlugins()).forEach(p -> p.beforeBindData(event));
        new java.util.ArrayList<>(getPlugins()).forEach(p -> p.afterBindData(event));
        kd.bos.entity.operate.result.OperationResult result = new kd.bos.entity.operate.result.OperationResult();
        result.setSuccess(true);
        return result;
    }
}
