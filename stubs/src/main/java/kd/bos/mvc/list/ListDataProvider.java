// Stand-in for the host platform: gives a list its rows: the stored rows of the list's entity that meet its filters, in its order.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {
    /** Rows of the entity meeting all filters, ordered by the comma-separated fields of orderBy ("desc" after a field reverses it). */
    public List<DynamicObject> getData(String entityName, List<QFilter> filters, String orderBy) {
        List<DynamicObject> rows = new ArrayList<>(Host.query(entityName, filters.toArray(new QFilter[0])));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> next = Comparator.comparing(row -> sortKey(row.get(words[0])),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
                next = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? next.reversed() : next;
                order = order == null ? next : order.thenComparing(next);
            }
            rows.sort(order);
        }
        return rows;
    }

    /** A reference sorts by its id, any other value as it is. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable sortKey(Object value) {
        Object key = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        return key instanceof Comparable ? (Comparable) key : key == null ? null : String.valueOf(key);
    }
}
