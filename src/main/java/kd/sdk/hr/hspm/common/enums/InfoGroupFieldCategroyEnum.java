/*
 * Gives each field category a code and a value, and finds a category from any key that contains
 * its code.
 */
package kd.sdk.hr.hspm.common.enums;

import java.util.Arrays;

import kd.sdk.annotation.SdkPublic;

/**
 * 信息组字段的类别：文本、图片、附件。code 出现在类别的页签和子分录标识中（如 textentity），
 * value 是类别的取值。
 */
@SdkPublic
public enum InfoGroupFieldCategroyEnum {

    TEXT("text", "1"),
    IMG("img", "2"),
    ATTACH("attach", "3");

    private final String code;
    private final String value;

    InfoGroupFieldCategroyEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * The category whose code the key contains, or null for none.
     */
    public static InfoGroupFieldCategroyEnum getByFuzzyCode(String key) {
        if (key == null) {
            return null;
        }
        // Checks TEXT, IMG and ATTACH in that order and takes the first code found. For example,
        // "textentity" gives TEXT and "imgentity" gives IMG, while an empty key or one holding
        // none of the codes gives null.
        return Arrays.stream(values()).filter(categroy -> key.contains(categroy.code)).findFirst().orElse(null);
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
