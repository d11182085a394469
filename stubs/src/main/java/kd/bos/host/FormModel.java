// Stand-in for the host platform: the data of an open form, one object of the form's entity type; a value set
// here reaches the form's plug-ins as propertyChanged.
package kd.bos.host;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.IFormPlugin;

public class FormModel implements IDataModel {
    private MainEntityType type;
    private DynamicObject dataEntity;
    private boolean dataChanged;
    final List<IFormPlugin> listeners = new ArrayList<>();
    private boolean initializing;
    private final Set<String> changed = new LinkedHashSet<>();

    public FormModel(MainEntityType type) {
        this.type = type;
    }

    void setType(MainEntityType type) {
        this.type = type;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * includeEntry is ignored in this stub, and the same object comes back either way; on the
     * platform, passing true is what makes sure the entry rows are loaded into the returned data.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    /**
     * The platform's model fills in the fields' default values and fires afterCreateNewData to its
     * listeners here. This stub only makes an empty object of the type and clears the change flag
     * and the changed names.
     */
    @Override
    public void createNewData() {
        dataEntity = new DynamicObject(type);
        dataChanged = false;
        changed.clear();
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        Object old = dataEntity.get(name);
        dataEntity.set(name, value);
        if (initializing) {
            return;
        }
        dataChanged = true;
        changed.add(name);
        PropertyChangedArgs args = new PropertyChangedArgs(this, type.getProperty(name), old, dataEntity.get(name));
        for (IFormPlugin listener : listeners) {
            listener.propertyChanged(args);
        }
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryName) {
        if (dataEntity == null) {
            // before the data is created the entry is known by its type only
            return new DynamicObjectCollection(((DynamicCollectionProperty)
                type.getProperty(entryName)).getItemType(), null);
        }
        return dataEntity.getDynamicObjectCollection(entryName);
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    @Override
    public void deleteEntryData(String entryName) {
        getEntryEntity(entryName).clear();
        dataChanged = true;
    }

    @Override
    public void batchCreateNewEntryRow(String entryName, int count) {
        DynamicObjectCollection rows = getEntryEntity(entryName);
        for (int i = 0; i < count; i++) {
            rows.addNew();
        }
        dataChanged = true;
    }

    /** The entry rows are the data entity's own: nothing is cached apart from them. */
    @Override
    public void updateEntryCache(DynamicObjectCollection rows) {
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }

    /** The display names (else the names) of the fields set since the data was created, one a line. */
    @Override
    public String getChangeDesc() {
        StringBuilder desc = new StringBuilder();
        for (String name : changed) {
            IDataEntityProperty property = type.getProperty(name);
            LocaleString display = property instanceof DynamicProperty
                ? ((DynamicProperty) property).getDisplayName() : null;
            desc.append(desc.length() == 0 ? "" : System.lineSeparator()).append(display == null ? name : display.getLocaleValue());
        }
        return desc.toString();
    }
}
