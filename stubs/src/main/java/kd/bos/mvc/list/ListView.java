// Stand-in for the host platform: the view of an open list: the bill form it lists and the row in focus (settable).
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView implements IListView {
    private Object focusRowPkId;

    public ListView(FormShowParameter showParameter, IDataModel model) {
        super(showParameter, model);
    }

    public String getBillFormId() {
        FormShowParameter parameter = getFormShowParameter();
        return parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : getEntityId();
    }

    public String getEntityTypeId() {
        return getBillFormId();
    }

    @Override
    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public void setFocusRowPkId(Object focusRowPkId) {
        this.focusRowPkId = focusRowPkId;
    }
}
