// Stand-in for the host platform: a multi-basedata field's edit box.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
