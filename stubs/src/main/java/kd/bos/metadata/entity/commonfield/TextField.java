// Stand-in for the host platform: the design metadata of a text field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.TextProp;

public class TextField extends Field<TextProp> {
    @Override
    public TextProp createDynamicProperty() {
        return named(new TextProp());
    }

    public void setMaxLength(int value) {
        set("maxLength", value);
    }

    public void setMinLength(int value) {
        set("minLength", value);
    }
}
