// Stand-in for the host platform: an attachment panel: shows the attachments kept for the form's object (AttachmentServiceHelper); upload and remove are what the user does, and reach its listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.servicehelper.AttachmentServiceHelper;

public class AttachmentPanel extends Control {
    private final List<UploadListener> listeners = new ArrayList<>();

    public AttachmentPanel(String key) {
        super(key);
    }

    public AttachmentPanel() {
    }

    public void addUploadListener(UploadListener listener) {
        listeners.add(listener);
    }

    /** The attachments kept for the form's object in this panel. */
    public List<Map<String, Object>> getAttachmentData() {
        Object pk = view.getModel().getDataEntity() == null ? null : view.getModel().getDataEntity().getPkValue();
        return AttachmentServiceHelper.getAttachments(view.getEntityId(), pk, key);
    }

    /** The user uploads these files. */
    @SafeVarargs
    public final void upload(Map<String, Object>... attachments) {
        upload(attachments, null);
    }

    /** The user removes this file. */
    public void remove(Map<String, Object> attachment) {
        remove(new Object[] {attachment}, null);
    }

    /** What the host does when the user uploads attachments here (kept by the client under callbackKey). */
    public void upload(Object[] attachments, String callbackKey) {
        keepTemp(attachments, true);
        UploadEvent event = new UploadEvent(this, attachments, callbackKey);
        new ArrayList<>(listeners).forEach(listener -> listener.upload(event));
    }

    /** What the host does when the user removes attachments from here. */
    public void remove(Object[] attachments, String callbackKey) {
        keepTemp(attachments, false);
        UploadEvent event = new UploadEvent(this, attachments, callbackKey);
        new ArrayList<>(listeners).forEach(listener -> listener.remove(event));
    }

    /**
     * The page's temporary attachments as the client holds them: the page cache "TampAttCache<pageId>" keeps, per panel
     * key, the panel's list (the files shown, first the stored ones, with the uploads added and the removed left out).
     */
    @SuppressWarnings("unchecked")
    private void keepTemp(Object[] attachments, boolean add) {
        String cacheKey = "TampAttCache" + view.getPageId();
        String json = view.getPageCache().get(cacheKey);
        Map<String, Object> temp = json == null ? new HashMap<>() : com.alibaba.fastjson.JSON.parseObject(json, Map.class);
        List<Object> files = new ArrayList<>(temp.get(key) == null ? getAttachmentData() : (List<Object>) temp.get(key));
        for (Object attachment : attachments) {
            Object uid = ((Map<String, Object>) attachment).get("uid");
            files.removeIf(file -> uid != null && uid.equals(((Map<String, Object>) file).get("uid")));
            if (add) {
                files.add(attachment);
            }
        }
        temp.put(key, files);
        view.getPageCache().put(cacheKey, com.alibaba.fastjson.JSON.toJSONString(temp));
    }
}
