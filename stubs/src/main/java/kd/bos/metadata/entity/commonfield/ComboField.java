// Stand-in for the host platform: the design metadata of a combo field.
package kd.bos.metadata.entity.commonfield;

import java.util.List;

import kd.bos.entity.property.ComboProp;

public class ComboField extends Field<ComboProp> {
    @Override
    public ComboProp createDynamicProperty() {
        return named(new ComboProp());
    }

    public void setItems(List<ComboItem> value) {
        set("items", value);
    }
}
