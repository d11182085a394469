// Stand-in for the host platform: a long text field.
package kd.bos.entity.property;

public class TextAreaProp extends TextProp {
    private static final long serialVersionUID = 1L;

    public TextAreaProp() {
        this(null);
    }

    public TextAreaProp(String name) {
        super(name, String.class, "");
    }
}
