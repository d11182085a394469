// Stand-in for the host platform: the design metadata of a big integer field.
package kd.bos.metadata.entity.commonfield;

public class BigIntField extends Field<kd.bos.entity.property.BigIntProp> {
    @Override
    public kd.bos.entity.property.BigIntProp createDynamicProperty() {
        return named(new kd.bos.entity.property.BigIntProp());
    }

    public void setZeroShow(boolean value) {
        set("zeroShow", value);
    }
}
