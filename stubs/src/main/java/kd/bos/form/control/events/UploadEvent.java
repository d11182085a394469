// Stand-in for the host platform: an upload to (or removal from) an attachment control: the attachments and the
// page-cache key the client keeps them under.
package kd.bos.form.control.events;

public class UploadEvent extends java.util.EventObject {
    private static final long serialVersionUID = 1L;

    private final Object[] urls;
    private final String callbackKey;

    public UploadEvent(Object source, Object[] urls, String callbackKey) {
        super(source);
        this.urls = urls;
        this.callbackKey = callbackKey;
    }

    public Object[] getUrls() {
        return urls;
    }

    public String getCallbackKey() {
        return callbackKey;
    }
}
