// Stand-in for the host platform: its one registry of entity types, its one store (a table of rows per entity,
// read and written as copies, its writes undone when their transaction rolls back) and its one registry of remote
// services; whoever runs a job declares and registers here.
package kd.bos.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public final class Host {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000000000000L);
    private static final Map<String, Set<Long>> GRANTS = new ConcurrentHashMap<>();
    private static final ThreadLocal<Deque<Transaction>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    private Host() {
    }

    /** Forgets every type, row and service: each run starts from nothing. */
    public static void reset() {
        TYPES.clear();
        TABLES.clear();
        SERVICES.clear();
        GRANTS.clear();
        OPEN.remove();
    }

    // ---- entity types ----

    public static <T extends MainEntityType> T declare(T type) {
        TYPES.put(type.getName(), type);
        return type;
    }

    public static MainEntityType type(String entityName) {
        MainEntityType type = TYPES.get(entityName);
        if (type == null) {
            throw new KDBizException("元数据" + entityName + "不存在");
        }
        return type;
    }

    public static boolean isDeclared(String entityName) {
        return TYPES.containsKey(entityName);
    }

    // ---- store ----

    public static long genId() {
        return IDS.incrementAndGet();
    }

    /** Stores a copy of the object (and its entry rows), giving ids to those that have none. */
    public static DynamicObject save(DynamicObject object) {
        giveIds(object);
        String entityName = object.getDynamicObjectType().getName();
        Object key = key(object.getPkValue());
        journal(entityName, key, table(entityName).put(key, stored(object)));
        return object;
    }

    /** Stores a copy of the object in place of its stored row, as an update does: an object not stored stays so. */
    public static DynamicObject update(DynamicObject object) {
        giveIds(object);
        String entityName = object.getDynamicObjectType().getName();
        Object key = key(object.getPkValue());
        DynamicObject replaced = table(entityName).replace(key, stored(object));
        if (replaced != null) {
            journal(entityName, key, replaced);
        }
        return object;
    }

    private static DynamicObject stored(DynamicObject object) {
        DynamicObject stored = copy(object);
        stored.setFromDatabase(true);
        object.setFromDatabase(true);
        return stored;
    }

    private static void giveIds(DynamicObject object) {
        Object pk = object.getPkValue();
        if (pk == null || "".equals(pk) || pk instanceof Number && ((Number) pk).longValue() == 0L) {
            object.set("id", genId());
        }
        for (IDataEntityProperty property : object.getDynamicObjectType().getProperties()) {
            if (property instanceof DynamicCollectionProperty && !(property instanceof MulBasedataProp)) {
                for (DynamicObject row : object.getDynamicObjectCollection(property.getName())) {
                    giveIds(row);
                }
            }
        }
    }

    public static DynamicObject load(String entityName, Object pk) {
        Map<Object, DynamicObject> table = TABLES.get(entityName);
        DynamicObject stored = table == null || pk == null ? null : table.get(key(pk));
        return stored == null ? null : copy(stored);
    }

    /** Copies of the stored rows that meet all the filters, in the order they were first stored. */
    public static List<DynamicObject> query(String entityName, QFilter... filters) {
        List<DynamicObject> rows = new ArrayList<>();
        Map<Object, DynamicObject> table = TABLES.get(entityName);
        if (table != null) {
            List<DynamicObject> stored;
            synchronized (table) {
                stored = new ArrayList<>(table.values());
            }
            for (DynamicObject row : stored) {
                if (QFilter.testAll(row, filters)) {
                    rows.add(copy(row));
                }
            }
        }
        return rows;
    }

    public static int delete(String entityName, QFilter... filters) {
        List<Object> keys = new ArrayList<>();
        for (DynamicObject row : query(entityName, filters)) {
            keys.add(key(row.getPkValue()));
        }
        Map<Object, DynamicObject> table = table(entityName);
        for (Object key : keys) {
            DynamicObject removed = table.remove(key);
            if (removed != null) {
                journal(entityName, key, removed);
            }
        }
        return keys.size();
    }

    // ---- transactions ----

    /** A transaction open on one thread: the rows its store writes replaced (null where there was none), and its rollback mark. */
    public static final class Transaction {
        private final List<Object[]> replaced = new ArrayList<>();
        private boolean rollback;

        public void markRollback() {
            rollback = true;
        }
    }

    /** The innermost transaction open on this thread, or none. */
    public static Transaction current() {
        return OPEN.get().peek();
    }

    /** Opens a transaction on this thread: the store writes made here until it ends go to its journal. */
    public static Transaction begin() {
        Transaction transaction = new Transaction();
        OPEN.get().push(transaction);
        return transaction;
    }

    /** Ends the transaction: marked for rollback, the rows its writes replaced come back, newest first;
     * otherwise its journal goes to the enclosing transaction, if one is open. */
    public static void end(Transaction transaction) {
        Deque<Transaction> open = OPEN.get();
        open.remove(transaction);
        if (transaction.rollback) {
            for (int i = transaction.replaced.size() - 1; i >= 0; i--) {
                Object[] write = transaction.replaced.get(i);
                Map<Object, DynamicObject> table = table((String) write[0]);
                if (write[2] == null) {
                    table.remove(write[1]);
                } else {
                    table.put(write[1], (DynamicObject) write[2]);
                }
            }
        } else if (!open.isEmpty()) {
            open.peek().replaced.addAll(transaction.replaced);
        }
    }

    private static void journal(String entityName, Object key, DynamicObject replaced) {
        Transaction transaction = current();
        if (transaction != null) {
            transaction.replaced.add(new Object[] {entityName, key, replaced});
        }
    }

    private static Map<Object, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        String text = String.valueOf(pk);
        return text.matches("-?\\d{1,18}") ? (Object) Long.parseLong(text) : text;
    }

    /** A deep copy; references are kept by id and read from the store again when used. */
    public static DynamicObject copy(DynamicObject object) {
        DynamicObject copy = new DynamicObject(object.getDynamicObjectType());
        copy.setFromDatabase(object.isFromDatabase());
        for (IDataEntityProperty property : object.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (property instanceof BasedataProp) {
                copy.set(((BasedataProp) property).getRefIdPropName(), object.get(((BasedataProp) property).getRefIdPropName()));
            } else if (property instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                for (DynamicObject row : object.getDynamicObjectCollection(name)) {
                    rows.add(copy(row));
                }
            } else {
                Object value = object.get(name);
                copy.set(name, value instanceof LocaleString ? new OrmLocaleValue((LocaleString) value) : value);
            }
        }
        return copy;
    }

    // ---- remote services ----

    public static void register(String app, String serviceName, Object service) {
        SERVICES.put(app + "/" + serviceName, service);
    }

    /** Calls the public method of that name and argument count on the service registered under (app, name). */
    public static Object invoke(String app, String serviceName, String methodName, Object... args) {
        Object service = SERVICES.get(app + "/" + serviceName);
        if (service == null) {
            throw new KDBizException("微服务" + app + "." + serviceName + "不存在");
        }
        Object[] actual = args == null ? new Object[0] : args;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == actual.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(service, actual);
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                }
            }
        }
        throw new KDBizException("微服务" + app + "." + serviceName + "没有方法" + methodName);
    }

    /** The declared entity types, for the parts that look at all of them (the SQL mirror). */
    public static Collection<MainEntityType> types() {
        return TYPES.values();
    }

    // ---- permissions ----

    /** Grants a user a permission item on an entity, in the given orgs (none given: in all orgs). */
    public static void grant(long userId, String entityNumber, String permItemId, Long... orgIds) {
        Set<Long> orgs = GRANTS.computeIfAbsent(userId + "/" + entityNumber + "/" + permItemId,
            key -> Collections.synchronizedSet(new LinkedHashSet<>()));
        if (orgIds.length == 0) {
            orgs.add(-1L);
        }
        Collections.addAll(orgs, orgIds);
    }

    /** The orgs a grant covers: null when not granted, containing -1 when granted in all orgs. */
    public static Set<Long> granted(long userId, String entityNumber, String permItemId) {
        return GRANTS.get(userId + "/" + entityNumber + "/" + permItemId);
    }
}
