// Stand-in for the host platform: the view of an open list: the row in focus.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    Object getFocusRowPkId();

    String getBillFormId();

    ListSelectedRowCollection getSelectedRows();
}
