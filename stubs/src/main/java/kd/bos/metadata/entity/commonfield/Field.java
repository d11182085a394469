// Stand-in for the host platform: a field's design metadata, which creates its property.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.property.FieldProp;

public abstract class Field<T extends FieldProp> {
    protected String key;
    protected String name;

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
}
