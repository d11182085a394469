// Stand-in for the host platform: builds the insert script ("sql") for the rows of a table that meet a where
// clause, read through the host's embedded database (HostSql).
package kd.bos.sqlscript;

import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.db.DBRoute;
import kd.bos.host.HostSql;

public class PreInsDataScriptBuilder {
    public Map<String, Object> genInsertSQLScript(DBRoute route, String tableName, String selectField, String where,
                                                  Object orderBy, Object option) {
        String sql = "SELECT " + selectField + " FROM " + tableName + (where == null || where.isEmpty() ? "" : " WHERE " + where);
        String script = HostSql.query(sql, null, rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            StringBuilder text = new StringBuilder();
            while (rs.next()) {
                text.append("INSERT INTO ").append(tableName).append(" (").append(selectField).append(") VALUES (");
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (i > 1) {
                        text.append(", ");
                    }
                    if (value == null) {
                        text.append("NULL");
                    } else if (value instanceof Number) {
                        text.append(value);
                    } else if (value instanceof Date) {
                        text.append("{ts '").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value)).append("'}");
                    } else {
                        text.append('\'').append(value.toString().replace("'", "''")).append('\'');
                    }
                }
                text.append(");\n");
            }
            return text.toString();
        });
        Map<String, Object> result = new HashMap<>();
        result.put("sql", script);
        return result;
    }
}
