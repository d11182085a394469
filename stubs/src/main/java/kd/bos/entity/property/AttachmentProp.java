// Stand-in for the host platform: an attachment field; its files are kept by the attachment panel, not in the object.
package kd.bos.entity.property;

public class AttachmentProp extends FieldProp {
    private static final long serialVersionUID = 1L;

    public AttachmentProp() {
        super(null, Object.class, null);
    }
}
