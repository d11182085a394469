// Stand-in for the host platform: builds image layouts.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.ImageAp;

public final class HRImageAp {
    private HRImageAp() {
    }

    public static class Builder extends HRControlAp.Builder<Builder, ImageAp> {
        public Builder(String key) {
            super(new ImageAp(), key);
        }
    }
}
