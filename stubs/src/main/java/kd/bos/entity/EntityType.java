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
}
