// Stand-in for the host platform: a field's design metadata, which creates its property.
package kd.bos.metadata.entity.commonfield;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.FieldProp;
import kd.bos.metadata.entity.EntityItem;

public abstract class Field<T extends FieldProp> extends EntityItem<T> {
    protected String key;
    protected String name;

    /** Every other value set on the field's design, by the name of its setter. */
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract T createDynamicProperty();

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public String getId() {
        return (String) values.get("id");
    }

    public void setId(String id) {
        set("id", id);
    }

    public void setName(LocaleString name) {
        set("name", name);
        this.name = name == null ? null : name.getLocaleValue();
    }

    public boolean isMustInput() {
        return Boolean.TRUE.equals(values.get("mustInput"));
    }

    public void setMustInput(boolean mustInput) {
        set("mustInput", mustInput);
    }

    public void setEmptyText(LocaleString emptyText) {
        set("emptyText", emptyText);
    }

    /** The property this design makes, named by its key and carrying its name and must-input flag. */
    protected <P extends FieldProp> P named(P prop) {
        prop.setName(key);
        prop.setDisplayName(name == null ? null : new LocaleString(name));
        prop.setMustInput(isMustInput());
        return prop;
    }
}
