// Stand-in for the host platform: the design metadata of an HR query field.
package kd.bos.ext.hr.metadata.field;

public class QueryField extends kd.bos.metadata.entity.businessfield.BasedataField {
}
