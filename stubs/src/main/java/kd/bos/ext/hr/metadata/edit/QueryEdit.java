// Stand-in for the host platform: the edit box of an HR query field.
package kd.bos.ext.hr.metadata.edit;

import kd.bos.form.field.BasedataEdit;

public class QueryEdit extends BasedataEdit {}
