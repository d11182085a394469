// Stand-in for the host platform: a telephone field's edit box.
package kd.bos.form.field;

public class TelephoneEdit extends TextEdit {
    public TelephoneEdit() {
    }

    public TelephoneEdit(String key) {
        super(key);
    }
}
