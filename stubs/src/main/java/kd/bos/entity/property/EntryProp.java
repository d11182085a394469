// Stand-in for the host platform: an entry (a collection of rows of an entry type) on an entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends DynamicCollectionProperty {
    private static final long serialVersionUID = 1L;
    private int defaultRows;

    public EntryProp() {
    }

    public EntryProp(String name, DynamicObjectType entryType) {
        super(name, entryType);
    }

    public int getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(int defaultRows) {
        this.defaultRows = defaultRows;
    }
}
