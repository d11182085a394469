// Stand-in for the host platform: the design metadata of an integer field.
package kd.bos.metadata.entity.commonfield;

public class IntegerField extends Field<kd.bos.entity.property.IntegerProp> {
    @Override
    public kd.bos.entity.property.IntegerProp createDynamicProperty() {
        return named(new kd.bos.entity.property.IntegerProp());
    }

    public void setZeroShow(boolean value) {
        set("zeroShow", value);
    }
}
