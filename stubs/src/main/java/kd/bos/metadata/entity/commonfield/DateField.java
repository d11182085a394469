// Stand-in for the host platform: the design metadata of a date field.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.DateProp;

public class DateField extends Field<DateProp> {
    @Override
    public DateProp createDynamicProperty() {
        return named(new DateProp());
    }

    public void setMaxDate(String value) {
        set("maxDate", value);
    }
}
