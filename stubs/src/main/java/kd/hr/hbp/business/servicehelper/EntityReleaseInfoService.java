// Stand-in for the host platform: the release info of HR query entities, rows of hbp_entityreleaseinfo in the one store (by entity number).
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

public final class EntityReleaseInfoService {
    private EntityReleaseInfoService() {
    }

    /** The release info of that entity, or null when none is stored. */
    public static DynamicObject getEntityReleaseInfoByName(String entityNumber) {
        List<DynamicObject> rows = Host.query("hbp_entityreleaseinfo", new QFilter("number", "=", entityNumber));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
