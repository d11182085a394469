// Stand-in for the host platform: a date-and-time field.
package kd.bos.entity.property;

import java.util.Date;

public class DateTimeProp extends DateProp {
    private static final long serialVersionUID = 1L;

    public DateTimeProp() {
        this(null);
    }

    public DateTimeProp(String name) {
        super(name, Date.class, null);
    }
}
