// Stand-in for the host platform: an entity type with an "id" primary key.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;

public class EntityType extends DynamicObjectType {
    private static final long serialVersionUID = 1L;

    public EntityType() {
        register(new LongProp("id"));
    }

    public EntityType(String name) {
        this();
        setName(name);
    }

    /** The property of that name on this type or on one of its entries' row types, or null. */
    public IDataEntityProperty findProperty(String name) {
        IDataEntityProperty property = getProperty(name);
        for (IDataEntityProperty entry : getProperties()) {
            if (property == null && entry instanceof EntryProp
                && ((EntryProp) entry).getItemType() instanceof EntityType) {
                property = ((EntityType) ((EntryProp) entry).getItemType()).findProperty(name);
            }
        }
        return property;
    }

    /** Every property of an entity is a dynamic property. */
    @Override
    public DynamicProperty getProperty(String propertyName) {
        return (DynamicProperty) super.getProperty(propertyName);
    }
}
