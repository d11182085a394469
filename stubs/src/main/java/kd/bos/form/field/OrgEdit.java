// Stand-in for the host platform: an org field's edit box.
package kd.bos.form.field;

public class OrgEdit extends BasedataEdit {
}
