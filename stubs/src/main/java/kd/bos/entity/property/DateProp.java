// Stand-in for the host platform: a date field.
package kd.bos.entity.property;

import java.util.Date;

public class DateProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public DateProp() {
        this(null);
    }

    public DateProp(String name) {
        super(name, Date.class, null);
    }

    protected DateProp(String name, Class<?> propertyType, Object defValue) {
        super(name, propertyType, defValue);
    }
}
