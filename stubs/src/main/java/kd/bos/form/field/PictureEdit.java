// Stand-in for the host platform: a picture field's edit box.
package kd.bos.form.field;

public class PictureEdit extends FieldEdit {
    public PictureEdit() {
    }

    public PictureEdit(String key) {
        super(key);
    }
}
