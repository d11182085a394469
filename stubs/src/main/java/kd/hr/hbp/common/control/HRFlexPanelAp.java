// Stand-in for the host platform: builds flex panel layouts.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

public final class HRFlexPanelAp {
    private HRFlexPanelAp() {
    }

    public static class Builder extends HRControlAp.Builder<Builder, FlexPanelAp> {
        public Builder(String key) {
            super(new FlexPanelAp(), key);
        }
    }
}
