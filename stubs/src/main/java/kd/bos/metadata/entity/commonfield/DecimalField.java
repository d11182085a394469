// Stand-in for the host platform: the design metadata of a decimal field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.DecimalProp;

public class DecimalField extends Field<DecimalProp> {
    @Override
    public DecimalProp createDynamicProperty() {
        return named(new DecimalProp());
    }

    public void setDataScope(String value) {
        set("dataScope", value);
    }

    public void setPrecision(int value) {
        set("precision", value);
    }

    public void setScale(int value) {
        set("scale", value);
    }

    public void setZeroShow(boolean value) {
        set("zeroShow", value);
    }
}
