// Stand-in for the host platform: an administrative division field's edit box.
package kd.bos.form.field;

public class AdminDivisionEdit extends FieldEdit {
    public AdminDivisionEdit() {
    }

    public AdminDivisionEdit(String key) {
        super(key);
    }
}
