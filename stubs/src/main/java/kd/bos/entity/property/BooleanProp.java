// Stand-in for the host platform: a yes/no field, false until set.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public BooleanProp() {
        this(null);
    }

    public BooleanProp(String name) {
        super(name, Boolean.class, Boolean.FALSE);
    }
}
