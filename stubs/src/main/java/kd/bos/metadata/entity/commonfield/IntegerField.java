// Stand-in for the host platform: the design metadata of an integer field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.IntegerProp;

public class IntegerField extends Field<IntegerProp> {
    @Override
    public IntegerProp createDynamicProperty() {
        return named(new IntegerProp());
    }

    public void setZeroShow(boolean value) {
        set("zeroShow", value);
    }
}
