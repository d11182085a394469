// Stand-in for the host platform: builds button layouts.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.ButtonAp;

public final class HRButtonAp {
    private HRButtonAp() {
    }

    public static class Builder extends HRControlAp.Builder<Builder, ButtonAp> {
        public Builder(String key) {
            super(new ButtonAp(), key);
        }
    }
}
