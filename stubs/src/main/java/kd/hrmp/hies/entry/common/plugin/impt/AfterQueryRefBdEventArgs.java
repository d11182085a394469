// Stand-in for the host platform: the event after an import looked up its referenced basedata.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.EventObject;

public class AfterQueryRefBdEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    public AfterQueryRefBdEventArgs(Object source) {
        super(source);
    }
}
