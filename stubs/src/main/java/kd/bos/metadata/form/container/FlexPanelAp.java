// Stand-in for the host platform: the layout of a flex panel.
package kd.bos.metadata.form.container;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ContainerAp<FlexPanelAp> {
    private static final long serialVersionUID = 1L;

    /** The runtime container of this layout, with a control per item. */
    public Container buildRuntimeControl() {
        Container container = new Container();
        container.setKey(getKey());
        // Each item becomes a bare Control with only its key, and nested items are dropped; the
        // platform builds each item's own runtime control instead.
        for (ControlAp<?> item : getItems()) {
            container.getItems().add(new Control(item.getKey()));
        }
        return container;
    }

    public void setAlignContent(String value) {
        set("alignContent", value);
    }

    public void setAlignItems(String value) {
        set("alignItems", value);
    }

    public void setClickable(boolean value) {
        set("clickable", value);
    }

    public void setCollapsible(boolean value) {
        set("collapsible", value);
    }

    public void setDirection(String value) {
        set("direction", value);
    }

    public void setJustifyContent(String value) {
        set("justifyContent", value);
    }

    public void setOverflow(String value) {
        set("overflow", value);
    }

    public void setWrap(boolean value) {
        set("wrap", value);
    }
}
