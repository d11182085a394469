// Stand-in for the host platform: an entity type, a name with its ordered, named properties; "id" is the primary key.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IMetadata, Serializable {
    private static final long serialVersionUID = 1L;

    protected String name;
    protected DynamicObjectType parent;
    protected final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    protected String alias;
    protected String dbRouteKey;
    private String extendName;
    private DynamicCollectionProperty localeProperty;

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The type that holds this one as an entry, or null for a main type. */
    public DynamicObjectType getParent() {
        return parent;
    }

    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    public IDataEntityProperty getPrimaryKey() {
        return properties.get("id");
    }

    public void registerSimpleProperty(DynamicProperty property) {
        register(property);
    }

    public void registerComplexProperty(DynamicProperty property) {
        register(property);
    }

    public void registerCollectionProperty(DynamicCollectionProperty property) {
        register(property);
        if (property.getItemType() != null) {
            property.getItemType().setParent(this);
        }
    }

    /** Adds the property, replacing one of the same name. */
    public <T extends DynamicProperty> T register(T property) {
        IDataEntityProperty old = properties.get(property.getName());
        if (old != null) {
            properties.remove(old);
        }
        property.setParent(this);
        properties.add(property);
        return property;
    }

    public DynamicObject createInstance() {
        return new DynamicObject(this);
    }

    @Override
    public String toString() {
        return name;
    }

    /** The name of the table its rows are stored in. */
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    /** The entity this one extends; its own name when it extends none. */
    public String getExtendName() {
        return extendName == null ? getName() : extendName;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    /** The type of this type's multi-language rows (one per language), made on first use. */
    public DynamicObjectType getOrCreateLocaleType() {
        if (localeProperty == null) {
            DynamicObjectType localeType = new DynamicObjectType(name + "_l");
            localeType.setParent(this);
            localeProperty = new DynamicCollectionProperty("multilanguagetext", localeType);
        }
        return localeProperty.getItemType();
    }

    /** The collection of multi-language rows, null until the locale type is made. */
    public DynamicCollectionProperty getLocaleProperty() {
        return localeProperty;
    }
}
