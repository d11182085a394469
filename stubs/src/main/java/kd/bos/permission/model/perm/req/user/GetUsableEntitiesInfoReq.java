// Stand-in for the host platform: a request for the entities a user may use: the user, the model types asked for and
// the apps left out.
package kd.bos.permission.model.perm.req.user;

import java.io.Serializable;
import java.util.Set;

public class GetUsableEntitiesInfoReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Long userId;
    private final Set<String> modelTypes;
    private final Set<String> excludeAppIds;

    public GetUsableEntitiesInfoReq(Long userId, Set<String> modelTypes, Set<String> excludeAppIds) {
        this.userId = userId;
        this.modelTypes = modelTypes;
        this.excludeAppIds = excludeAppIds;
    }

    public Long getUserId() {
        return userId;
    }

    public Set<String> getModelTypes() {
        return modelTypes;
    }

    public Set<String> getExcludeAppIds() {
        return excludeAppIds;
    }
}
