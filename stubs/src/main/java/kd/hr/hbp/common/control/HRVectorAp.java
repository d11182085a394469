// Stand-in for the host platform: builds vector icon layouts.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.VectorAp;

public final class HRVectorAp {
    private HRVectorAp() {
    }

    public static class Builder extends HRControlAp.Builder<Builder, VectorAp> {
        public Builder(String key) {
            super(new VectorAp(), key);
        }
    }
}
