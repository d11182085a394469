// Stand-in for the host platform: the permission service, reached through ServiceFactory.
package kd.bos.permission.api;

import kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq;

public interface PermissionService {
    /** The entities the user may use, as a JSON array. */
    String getUsableEntitiesInfo(GetUsableEntitiesInfoReq req);
}
