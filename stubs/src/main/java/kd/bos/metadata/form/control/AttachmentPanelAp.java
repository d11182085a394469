// Stand-in for the host platform: the layout of an attachment panel, a plain object holding what was set.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class AttachmentPanelAp extends ControlAp<AttachmentPanelAp> {
    public void setAttachmentFileSource(String value) {
        set("attachmentFileSource", value);
    }

    public void setCollapsible(boolean value) {
        set("collapsible", value);
    }

    public void setExtendName(String value) {
        set("extendName", value);
    }

    public void setLock(String value) {
        set("lock", value);
    }

    public void setMaxAtmCount(int value) {
        set("maxAtmCount", value);
    }

    public void setMaxAtmSize(int value) {
        set("maxAtmSize", value);
    }
}
