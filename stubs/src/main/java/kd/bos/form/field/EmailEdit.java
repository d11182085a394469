// Stand-in for the host platform: an email field's edit box.
package kd.bos.form.field;

public class EmailEdit extends TextEdit {
    public EmailEdit() {
    }

    public EmailEdit(String key) {
        super(key);
    }
}
