// Stand-in for the host platform: an entity type with an "id" primary key.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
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
    public kd.bos.dataentity.metadata.IDataEntityProperty findProperty(String name) {
        kd.bos.dataentity.metadata.IDataEntityProperty property = getProperty(name);
        for (kd.bos.dataentity.metadata.IDataEntityProperty entry : getProperties()) {
            if (property == null && entry instanceof kd.bos.entity.property.EntryProp
                && ((kd.bos.entity.property.EntryProp) entry).getItemType() instanceof EntityType) {
                property = ((EntityType) ((kd.bos.entity.property.EntryProp) entry).getItemType()).findProperty(name);
            }
        }
        return property;
    }

    /** Every property of an entity is a dynamic property. */
    @Override
    public kd.bos.dataentity.metadata.dynamicobject.DynamicProperty getProperty(String propertyName) {
        return (kd.bos.dataentity.metadata.dynamicobject.DynamicProperty) super.getProperty(propertyName);
    }
}
