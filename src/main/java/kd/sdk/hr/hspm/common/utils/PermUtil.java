/*
 * Wraps permission checks for a user. hasPerm gives a functional-permission check for the current
 * request's user. getDataRule fetches a data-rule filter from an HR service. getAllPermOrgs gives
 * the organisations a user holds a permission item in. No state is shared between the methods.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkPublic;

/**
 * @Description: Perm工具类
 */
@SdkPublic
public class PermUtil {

    /**
     * 判断是否有权限
     * <p>根据实体标识和权限项</p>
     * @param entityName
     * @param permItemId
     * @return
     */
    public static boolean hasPerm(String entityName, String permItemId) {
        // The user id from the request context is parsed as a long; a non-numeric id throws
        // NumberFormatException.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        return PermissionServiceHelper.hasSpecificPerm(userId, entityName, permItemId);
    }

    /**
     * 获取数据权限
     * @param userId
     * @param appId
     * @param entityNumber
     * @param permItemId
     * @param customParam
     * @return
     */
    public static QFilter getDataRule(long userId, String appId, String entityNumber, String permItemId, Map<String, Object> customParam) {
        // The service is invoked by application, service and method name. The argument array must
        // keep the remote method's parameter order, and the result is cast to QFilter.
        return (QFilter) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService", "getDataRule", new Object[]{userId, appId, entityNumber, permItemId, customParam});
    }
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNumber, String permItemId){
        // The second argument is a fixed code and the last is false for every call; only user,
        // app, entity and permission item vary.
        return PermissionServiceHelper.getAllPermOrgs(userId, "25", appId, entityNumber, permItemId, false);
    }
}
