// Stand-in for the host platform: an amount field, 0 until set.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class AmountProp extends DecimalProp {
    private static final long serialVersionUID = 1L;

    public AmountProp() {
        this(null);
    }

    public AmountProp(String name) {
        super(name, BigDecimal.class, BigDecimal.ZERO);
    }
}
