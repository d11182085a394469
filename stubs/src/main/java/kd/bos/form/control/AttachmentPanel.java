// Stand-in for the host platform: an attachment panel; an upload or removal reaches the upload listeners added to it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

public class AttachmentPanel extends Control {
    private final List<UploadListener> uploadListeners = new ArrayList<>();

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    /** What the host does when the user uploads attachments here (kept by the client under callbackKey). */
    public void upload(Object[] attachments, String callbackKey) {
        UploadEvent event = new UploadEvent(this, attachments, callbackKey);
        new ArrayList<>(uploadListeners).forEach(listener -> listener.upload(event));
    }

    /** What the host does when the user removes attachments from here. */
    public void remove(Object[] attachments, String callbackKey) {
        UploadEvent event = new UploadEvent(this, attachments, callbackKey);
        new ArrayList<>(uploadListeners).forEach(listener -> listener.remove(event));
    }
}
