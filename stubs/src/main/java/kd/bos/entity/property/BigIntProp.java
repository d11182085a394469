// Stand-in for the host platform: a big integer field, 0 until set.
package kd.bos.entity.property;

public class BigIntProp extends LongProp {
    private static final long serialVersionUID = 1L;

    public BigIntProp() {
        this(null);
    }

    public BigIntProp(String name) {
        super(name, Long.class, 0L);
    }
}
