// Stand-in for the host platform: a combo field's edit box.
package kd.bos.form.field;

public class ComboEdit extends FieldEdit {
    public ComboEdit() {
    }

    public ComboEdit(String key) {
        super(key);
    }
}
