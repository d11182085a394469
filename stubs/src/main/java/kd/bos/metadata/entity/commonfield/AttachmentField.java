// Stand-in for the host platform: the design metadata of an attachment field.
package kd.bos.metadata.entity.commonfield;

public class AttachmentField extends Field<kd.bos.entity.property.FieldProp> {
    @Override
    public kd.bos.entity.property.FieldProp createDynamicProperty() {
        return named(new kd.bos.entity.property.FieldProp(null, Object.class, null));
    }

    public void setMaxAtmCount(int value) {
        set("maxAtmCount", value);
    }

    public void setMaxAtmSize(int value) {
        set("maxAtmSize", value);
    }

    public void setEntityMetadata(kd.bos.metadata.entity.EntityMetadata value) {
        set("entityMetadata", value);
    }
}
