// Stand-in for the host platform: the view of an open list: its bill form, the row in focus (settable), its columns, link clicks.
package kd.bos.mvc.list;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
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

    /** What the list holds: its selection, filter scheme and grid columns, the filters and order it last loaded with, its rows. */
    private final kd.bos.entity.datamodel.ListSelectedRowCollection selectedRows = new kd.bos.entity.datamodel.ListSelectedRowCollection();
    public final java.util.Map<String, kd.bos.filter.FilterColumn> filterColumns = new java.util.LinkedHashMap<>();
    public final Map<String, ListColumn> listColumns = new LinkedHashMap<>();
    public final java.util.List<kd.bos.orm.query.QFilter> qFilters = new java.util.ArrayList<>();
    public String orderBy;
    public final java.util.List<kd.bos.dataentity.entity.DynamicObject> rows = new java.util.ArrayList<>();
    public ListDataProvider dataProvider;

    @Override
    public kd.bos.entity.datamodel.ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /** The user selects these rows (the last one gets the focus). */
    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new kd.bos.entity.datamodel.ListSelectedRow(pk));
            setFocusRowPkId(pk);
        }
    }

    /**
     * The user clicks the link of that row: it gets the focus, the plug-ins get billListHyperLinkClick, then unless one
     * cancels, the host shows the list's bill form for the row's pk.
     */
    public void clickHyperLink(Object pk) {
        setFocusRowPkId(pk);
        HyperLinkClickArgs args = new HyperLinkClickArgs(getControl("billlistap"));
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.billListHyperLinkClick(args);
        }
        if (!args.isCancel()) {
            BaseShowParameter parameter = new BaseShowParameter();
            parameter.setFormId(getBillFormId());
            parameter.setPkId(pk);
            showForm(parameter);
        }
    }

    /** Loads the rows: the plug-ins give the provider (once) and the filters and order, the provider reads them. */
    public void refresh() {
        kd.bos.list.BillList billList = getControl("billlistap");
        if (dataProvider == null) {
            kd.bos.form.events.BeforeCreateListDataProviderArgs args = new kd.bos.form.events.BeforeCreateListDataProviderArgs(billList);
            listPlugins().forEach(plugin -> plugin.beforeCreateListDataProvider(args));
            dataProvider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        }
        kd.bos.form.events.SetFilterEvent event = new kd.bos.form.events.SetFilterEvent(this);
        FormShowParameter parameter = getFormShowParameter();
        if (parameter instanceof ListShowParameter) {
            event.getQFilters().addAll(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        }
        listPlugins().forEach(plugin -> plugin.setFilter(event));
        qFilters.clear();
        qFilters.addAll(event.getQFilters());
        orderBy = event.getOrderBy();
        rows.clear();
        rows.addAll(dataProvider.getData(billList.getEntityId(), qFilters, orderBy));
    }

    /** Refresh reloads the rows; any other operation runs on the selected rows of the list's entity. */
    @Override
    protected kd.bos.entity.operate.result.OperationResult runOperation(String operateKey, kd.bos.form.operate.FormOperate operate) {
        if ("refresh".equals(operateKey)) {
            refresh();
            return new kd.bos.entity.operate.result.OperationResult();
        }
        String entityName = ((kd.bos.list.BillList) getControl("billlistap")).getEntityId();
        java.util.List<kd.bos.dataentity.entity.DynamicObject> objects = new java.util.ArrayList<>();
        for (Object pk : selectedRows.getPrimaryKeyValues()) {
            objects.add(kd.bos.host.Host.load(entityName, pk));
        }
        return kd.bos.host.Operations.invoke(operateKey, objects.toArray(new kd.bos.dataentity.entity.DynamicObject[0]), option(operate));
    }

    public java.util.List<kd.bos.list.plugin.AbstractListPlugin> listPlugins() {
        java.util.List<kd.bos.list.plugin.AbstractListPlugin> list = new java.util.ArrayList<>();
        for (kd.bos.form.plugin.IFormPlugin plugin : getPlugins()) {
            if (plugin instanceof kd.bos.list.plugin.AbstractListPlugin) {
                list.add((kd.bos.list.plugin.AbstractListPlugin) plugin);
            }
        }
        return list;
    }
}
