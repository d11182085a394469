// Stand-in for the host platform: a property of an entity type, reading and writing its value on a DynamicObject.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public interface IDataEntityProperty extends IMetadata {
    LocaleString getDisplayName();

    DynamicObjectType getParent();

    Class<?> getPropertyType();

    Object getValue(Object dataEntity);

    void setValue(Object dataEntity, Object value);

    boolean isDbIgnore();

    String getAlias();

    /** The side table group the field's column is stored in, or null for the entity's own table. */
    String getTableGroup();

    default boolean getReadOnly() {
        return false;
    }
}
