/*
 * Static helper that asks the hom mobile app service whether a user id and a phone number match.
 */
package kd.sdk.hr.hom.business.mservice.helper;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 校验手机号跟userId是否匹配
 */
@SdkService(name = "玩美入职移动端登录")
public class HOMLoginServiceHelper {

    public static boolean checkUserIdAndPhone(String userId, String phone) {
        // Both strings are passed in order as the call's arguments; if the returned Boolean were
        // null, unboxing it to boolean would throw NullPointerException.
        return (Boolean) HRMServiceHelper.invokeHRService("hom", "IMobCommonAppService", "checkUserIdAndPhone", new Object[]{userId, phone});
    }
}
