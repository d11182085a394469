// Stand-in for the host platform: the edit box of a person-name field.
package kd.bos.ext.metadata.form.field;

import kd.bos.form.field.TextEdit;

public class I18nNameFieldEdit extends TextEdit {
}
