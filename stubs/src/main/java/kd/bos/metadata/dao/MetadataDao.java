// Stand-in for the host platform: reads design metadata, answered from the host's one registry of entity types: a form and its entity share the number, which is also the id.
package kd.bos.metadata.dao;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.host.Host;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;

public final class MetadataDao {
    private MetadataDao() {
    }

    /** The id of the form or entity of that number; null when none is declared. */
    public static String getIdByNumber(String number, MetaCategory category) {
        return number != null && Host.isDeclared(number) ? number : null;
    }

    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        MainEntityType type = Host.type(id);
        if (category == MetaCategory.Entity) {
            return new EntityMetadata(type);
        }
        FormMetadata form = new FormMetadata();
        form.setId(id);
        form.setKey(id);
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof FieldProp) {
                FieldAp ap = new FieldAp();
                ap.setKey(property.getName());
                ap.setId(property.getName());
                ap.setName(((DynamicProperty) property).getDisplayName());
                // the primary key comes with the template every form's entity is made from
                ap.setInherit("id".equals(property.getName()));
                form.getItems().add(ap);
            }
        }
        return form;
    }

    public static AbstractMetadata readMeta(String id, MetaCategory category) {
        return readRuntimeMeta(id, category);
    }
}
