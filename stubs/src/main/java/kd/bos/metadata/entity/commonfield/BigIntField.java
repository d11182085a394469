// Stand-in for the host platform: the design metadata of a big integer field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.BigIntProp;

public class BigIntField extends Field<BigIntProp> {
    @Override
    public BigIntProp createDynamicProperty() {
        return named(new BigIntProp());
    }

    public void setZeroShow(boolean value) {
        set("zeroShow", value);
    }
}
