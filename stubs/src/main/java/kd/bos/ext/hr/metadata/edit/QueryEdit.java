// Stand-in for the host platform: the edit box of an HR query field.
package kd.bos.ext.hr.metadata.edit;

public class QueryEdit extends kd.bos.form.field.BasedataEdit {}
