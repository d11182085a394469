/*
 * Pairs each list toolbar entry with two keys, and finds an entry by comparing its operateKey
 * only; getKey is only read by callers.
 */
package kd.sdk.hr.hspm.common.enums;

import java.util.Arrays;

import kd.sdk.annotation.SdkPublic;

/**
 * 信息分类列表的操作：工具栏按钮与其触发的操作（删除、关闭：key 为操作、operateKey 为按钮；刷新、新增、历史信息、导出、导入：operateKey 为操作）
 */
@SdkPublic
public enum InfoClassifyListOperateEnum {

    LIST_BTN_CLOSE("close", "tblclose"),
    LIST_BTN_DELETE("delete", "tbldel"),
    LIST_BTN_REFRESH("tblrefresh", "refresh"),
    LIST_BTN_NEW("new", "new"),
    LIST_BTN_HISINFO("hisinfo", "hisinfo"),
    LIST_BTN_EXPORTLIST("exportlist", "exportlist"),
    LIST_BTN_EXPORTLIST_EXPT("exportlist_expt", "exportlist_expt"),
    LIST_BTN_IMPORT("importdata", "importdata");

    private final String key;
    private final String operateKey;

    InfoClassifyListOperateEnum(String key, String operateKey) {
        this.key = key;
        this.operateKey = operateKey;
    }

    /**
     * The operation of that button key, or null for one that is not an info-classify list button.
     */
    public static InfoClassifyListOperateEnum getInfoClassifyListOperateEnumByOperateKey(String operateKey) {
        // Only operateKey is compared. For example, "tblclose" gives LIST_BTN_CLOSE but "close"
        // gives null, while "refresh" gives LIST_BTN_REFRESH. Every operateKey is a non-null
        // literal, so a null argument also gives null.
        return Arrays.stream(values()).filter(val -> val.operateKey.equals(operateKey)).findFirst().orElse(null);
    }

    public String getKey() {
        return key;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
