// Stand-in for the host platform: the layout of an entry grid, a plain object holding what was set.
package kd.bos.metadata.form.control;

import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.form.container.ContainerAp;

public class EntryAp extends ContainerAp<EntryAp> {
    public void setEntry(EntryEntity entry) {
        set("entry", entry);
    }
}
