// Stand-in for the host platform: the view of an open mobile form.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IMobileView;
import kd.bos.form.operate.FormOperate;

public class MobileFormView extends FormView implements IMobileView {
    public MobileFormView(FormShowParameter showParameter, IDataModel model) {
        super(showParameter, model);
    }

    /** The form's own refresh binds its data again (beforeBindData, afterBindData); other operations are the entity's. */
    @Override
    protected OperationResult runOperation(String operateKey, FormOperate operate) {
        if (!"refresh".equals(operateKey)) {
            return super.runOperation(operateKey, operate);
        }
        EventObject event = new EventObject(this);
        new ArrayList<>(getPlugins()).forEach(p -> p.beforeBindData(event));
        new ArrayList<>(getPlugins()).forEach(p -> p.afterBindData(event));
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return result;
    }
}
