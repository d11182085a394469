// Stand-in for the host platform: the event before an import fills an entry.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BeforeImportEntryEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    public BeforeImportEntryEventArgs(Object source) {
        super(source);
    }
}
