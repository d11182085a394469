// Stand-in for the host platform: data access for one entity, reading and writing the host's one store (Host).
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(Host.type(entityName));
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = Host.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return Host.load(entityName, pk);
    }

    public DynamicObject queryOne(Object pk) {
        return Host.load(entityName, pk);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    /** The rows that meet the filters, sorted by "field [asc|desc], ..." where an order is given. */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Host.query(entityName, filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> next = Comparator.comparing(row -> (Comparable) row.get(words[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
                if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            rows.sort(order);
        }
        return rows.toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        return new DynamicObjectCollection(Host.type(entityName), null, Arrays.asList(query(selectFields, filters)));
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        return queryOne(selectFields, filters);
    }

    public DynamicObject loadSingle(Object pk) {
        return Host.load(entityName, pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne("", new QFilter[] {filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query("", filters);
    }

    public boolean isExists(QFilter[] filters) {
        return !Host.query(entityName, filters).isEmpty();
    }

    public boolean isExists(QFilter filter) {
        return !Host.query(entityName, filter).isEmpty();
    }

    public boolean isExists(Object pk) {
        return Host.load(entityName, pk) != null;
    }

    public Object saveOne(DynamicObject object) {
        return Host.save(object).getPkValue();
    }

    public Object[] save(DynamicObject[] objects) {
        return save(Arrays.asList(objects));
    }

    public Object[] save(DynamicObjectCollection objects) {
        return save((Collection<DynamicObject>) objects);
    }

    private Object[] save(Collection<DynamicObject> objects) {
        List<Object> pks = new ArrayList<>();
        for (DynamicObject object : objects) {
            pks.add(Host.save(object).getPkValue());
        }
        return pks.toArray();
    }

    public void updateOne(DynamicObject object) {
        Host.save(object);
    }

    /** Writes the objects that are stored; an update adds no row. */
    public void update(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Host.update(object);
        }
    }

    public void deleteByFilter(QFilter[] filters) {
        Host.delete(entityName, filters);
    }

    /** The first top rows that meet the filters, in the order given. */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top) {
        DynamicObject[] rows = query(selectFields, filters, orderBy);
        return Arrays.copyOf(rows, Math.min(rows.length, Math.max(top, 0)));
    }

    /** The stored objects of those ids. */
    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject row = Host.load(entityName, pk);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows.toArray(new DynamicObject[0]);
    }

    /** The rows of another entity that meet the filters. */
    public DynamicObject[] loadDynamicObjectArray(String entityName, QFilter[] filters) {
        return Host.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public int count(String algoKey, QFilter[] filters) {
        return Host.query(entityName, filters).size();
    }
}
