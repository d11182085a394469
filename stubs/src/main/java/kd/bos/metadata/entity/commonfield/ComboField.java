// Stand-in for the host platform: the design metadata of a combo field.
package kd.bos.metadata.entity.commonfield;

public class ComboField extends Field<kd.bos.entity.property.ComboProp> {
    @Override
    public kd.bos.entity.property.ComboProp createDynamicProperty() {
        return named(new kd.bos.entity.property.ComboProp());
    }

    public void setItems(java.util.List<ComboItem> value) {
        set("items", value);
    }
}
