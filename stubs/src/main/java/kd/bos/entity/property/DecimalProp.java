// Stand-in for the host platform: a decimal field, 0 until set.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {
    private static final long serialVersionUID = 1L;
    private int precision;
    private int scale;

    public DecimalProp() {
        this(null);
    }

    public DecimalProp(String name) {
        super(name, BigDecimal.class, BigDecimal.ZERO);
    }

    protected DecimalProp(String name, Class<?> propertyType, Object defValue) {
        super(name, propertyType, defValue);
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
