// Stand-in for the host platform: the design metadata of an HR person field.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class PersonField extends BasedataField {
    public void setPersonEntityName(String value) {
        set("personEntityName", value);
    }
}
