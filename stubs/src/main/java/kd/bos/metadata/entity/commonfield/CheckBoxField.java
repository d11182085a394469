// Stand-in for the host platform: the design metadata of a check box field.
package kd.bos.metadata.entity.commonfield;

public class CheckBoxField extends Field<kd.bos.entity.property.BooleanProp> {
    @Override
    public kd.bos.entity.property.BooleanProp createDynamicProperty() {
        return named(new kd.bos.entity.property.BooleanProp());
    }

    public void setShowStyle(int value) {
        set("showStyle", value);
    }
}
