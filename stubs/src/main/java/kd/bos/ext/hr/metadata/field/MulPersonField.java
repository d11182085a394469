// Stand-in for the host platform: the design metadata of an HR multi-person field.
package kd.bos.ext.hr.metadata.field;

import kd.bos.metadata.entity.businessfield.MulBasedataField;

public class MulPersonField extends MulBasedataField {
    public void setPersonEntityName(String value) {
        set("personEntityName", value);
    }
}
