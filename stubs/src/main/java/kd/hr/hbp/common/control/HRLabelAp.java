// Stand-in for the host platform: builds label layouts.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.LabelAp;

public final class HRLabelAp {
    private HRLabelAp() {
    }

    public static class Builder extends HRControlAp.Builder<Builder, LabelAp> {
        public Builder(String key) {
            super(new LabelAp(), key);
        }
    }
}
