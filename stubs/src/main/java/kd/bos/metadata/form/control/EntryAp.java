// Stand-in for the host platform: the layout of an entry grid, a plain object holding what was set.
package kd.bos.metadata.form.control;

public class EntryAp extends kd.bos.metadata.form.container.ContainerAp<EntryAp> {
    public void setEntry(kd.bos.metadata.entity.EntryEntity entry) {
        set("entry", entry);
    }
}
