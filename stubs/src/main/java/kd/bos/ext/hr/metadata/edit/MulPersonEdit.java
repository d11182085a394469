// Stand-in for the host platform: the edit box of an HR multi-person field.
package kd.bos.ext.hr.metadata.edit;

import kd.bos.form.field.MulBasedataEdit;

public class MulPersonEdit extends MulBasedataEdit {
    private String billFormId;
    private String personEntityName;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getPersonEntityName() {
        return personEntityName;
    }

    public void setPersonEntityName(String personEntityName) {
        this.personEntityName = personEntityName;
    }
}
