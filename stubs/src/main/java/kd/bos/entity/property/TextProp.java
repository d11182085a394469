// Stand-in for the host platform: a text field.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    private static final long serialVersionUID = 1L;
    private int maxLenth;
    private int minLenth;

    public TextProp() {
        this(null);
    }

    public TextProp(String name) {
        super(name, String.class, "");
    }

    protected TextProp(String name, Class<?> propertyType, Object defValue) {
        super(name, propertyType, defValue);
    }

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }

    public int getMinLenth() {
        return minLenth;
    }

    public void setMinLenth(int minLenth) {
        this.minLenth = minLenth;
    }
}
