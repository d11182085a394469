// Stand-in for the host platform: the edit box of a person-name field.
package kd.bos.ext.metadata.form.field;

public class I18nNameFieldEdit extends kd.bos.form.field.TextEdit {
}
