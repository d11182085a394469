// Stand-in for the host platform: an integer field, 0 until set.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public IntegerProp() {
        this(null);
    }

    public IntegerProp(String name) {
        super(name, Integer.class, 0);
    }
}
