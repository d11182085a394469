// Stand-in for the host platform: the privacy strategy of a field, set by whoever runs the job and kept in an app cache (HRAppCache).
package kd.bos.dataentity.privacy;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.common.cache.HRAppCache;

public final class PrivacyCenterUtils {
    private PrivacyCenterUtils() {
    }

    public static void setStrategy(String entityName, String fieldKey, String strategy) {
        HRAppCache.get("bos-privacy").put(entityName + "." + fieldKey, strategy);
    }

    public static String strategy(String entityName, String fieldKey) {
        return HRAppCache.get("bos-privacy").get(entityName + "." + fieldKey, String.class);
    }

    /** The strategy of the property's field; PLAINTEXT where none is set. */
    public static String getDesensitizeStrategy(IDataEntityProperty property, String scene, DynamicObject data) {
        String entity = property.getParent() == null ? data.getDynamicObjectType().getName() : property.getParent().getName();
        String strategy = strategy(entity, property.getName());
        return strategy == null ? "PLAINTEXT" : strategy;
    }

    /** A strategy for the field in one scene (FORM, EXPORT, ...) only; in that scene it comes before the field's own. */
    public static void setStrategy(String entityName, String fieldKey, String scene, String strategy) {
        HRAppCache.get("bos-privacy").put(entityName + "." + fieldKey + "@" + scene, strategy);
    }

    public static String strategy(String entityName, String fieldKey, String scene) {
        String strategy = HRAppCache.get("bos-privacy").get(entityName + "." + fieldKey + "@" + scene, String.class);
        return strategy != null ? strategy : strategy(entityName, fieldKey);
    }
}
