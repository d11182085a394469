// Stand-in for the host platform: the design metadata of an attachment field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.FieldProp;
import kd.bos.metadata.entity.EntityMetadata;

public class AttachmentField extends Field<FieldProp> {
    @Override
    public FieldProp createDynamicProperty() {
        return named(new FieldProp(null, Object.class, null));
    }

    public void setMaxAtmCount(int value) {
        set("maxAtmCount", value);
    }

    public void setMaxAtmSize(int value) {
        set("maxAtmSize", value);
    }

    public void setEntityMetadata(EntityMetadata value) {
        set("entityMetadata", value);
    }
}
