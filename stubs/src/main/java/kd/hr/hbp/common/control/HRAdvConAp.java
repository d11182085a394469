// Stand-in for the host platform: builds advanced container layouts.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.AdvConAp;

public final class HRAdvConAp {
    private HRAdvConAp() {
    }

    public static class Builder extends HRControlAp.Builder<Builder, AdvConAp> {
        public Builder(String key) {
            super(new AdvConAp(), key);
        }
    }
}
