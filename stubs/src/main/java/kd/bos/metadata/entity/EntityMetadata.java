// Stand-in for the host platform: an entity's design metadata: a field per property of its type.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.commonfield.Field;

public class EntityMetadata extends AbstractMetadata {
    private final MainEntityType type;

    public EntityMetadata(MainEntityType type) {
        this.type = type;
        setKey(type.getName());
        setId(type.getName());
    }

    public EntityMetadata() {
        this.type = null;
    }

    /** The fields, one per field property of the type. */
    public List<EntityItem<?>> getItems() {
        List<EntityItem<?>> items = new ArrayList<>();
        for (IDataEntityProperty property : type == null ? new ArrayList<IDataEntityProperty>() : type.getProperties()) {
            Field<?> field = getFieldByKey(property.getName());
            if (field != null) {
                items.add(field);
            }
        }
        return items;
    }

    /** The field of that key, or null when the entity has no such field. */
    public Field<?> getFieldByKey(String key) {
        IDataEntityProperty property = type.getProperty(key);
        if (!(property instanceof FieldProp)) {
            return null;
        }
        Field<FieldProp> field = new Field<FieldProp>() {
            @Override
            public FieldProp createDynamicProperty() {
                return (FieldProp) property;
            }
        };
        field.setKey(key);
        field.setName(property instanceof DynamicProperty
            && ((DynamicProperty) property).getDisplayName() != null
            ? ((DynamicProperty) property).getDisplayName().getLocaleValue() : key);
        return field;
    }
}
