// Stand-in for the host platform: a city field's edit box.
package kd.bos.form.field;

public class CityEdit extends BasedataEdit {
}
