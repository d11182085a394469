/*
 * Each area carries a code and a value fixed at construction. There is no lookup from either
 * string back to an entry, so callers compare getCode or getValue themselves.
 */
package kd.sdk.hr.hspm.common.enums;

import kd.sdk.annotation.SdkPublic;

/**
 * 信息组的配置区域。code 是区域分录（maingroupentity、sidegroupentity）及其字段的前缀，value 是
 * hspm_multiviewconfig 中 configarea 的取值。
 */
@SdkPublic
public enum ConfigAreaEnum {

    MAIN("main", "1"),
    SIDE("side", "2"),
    COMMON("common", "3");

    private final String code;
    private final String value;

    ConfigAreaEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
