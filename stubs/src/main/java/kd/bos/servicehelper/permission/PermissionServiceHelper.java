// Stand-in for the host platform: answers permission questions from the grants set in the host (Host.grant); none by default.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.host.Host;
import kd.bos.permission.api.HasPermOrgResult;

public final class PermissionServiceHelper {
    /** The permission item that stands for viewing a form. */
    public static final String VIEW_ITEM = "view";

    private PermissionServiceHelper() {
    }

    public static boolean hasSpecificPerm(long userId, String entityNumber, String permItemId) {
        return Host.granted(userId, entityNumber, permItemId) != null;
    }

    public static boolean hasSpecificPerm(long userId, String orgViewType, String appId, String entityNumber, String permItemId) {
        return hasSpecificPerm(userId, entityNumber, permItemId);
    }

    public static boolean hasViewPermission(long userId, String appId, String entityNumber) {
        return hasSpecificPerm(userId, entityNumber, VIEW_ITEM);
    }

    /** The orgs granted: all orgs when so granted, none when not granted. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNumber, String permItemId) {
        Set<Long> orgs = Host.granted(userId, entityNumber, permItemId);
        if (orgs == null) {
            return new HasPermOrgResult(false, new ArrayList<>());
        }
        List<Long> list = new ArrayList<>(orgs);
        boolean all = list.remove(Long.valueOf(-1L));
        return new HasPermOrgResult(all, list);
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNumber, String permItemId,
        boolean includeSub) {
        return getAllPermOrgs(userId, appId, entityNumber, permItemId);
    }
}
