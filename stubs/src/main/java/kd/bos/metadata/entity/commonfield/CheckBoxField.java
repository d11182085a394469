// Stand-in for the host platform: the design metadata of a check box field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.BooleanProp;

public class CheckBoxField extends Field<BooleanProp> {
    @Override
    public BooleanProp createDynamicProperty() {
        return named(new BooleanProp());
    }

    public void setShowStyle(int value) {
        set("showStyle", value);
    }
}
