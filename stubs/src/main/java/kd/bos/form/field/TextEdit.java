// Stand-in for the host platform: a text field's edit box.
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
    public TextEdit() {
    }

    public TextEdit(String key) {
        super(key);
    }
}
