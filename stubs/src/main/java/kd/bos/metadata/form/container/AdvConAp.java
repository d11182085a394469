// Stand-in for the host platform: the layout of an advanced container, a plain object holding what was set.
package kd.bos.metadata.form.container;

public class AdvConAp extends ContainerAp<AdvConAp> {
    public void setCollapsible(boolean value) {
        set("collapsible", value);
    }

    public void setOverflow(String value) {
        set("overflow", value);
    }
}
