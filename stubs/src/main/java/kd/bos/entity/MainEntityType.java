// Stand-in for the host platform: the type of a stored entity (a form, a bill, basedata); declared in EntityMetadataCache.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

import java.util.Map;

import java.util.LinkedHashMap;

public class MainEntityType extends EntityType {
    private static final long serialVersionUID = 1L;
    private String inheritPath;

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    /** The fields (not the entries) by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            if (!(property instanceof DynamicCollectionProperty)
                || property instanceof MulBasedataProp) {
                fields.put(property.getName(), property);
            }
        }
        return fields;
    }

    public IDataEntityProperty findProperty(String name) {
        return getProperty(name);
    }

    /** The ids of the templates this entity inherits from, comma-separated. */
    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    /** This type and its entries' row types, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> entities = new LinkedHashMap<>();
        entities.put(getName(), this);
        for (IDataEntityProperty property : getProperties()) {
            if (property instanceof EntryProp
                && ((EntryProp) property).getItemType() instanceof EntityType) {
                entities.put(property.getName(), (EntityType) ((EntryProp) property).getItemType());
            }
        }
        return entities;
    }

    /** A copy with its own list of the same properties, so registering on it leaves this type as it is. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = new MainEntityType(getName());
        copy.properties.clear();
        copy.properties.addAll(properties);
        copy.setParent(getParent());
        copy.setAlias(getAlias());
        copy.setDBRouteKey(getDBRouteKey());
        copy.setExtendName(getExtendName());
        copy.setInheritPath(inheritPath);
        return copy;
    }
}
