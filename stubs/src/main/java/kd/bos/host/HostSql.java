// Stand-in for the host platform: its SQL, run by an embedded H2 database that holds, for each call, the tables of
// the declared types that name one (type alias, property aliases) filled from the one store.
package kd.bos.host;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;

/**
 * Each call builds a new private in-memory H2 database, creates and fills tables from the store's
 * current rows of every declared type, runs the one query and drops it all on close. Writes made
 * through SQL therefore never last, and results show the store as it is at call time. The platform
 * instead sends its SQL to its actual database.
 */
public final class HostSql {
    /** What the caller does with the result set. */
    public interface Handler<T> {
        T handle(ResultSet rs) throws Exception;
    }

    private HostSql() {
    }

    public static <T> T query(String sql, Object[] params, Handler<T> handler) {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:")) {
            Map<String, Map<String, String>> columns = new LinkedHashMap<>();
            Map<String, List<Map<String, Object>>> rows = new LinkedHashMap<>();
            for (DynamicObjectType type : Host.types()) {
                for (DynamicObject row : Host.query(type.getName())) {
                    mirror(type, row, null, false, columns, rows);
                }
                mirror(type, null, null, false, columns, rows);
            }
            for (Map.Entry<String, Map<String, String>> table : columns.entrySet()) {
                create(connection, table.getKey(), table.getValue(), rows.get(table.getKey()));
            }
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (int i = 0; params != null && i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
                try (ResultSet rs = statement.executeQuery()) {
                    return handler.handle(rs);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the row (or, with none, only the columns) to its type's tables, its entry rows to theirs. */
    private static void mirror(DynamicObjectType type, DynamicObject row, Object parentPk, boolean entry,
                               Map<String, Map<String, String>> columns, Map<String, List<Map<String, Object>>> rows) {
        String table = type.getAlias();
        Map<String, Map<String, Object>> values = new LinkedHashMap<>();
        Object pk = row == null ? null : row.getPkValue();
        if (entry) {
            put(values, columns, table, type instanceof SubEntryType ? "fentryid" : "fid", "BIGINT", parentPk);
        }
        for (IDataEntityProperty property : type.getProperties()) {
            String column = property.getAlias();
            if (property instanceof MulBasedataProp) {
                if (column == null || column.isEmpty()) {
                    continue;
                }
                int n = 0;
                for (DynamicObject item : row == null ? new ArrayList<DynamicObject>() : row.getDynamicObjectCollection(property.getName())) {
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("fpkid", pk + ":" + ++n);
                    line.put("fid", pk);
                    line.put("fbasedataid", item.get("fbasedataid_id"));
                    rows.computeIfAbsent(column, key -> new ArrayList<>()).add(line);
                }
                Map<String, String> cols = columns.computeIfAbsent(column, key -> new LinkedHashMap<>());
                cols.put("fpkid", "VARCHAR");
                cols.put("fid", "BIGINT");
                cols.put("fbasedataid", "BIGINT");
            } else if (property instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) property).getItemType();
                if (row == null) {
                    mirror(itemType, null, null, true, columns, rows);
                } else {
                    for (DynamicObject item : row.getDynamicObjectCollection(property.getName())) {
                        mirror(itemType, item, pk, true, columns, rows);
                    }
                }
            } else if (column != null && !column.isEmpty() && table != null && !table.isEmpty()) {
                Object value = row == null ? null : property instanceof BasedataProp
                    ? row.get(((BasedataProp) property).getRefIdPropName()) : row.get(property.getName());
                if (property instanceof MuliLangTextProp) {
                    LocaleString text = (LocaleString) value;
                    for (Map.Entry<String, String> locale : text == null ? new LocaleString().entrySet() : text.entrySet()) {
                        String key = table + "_l/" + locale.getKey();
                        put(values, columns, key, "fpkid", "VARCHAR", pk + ":" + locale.getKey());
                        put(values, columns, key, "fid", "BIGINT", pk);
                        put(values, columns, key, "flocaleid", "VARCHAR", locale.getKey());
                        put(values, columns, key, column, "VARCHAR", locale.getValue());
                    }
                    Map<String, String> cols = columns.computeIfAbsent(table + "_l", key -> new LinkedHashMap<>());
                    cols.put("fpkid", "VARCHAR");
                    cols.put("fid", "BIGINT");
                    cols.put("flocaleid", "VARCHAR");
                    cols.put(column, "VARCHAR");
                } else if (property.getTableGroup() != null && !property.getTableGroup().isEmpty()) {
                    String key = table + "_" + property.getTableGroup();
                    put(values, columns, key, "fid", "BIGINT", pk);
                    put(values, columns, key, column, sqlType(property), value);
                } else {
                    put(values, columns, table, column, sqlType(property), value);
                }
            }
        }
        if (row != null) {
            for (Map.Entry<String, Map<String, Object>> line : values.entrySet()) {
                String name = line.getKey().split("/")[0];
                rows.computeIfAbsent(name, key -> new ArrayList<>()).add(line.getValue());
            }
        }
    }

    private static void put(Map<String, Map<String, Object>> values, Map<String, Map<String, String>> columns,
                            String key, String column, String sqlType, Object value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        columns.computeIfAbsent(key.split("/")[0], name -> new LinkedHashMap<>()).putIfAbsent(column, sqlType);
        values.computeIfAbsent(key, name -> new LinkedHashMap<>()).put(column, value);
    }

    private static String sqlType(IDataEntityProperty property) {
        Class<?> type = property.getPropertyType();
        if (property instanceof BasedataProp || type == Long.class) {
            return "BIGINT";
        }
        if (type == Integer.class) {
            return "INT";
        }
        if (type == BigDecimal.class) {
            return "DECIMAL(38,10)";
        }
        return Date.class.isAssignableFrom(type) ? "TIMESTAMP" : "VARCHAR";
    }

    private static void create(Connection connection, String table, Map<String, String> cols,
                               List<Map<String, Object>> lines) throws SQLException {
        StringBuilder ddl = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        StringBuilder insert = new StringBuilder("INSERT INTO " + table + " (");
        StringBuilder marks = new StringBuilder();
        for (Map.Entry<String, String> col : cols.entrySet()) {
            ddl.append(col.getKey()).append(' ').append(col.getValue()).append(',');
            insert.append(col.getKey()).append(',');
            marks.append("?,");
        }
        ddl.setCharAt(ddl.length() - 1, ')');
        insert.setCharAt(insert.length() - 1, ')');
        marks.setLength(marks.length() - 1);
        try (PreparedStatement statement = connection.prepareStatement(ddl.toString())) {
            statement.execute();
        }
        if (lines == null) {
            return;
        }
        try (PreparedStatement statement = connection.prepareStatement(insert + " VALUES (" + marks + ")")) {
            for (Map<String, Object> line : lines) {
                int i = 0;
                for (String col : cols.keySet()) {
                    Object value = line.get(col);
                    if (value instanceof DynamicObject) {
                        value = ((DynamicObject) value).getPkValue();
                    } else if (value instanceof Boolean) {
                        value = (Boolean) value ? "1" : "0";
                    } else if (value instanceof Date) {
                        value = new Timestamp(((Date) value).getTime());
                    } else if (value != null && !(value instanceof Number)) {
                        value = value.toString();
                    }
                    statement.setObject(++i, value);
                }
                statement.execute();
            }
        }
    }
}
