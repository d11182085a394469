/*
 * Maps education type codes to the list of field keys shown for each type. The map is built once
 * in a static block and then wrapped read-only.
 */
package kd.sdk.hr.hspm.common.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育经历展示字段常量
 */
public class EduExpCommonConstant {

    /**
     * 业务用不同的类型显示不同的字段时 使用
     */
    public final static Map<String, List<String>> SHOW_FIELDS_MAP;

    static {
        HashMap<String, List<String>> fieldsMap = new HashMap<>();
        fieldsMap.put("1010", Arrays.asList("authcertnumber", "isauthenticated", "number", "attachmentpanelap_std", "description"));
        fieldsMap.put("1020", Arrays.asList("authcertnumber", "isauthenticated", "number", "attachmentpanelap_std", "description"));
        // Type 1030 drops isauthenticated and number, so a get for 1030 returns three keys,
        // against five for 1010 and 1020.
        fieldsMap.put("1030", Arrays.asList("authcertnumber", "attachmentpanelap_std", "description"));
        fieldsMap.put("1040", Arrays.asList("number", "attachmentpanelap_std", "description"));
        fieldsMap.put("1050", Arrays.asList("number", "attachmentpanelap_std", "description"));
        fieldsMap.put("other", Arrays.asList( "number", "attachmentpanelap_std", "description"));
        // After wrapping, put or remove on SHOW_FIELDS_MAP throws UnsupportedOperationException. A
        // code with no entry, such as 1060, gets null, because other is only an ordinary key.
        SHOW_FIELDS_MAP = Collections.unmodifiableMap(fieldsMap);
    }

}
