// Stand-in for the host platform: what an import runs with: the bill form imported into.
package kd.bos.form.plugin.impt;

import java.io.Serializable;

public class ImportContext implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String billFormId;

    public ImportContext(String billFormId) {
        this.billFormId = billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }
}
