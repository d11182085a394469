// Stand-in for the host platform: the layout of an image.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ImageAp extends ControlAp<ImageAp> {
    private static final long serialVersionUID = 1L;

    public void setImageKey(String value) {
        set("imageKey", value);
    }
}
