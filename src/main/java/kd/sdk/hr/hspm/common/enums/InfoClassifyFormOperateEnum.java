/*
 * Pairs each form button key with the operation key it triggers, and finds an entry from its
 * operation key. Button keys are only read through getKey.
 */
package kd.sdk.hr.hspm.common.enums;

import java.util.Arrays;

import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

/**
 * 信息分类表单的按钮（key）及其操作（operateKey）
 */
@SdkPublic
public enum InfoClassifyFormOperateEnum {

    FORM_BTN_SAVE("btnsave", "save"),
    /**
     * Its operate key comes from HspmCommonConstants.OP_SAVE, so changing that constant changes
     * which key finds this entry.
     */
    FORM_BTN_DO_SAVE("btndosave", HspmCommonConstants.OP_SAVE),
    FORM_BTN_UPDATE("btnupdate", "update"),
    FORM_BTN_DELETE("btndelete", "delete"),
    FORM_BTN_SAVEIMPORT("btnsaveimport", "saveimport"),
    FORM_BTN_IMPORTDATA("btnimportdata", "importdata");

    private final String key;
    private final String operateKey;

    InfoClassifyFormOperateEnum(String key, String operateKey) {
        this.key = key;
        this.operateKey = operateKey;
    }

    /**
     * The operation of that operate key, or null for one that is not an info-classify form operation.
     */
    public static InfoClassifyFormOperateEnum getInfoClassifyListOperateEnumByOperateKey(String operateKey) {
        // Scans in declaration order and returns the first match, so if two entries share an
        // operate key the earlier one wins.
        return Arrays.stream(values()).filter(val -> val.operateKey.equals(operateKey)).findFirst().orElse(null);
    }

    public String getKey() {
        return key;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
