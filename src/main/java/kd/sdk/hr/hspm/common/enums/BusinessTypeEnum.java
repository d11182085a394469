/*
 * Pairs each business type with the string code that getCode returns: "0", "1" and "2", in
 * declaration order.
 */
package kd.sdk.hr.hspm.common.enums;

import kd.sdk.annotation.SdkPublic;

/**
 * 信息组的业务类型（businesstype）：通用、员工、管理员
 */
@SdkPublic
public enum BusinessTypeEnum {

    COMMON("0"),
    EMPLOYEE("1"),
    ADMIN("2");

    private final String code;

    BusinessTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
