// Stand-in for the host platform: the row type of an entry, with "id" and "seq".
package kd.bos.entity;

import kd.bos.entity.property.IntegerProp;

public class EntryType extends EntityType {
    private static final long serialVersionUID = 1L;

    public EntryType() {
        register(new IntegerProp("seq"));
    }

    public EntryType(String name) {
        this();
        setName(name);
    }
}
