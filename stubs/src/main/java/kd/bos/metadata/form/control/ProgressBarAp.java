// Stand-in for the host platform: the layout of a progress bar.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ProgressBarAp extends ControlAp<ProgressBarAp> {
    private static final long serialVersionUID = 1L;

    public void setIntervalTime(int value) {
        set("intervalTime", value);
    }
}
