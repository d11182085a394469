// Stand-in for the host platform: an amount field's edit box.
package kd.bos.form.field;

public class AmountEdit extends DecimalEdit {
    public AmountEdit() {
    }

    public AmountEdit(String key) {
        super(key);
    }
}
