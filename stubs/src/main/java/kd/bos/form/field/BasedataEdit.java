// Stand-in for the host platform: the edit box of a basedata field (on the header or in an entry). bindData shows
// each value to the listeners and keeps what they chose to display; typeText looks typed text up as the form's
// data listeners direct and sets the field when exactly one row matches.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforeSetItemValueEventArgs;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.BindingContext;
import kd.bos.form.field.events.AfterBindingDataEvent;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BasedataEditListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.host.Host;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends FieldEdit {
    private final BasedataProp property;
    private final String entryName;
    private final List<BasedataEditListener> listeners = new ArrayList<>();

    /** What was displayed for each bound value, and what the box searches by, in the order bound. */
    public final List<String> displayed = new ArrayList<>();
    public final List<String> searchedBy = new ArrayList<>();
    private String fieldKey;
    private boolean f7MultipleSelect;
    private String displayProp;
    private final List<AfterF7SelectListener> afterF7SelectListeners = new ArrayList<>();
    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public BasedataEdit(String key, BasedataProp property, String entryName) {
        super(key);
        this.property = property;
        this.entryName = entryName;
    }

    public void addBasedataEditListener(BasedataEditListener listener) {
        listeners.add(listener);
    }

    /** Binds the field's values (the header's, or each entry row's) to the box, as the host does on showing the data. */
    public void bindData() {
        displayed.clear();
        searchedBy.clear();
        List<DynamicObject> owners = new ArrayList<>();
        if (entryName == null) {
            owners.add(view.getModel().getDataEntity());
        } else {
            owners.addAll(view.getModel().getEntryEntity(entryName));
        }
        owners.forEach(this::bind);
    }

    private void bind(DynamicObject owner) {
        Object value = owner.get(key);
        AfterBindingDataEvent event = new AfterBindingDataEvent(this, value);
        for (BasedataEditListener listener : listeners) {
            listener.afterBindingData(event);
        }
        String shown = event.getDisplayProp();
        if (shown == null && value instanceof DynamicObject && ((DynamicObject) value).containsProperty("name")) {
            shown = ((DynamicObject) value).getString("name");
        }
        displayed.add(shown);
        searchedBy.add(event.getEditSearchProp());
    }

    /** The user types text into the box (of entry row, when in an entry); gives the rows it found. */
    public List<DynamicObject> typeText(String text, int row) {
        BeforeSetItemValueEventArgs args = new BeforeSetItemValueEventArgs(this, property, text);
        for (IFormPlugin plugin : ((FormView) view).getPlugins()) {
            if (plugin instanceof IDataModelChangeListener) {
                ((IDataModelChangeListener) plugin).beforeSetItemValue(args);
            }
        }
        String searchKey = args.getSearchKey() == null ? "name" : args.getSearchKey();
        Object[] terms = args.getSearchArgs() == null ? new Object[] {text} : args.getSearchArgs();
        List<DynamicObject> found = Host.query(property.getBaseEntityId(), new QFilter(searchKey, "in", terms));
        if (found.size() == 1) {
            Object id = found.get(0).getPkValue();
            if (entryName == null) {
                view.getModel().setValue(key, id);
            } else {
                view.getModel().getEntryEntity(entryName).get(row).set(key, id);
            }
        }
        return found;
    }

    public IDataEntityProperty getProperty() {
        return property != null || view == null ? property : view.getModel().getDataEntityType().getProperty(key);
    }

    public BasedataEdit() {
        this(null, null, null);
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public boolean isF7MultipleSelect() {
        return f7MultipleSelect;
    }

    public void setF7MultipleSelect(boolean f7MultipleSelect) {
        this.f7MultipleSelect = f7MultipleSelect;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterF7SelectListeners.add(listener);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    /** What the host does when the user picks rows (by primary key) in the F7 list, on that entry row. */
    public void selectF7(int rowIndex, Object... primaryKeys) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object primaryKey : primaryKeys) {
            rows.add(new ListSelectedRow(primaryKey));
        }
        AfterF7SelectEvent event = new AfterF7SelectEvent(this, rows);
        event.setCurrentRowIndex(rowIndex);
        new ArrayList<>(afterF7SelectListeners).forEach(listener -> listener.afterF7Select(event));
    }

    /** Binds the one data object of the context (the header, or an entry row) to the box, as the host does when its value changes. */
    public void bindData(BindingContext context) {
        displayed.clear();
        searchedBy.clear();
        bind((DynamicObject) context.getDataEntity());
    }

    /**
     * The user opens the field's selection list: the listeners may change its show parameter and add filters to it,
     * then the view shows it.
     */
    public ListShowParameter openF7() {
        IDataEntityProperty field = getProperty();
        ListShowParameter parameter = new ListShowParameter();
        if (field instanceof BasedataProp) {
            parameter.setBillFormId(((BasedataProp) field).getBaseEntityId());
        }
        parameter.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, field, parameter);
        new ArrayList<>(beforeF7SelectListeners).forEach(listener -> listener.beforeF7Select(event));
        parameter.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
        view.showForm(parameter);
        return parameter;
    }
}
