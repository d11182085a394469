// Stand-in for the host platform: the attachments of an object's attachment panel, kept in an app cache (HRAppCache) (added by whoever runs the job).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.cache.HRAppCache;

public final class AttachmentServiceHelper {
    private AttachmentServiceHelper() {
    }

    /** Adds an attachment (its "uid", "name", "url", ...) to the panel of an object. */
    public static void addAttachment(String formId, Object pkId, String panelKey, Map<String, Object> attachment) {
        attachments(formId, pkId, panelKey).add(attachment);
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panelKey) {
        return new ArrayList<>(attachments(formId, pkId, panelKey));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> attachments(String formId, Object pkId, String panelKey) {
        String key = formId + "/" + pkId + "/" + panelKey;
        List<Map<String, Object>> list = HRAppCache.get("bos-attachments").get(key, List.class);
        if (list == null) {
            list = new ArrayList<>();
            HRAppCache.get("bos-attachments").put(key, list);
        }
        return list;
    }

    /** The same list; the flag (whether to check the user's right to the panel) changes nothing here, where no rights are kept on attachments. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panelKey, boolean checkRight) {
        return getAttachments(formId, pkId, panelKey);
    }
}
