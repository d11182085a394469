/*
 * Static helpers that ask HR permission services what the current user may see on the personnel
 * file form. Each method reads the current user id from RequestContext. It passes that id, the
 * same fixed second argument, FORM_ID or caller-supplied entity names, and PERMITEM_ID to a remote
 * hrcs service or to PermissionServiceHelper. Results come back cast to the expected type. No
 * state is kept apart from the two constants, so the methods can be called in any order.
 */
package kd.sdk.hr.hspm.business.service;

import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;
import kd.sdk.annotation.SdkService;

/**
 * @description： 提供 人员档案 数据权限编号
 */
@SdkService(name = "调用权限服务")
public class ErManFileQfilter {

    private static final String FORM_ID = "hspm_erfilequery"; //人员档案
    private static final String PERMITEM_ID = "47150e89000000ac"; //查看

    /**
     * 获取人员档案权限
     *
     * @param entityName
     * @param permEntityName
     * @return kd.hr.hbp.common.model.DimValueResult
     */
    public static DimValueResult getFieldMapQFilter(String entityName, String permEntityName) {

        // The arguments are positional in the Object array, so their order must match the remote
        // getEntityDimValue signature. The cast throws ClassCastException if the service returns
        // any other non-null type.
        return (DimValueResult) HRMServiceHelper.invokeBizService("hrmp", "hrcs",
                "IHRCSBizDataPermissionService", "getEntityDimValue",
                new Object[]{RequestContext.get().getCurrUserId(), "1WXBPN7+OHJZ",
                        entityName, PERMITEM_ID, permEntityName});
    }

    /**
     * 记录集 通过数据权限规则过滤
     *
     * @return kd.bos.orm.query.QFilter
     */
    public static QFilter getPermQFilter() {
        // An empty immutable map is passed as the fifth argument rather than null, so no extra
        // rule parameters are sent.
        return (QFilter) HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService",
                "getDataRule", new Object[]{RequestContext.get().getCurrUserId(),
                        "1WXBPN7+OHJZ", FORM_ID, PERMITEM_ID, Collections.emptyMap()});
    }

    /**
     * 若有所有权限.无需过滤.若无所有权限,则需传入有权限的组织.
     *
     * @return kd.bos.orm.query.QFilter
     */
    public static QFilter getOrgPermQfilter() {
        QFilter orgQFilter = null;
        // The check uses the same user, form and permission item as getPermQFilter, so both
        // filters describe the same access.
        HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                "1WXBPN7+OHJZ", FORM_ID, PERMITEM_ID);
        // A null result means no org condition. That covers both a null lookup and a user with
        // all-org permission, so callers must null-check before combining it with other filters.
        // For example, permitted orgs {100, 200} give the filter org in [100, 200].
        if (allPermOrgs != null && !allPermOrgs.hasAllOrgPerm()) {
            orgQFilter = new QFilter("org", "in", allPermOrgs.getHasPermOrgs());
        }
        return orgQFilter;
    }

    /**
     * 判断是否有权限
     *
     * @return boolean
     */
    public static boolean hasPermission() {
        // Only view permission on FORM_ID is checked here; PERMITEM_ID is not used.
        return PermissionServiceHelper.hasViewPermission(RequestContext.get().getCurrUserId(),
                "1WXBPN7+OHJZ", FORM_ID);
    }

    /**
     * 获取行政组织的权限
     *
     * @param entityName
     * @param permEntityName
     * @return : kd.hr.hbp.common.model.AuthorizedOrgResult
     */
    public static AuthorizedOrgResult getAdminOrgAuth(String entityName, String permEntityName) {
        // Takes the same leading arguments as getFieldMapQFilter, plus a trailing boolean true as
        // the sixth positional argument.
        return (AuthorizedOrgResult) HRMServiceHelper.invokeBizService("hrmp", "hrcs",
                "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgsF7",
                new Object[]{RequestContext.get().getCurrUserId(), "1WXBPN7+OHJZ",
                        entityName, PERMITEM_ID, permEntityName, true});
    }
}
