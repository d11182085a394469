// Stand-in for the host platform: an address field's edit box.
package kd.bos.form.field;

public class AddressEdit extends BasedataEdit {
}
