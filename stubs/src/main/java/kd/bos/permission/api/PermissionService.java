// Stand-in for the host platform: the permission service, reached through ServiceFactory.
package kd.bos.permission.api;

public interface PermissionService {
    /** The entities the user may use, as a JSON array. */
    String getUsableEntitiesInfo(kd.bos.permission.model.perm.req.user.GetUsableEntitiesInfoReq req);
}
