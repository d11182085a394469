// Stand-in for the host platform: the design metadata of a text field.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field<kd.bos.entity.property.TextProp> {
    @Override
    public kd.bos.entity.property.TextProp createDynamicProperty() {
        return named(new kd.bos.entity.property.TextProp());
    }

    public void setMaxLength(int value) {
        set("maxLength", value);
    }

    public void setMinLength(int value) {
        set("minLength", value);
    }
}
