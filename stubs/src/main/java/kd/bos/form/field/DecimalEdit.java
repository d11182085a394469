// Stand-in for the host platform: a decimal field's edit box.
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
    public DecimalEdit() {
    }

    public DecimalEdit(String key) {
        super(key);
    }
}
