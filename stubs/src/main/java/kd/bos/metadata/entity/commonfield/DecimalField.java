// Stand-in for the host platform: the design metadata of a decimal field.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field<kd.bos.entity.property.DecimalProp> {
    @Override
    public kd.bos.entity.property.DecimalProp createDynamicProperty() {
        return named(new kd.bos.entity.property.DecimalProp());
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
