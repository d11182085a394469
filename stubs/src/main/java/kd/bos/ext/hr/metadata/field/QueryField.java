// Stand-in for the host platform: the design metadata of an HR query field.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class QueryField extends BasedataField {
}
