// Stand-in for the host platform: the design metadata of an entry.
package kd.bos.metadata.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntryEntity extends EntityItem<Object> {
    private String key;
    /** Every value set on the entry's design, by the name of its setter. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setId(String value) {
        set("id", value);
    }

    public void setDefaultRows(int value) {
        set("defaultRows", value);
    }

    public void setKeyEntry(boolean value) {
        set("keyEntry", value);
    }

    public void setEntityMetadata(EntityMetadata value) {
        set("entityMetadata", value);
    }
}
