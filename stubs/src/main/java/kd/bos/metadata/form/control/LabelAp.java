// Stand-in for the host platform: the layout of a label.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp<LabelAp> {
    private static final long serialVersionUID = 1L;

    public void setButtonStyle(int value) {
        set("buttonStyle", value);
    }

    public void setClickable(boolean value) {
        set("clickable", value);
    }

    public void setOperationKey(String value) {
        set("operationKey", value);
    }
}
