// Stand-in for the host platform: a picture field holding the picture's url.
package kd.bos.entity.property;

public class PictureProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public PictureProp() {
        this(null);
    }

    public PictureProp(String name) {
        super(name, String.class, "");
    }
}
