// Stand-in for the host platform: the design metadata of a date field.
package kd.bos.metadata.entity.commonfield;

public class DateField extends Field<kd.bos.entity.property.DateProp> {
    @Override
    public kd.bos.entity.property.DateProp createDynamicProperty() {
        return named(new kd.bos.entity.property.DateProp());
    }

    public void setMaxDate(String value) {
        set("maxDate", value);
    }
}
