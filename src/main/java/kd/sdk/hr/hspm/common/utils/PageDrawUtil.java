/*
 * Builds a content-panel key as "contentap" plus the text after the last underscore of the mapping
 * form id, so "hrpi_pereduexp" becomes "contentappereduexp". An empty id gives "contentap".
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

import kd.hr.hbp.common.util.HRStringUtils;

public  class PageDrawUtil {

    public static String getCardContentKey(Map<String, Object> tabList) {
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        if(HRStringUtils.isNotEmpty(mappingFormId)){
            // The certificate form reuses the key of "hrpi_pereduexp". An id with no underscore
            // makes lastIndex -1, so the whole id is appended.
            if ("hrpi_pereduexpcert".equals(mappingFormId)) {
                mappingFormId = "hrpi_pereduexp";
            }
            final int lastIndex = mappingFormId.lastIndexOf('_');
            return "contentap" + mappingFormId.substring(lastIndex + 1);
        }
        return  "contentap";
    }
}
