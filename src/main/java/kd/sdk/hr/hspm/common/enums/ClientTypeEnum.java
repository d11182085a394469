/*
 * Pairs each client type with the lowercase code that getCode returns; there is no lookup from a
 * code back to an entry.
 */
package kd.sdk.hr.hspm.common.enums;

import kd.sdk.annotation.SdkPublic;

/**
 * 档案页面的来源端：管理员PC、员工PC、员工移动端
 */
@SdkPublic
public enum ClientTypeEnum {

    PC("pc"),
    EMPLOYEE_PC("employee_pc"),
    EMPLOYEE_MOBILE("employee_mobile");

    private final String code;

    ClientTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
