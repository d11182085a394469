// Stand-in for the host platform: the layout of an advanced container's child panel, a plain object holding what was set.
package kd.bos.metadata.form.container;

public class AdvConChildPanelAp extends ContainerAp<AdvConChildPanelAp> {
    public void setAlignItems(String value) {
        set("alignItems", value);
    }

    public void setDirection(String value) {
        set("direction", value);
    }

    public void setOverflow(String value) {
        set("overflow", value);
    }

    public void setWrap(boolean value) {
        set("wrap", value);
    }
}
