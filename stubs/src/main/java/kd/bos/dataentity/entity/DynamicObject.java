// Stand-in for the host platform: an entity's data, values held by property name; dotted paths follow references
// and entries, a basedata reference keeps its id (readable as <name>_id or <name>.id) and is loaded from the store on read.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.host.Host;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;
    private boolean fromDatabase;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectType itemType = ((DynamicCollectionProperty) property).getItemType();
                values.put(property.getName(), property instanceof MulBasedataProp
                    ? new MulBasedataDynamicObjectCollection(itemType, this) : new DynamicObjectCollection(itemType, this));
            } else if (property instanceof DynamicProperty) {
                Object def = ((DynamicProperty) property).getDefaultValue();
                values.put(property.getName(), def instanceof LocaleString ? new OrmLocaleValue((LocaleString) def) : def);
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /** Whether this object was read from the store. */
    public boolean isFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null || refOf(name) != null;
    }

    public Object getPkValue() {
        // This stub always reads the property named "id", whereas the platform reads whatever
        // property the type declares as its primary key.
        return get("id");
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public Object get(int index) {
        return get(type.getProperties().get(index).getName());
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            String rest = name.substring(dot + 1);
            IDataEntityProperty first = type.getProperty(name.substring(0, dot));
            if (first instanceof BasedataProp && "id".equalsIgnoreCase(rest)) {
                Object value = values.get(first.getName());
                return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
            }
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            if (head instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) head;
                return rows.isEmpty() ? null : rows.get(0).get(rest);
            }
            if (head == null && "id".equalsIgnoreCase(rest)) {
                return null;
            }
            return head == null ? null : failNoProperty(name);
        }
        IDataEntityProperty property = type.getProperty(name);
        if (property instanceof BasedataProp) {
            return reference((BasedataProp) property);
        }
        if (property != null) {
            return values.get(property.getName());
        }
        BasedataProp ref = refOf(name);
        if (ref != null) {
            Object value = values.get(ref.getName());
            return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        }
        return failNoProperty(name);
    }

    public void set(IDataEntityProperty property, Object value) {
        set(property.getName(), value);
    }

    public void set(String name, Object value) {
        IDataEntityProperty property = type.getProperty(name);
        if (property == null) {
            BasedataProp ref = refOf(name);
            if (ref == null) {
                failNoProperty(name);
            }
            property = ref;
        }
        if (property instanceof DynamicCollectionProperty && value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values.get(property.getName());
            if (rows != value) {
                rows.clear();
                rows.addAll((DynamicObjectCollection) value);
            }
            return;
        }
        values.put(property.getName(), convert(property, value));
    }

    /** The basedata property whose id is read under this name (x_id), or null. */
    private BasedataProp refOf(String name) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof BasedataProp && name.equalsIgnoreCase(((BasedataProp) property).getRefIdPropName())) {
                return (BasedataProp) property;
            }
        }
        return null;
    }

    private Object reference(BasedataProp property) {
        Object value = values.get(property.getName());
        if (value == null || value instanceof DynamicObject || isZero(value)) {
            return value instanceof DynamicObject ? value : null;
        }
        DynamicObject loaded = Host.load(property.getBaseEntityId(), value);
        if (loaded != null) {
            values.put(property.getName(), loaded);
        }
        return loaded;
    }

    private static boolean isZero(Object value) {
        return value instanceof Number && ((Number) value).longValue() == 0L || "".equals(value) || "0".equals(value);
    }

    private static Object convert(IDataEntityProperty property, Object value) {
        Class<?> target = property.getPropertyType();
        if (value == null || target.isInstance(value)) {
            return value;
        }
        if (target == Long.class && (value instanceof Number || value instanceof String)) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }
        if (target == Integer.class && (value instanceof Number || value instanceof String)) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (target == BigDecimal.class && (value instanceof Number || value instanceof String)) {
            return new BigDecimal(value.toString().trim());
        }
        if (target == Boolean.class && value instanceof String) {
            return "1".equals(value) || Boolean.parseBoolean((String) value);
        }
        if (target == String.class && !(value instanceof DynamicObject)) {
            return value.toString();
        }
        if (target == LocaleString.class && value instanceof String) {
            return new OrmLocaleValue((String) value);
        }
        return value;
    }

    private Object failNoProperty(String name) {
        throw new IllegalArgumentException("实体" + type.getName() + "中不存在名为" + name + "的属性");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || Boolean.parseBoolean(value.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || "".equals(value)) {
            return BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public LocaleString getLocaleString(String name) {
        Object value = get(name);
        return value instanceof String ? new LocaleString((String) value) : (LocaleString) value;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    /** An object of no declared type, with no properties (the value it stands for is set in its place). */
    public DynamicObject() {
        this(new DynamicObjectType());
    }

    public DynamicObject getDynamicObject(int index) {
        return (DynamicObject) get(index);
    }
}
