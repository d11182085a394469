// Stand-in for the host platform: runs raw SQL with its parameters on the host's embedded database (HostSql).
package kd.hr.hbp.common.util;

import kd.bos.db.DBRoute;
import kd.bos.host.HostSql;

public class HRDBUtil {
    public static <T> T query(DBRoute route, String sql, Object[] params, HostSql.Handler<T> handler) {
        // The route is ignored here, unlike the platform, which queries the routed database.
        return HostSql.query(sql, params, handler);
    }
}
