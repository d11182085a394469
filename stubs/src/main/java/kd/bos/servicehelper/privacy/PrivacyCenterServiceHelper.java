// Stand-in for the host platform: the privacy rules of fields: a field is masked where whoever runs the job set a strategy for it (PrivacyCenterUtils.setStrategy, for all scenes or one) other than PLAINTEXT; masking keeps the first and last character.
package kd.bos.servicehelper.privacy;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.privacy.PrivacyCenterUtils;

public final class PrivacyCenterServiceHelper {
    private PrivacyCenterServiceHelper() {
    }

    public static boolean isDesensitizeField(String entityName, String fieldKey, String lang, String scene, DynamicObject data) {
        String strategy = PrivacyCenterUtils.strategy(entityName, fieldKey, scene);
        return strategy != null && !"PLAINTEXT".equals(strategy);
    }

    public static Object getDesensitizeValue(IDataEntityProperty property, String lang, String scene, DynamicObject data, Object value) {
        String text = value == null ? "" : value.toString();
        if (text.length() <= 2) {
            return text.replaceAll(".", "*");
        }
        StringBuilder masked = new StringBuilder().append(text.charAt(0));
        for (int i = 1; i < text.length() - 1; i++) {
            masked.append('*');
        }
        return masked.append(text.charAt(text.length() - 1)).toString();
    }
}
