// Stand-in for the host platform: a long integer field, 0 until set.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public LongProp() {
        this(null);
    }

    /** A long field that holds the id of a reference beside it. */
    public LongProp(boolean refId) {
        this((String) null);
    }

    public LongProp(String name) {
        super(name, Long.class, 0L);
    }

    protected LongProp(String name, Class<?> propertyType, Object defValue) {
        super(name, propertyType, defValue);
    }
}
