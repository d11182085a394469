// Stand-in for the host platform: the view of an open list: its bill form, the row in focus (settable), its columns, link clicks.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.host.Host;
import kd.bos.host.Operations;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {
    private Object focusRowPkId;

    /** What the list holds: its selection, filter scheme and grid columns, the filters and order it last loaded with, its rows. */
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    public final Map<String, FilterColumn> filterColumns = new LinkedHashMap<>();
    public final Map<String, ListColumn> listColumns = new LinkedHashMap<>();
    public final List<QFilter> qFilters = new ArrayList<>();
    public String orderBy;
    public final List<DynamicObject> rows = new ArrayList<>();
    public ListDataProvider dataProvider;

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

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /** The user selects these rows (the last one gets the focus). */
    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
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
        BillList billList = getControl("billlistap");
        if (dataProvider == null) {
            BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(billList);
            listPlugins().forEach(plugin -> plugin.beforeCreateListDataProvider(args));
            dataProvider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        }
        SetFilterEvent event = new SetFilterEvent(this);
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
    protected OperationResult runOperation(String operateKey, FormOperate operate) {
        if ("refresh".equals(operateKey)) {
            refresh();
            return new OperationResult();
        }
        String entityName = ((BillList) getControl("billlistap")).getEntityId();
        List<DynamicObject> objects = new ArrayList<>();
        for (Object pk : selectedRows.getPrimaryKeyValues()) {
            objects.add(Host.load(entityName, pk));
        }
        return Operations.invoke(operateKey, objects.toArray(new DynamicObject[0]), option(operate));
    }

    public List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> list = new ArrayList<>();
        for (IFormPlugin plugin : getPlugins()) {
            if (plugin instanceof AbstractListPlugin) {
                list.add((AbstractListPlugin) plugin);
            }
        }
        return list;
    }
}
