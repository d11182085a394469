// Stand-in for the host platform: text typed into a basedata field, before the host looks it up; a listener may
// set the field (searchKey) and the terms (searchArgs) it is looked up by.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class BeforeSetItemValueEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    private final IDataEntityProperty property;
    private final Object value;
    private String searchKey;
    private String[] searchArgs;

    public BeforeSetItemValueEventArgs(Object source, IDataEntityProperty property, Object value) {
        super(source);
        this.property = property;
        this.value = value;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String[] getSearchArgs() {
        return searchArgs;
    }

    public void setSearchArgs(String[] searchArgs) {
        this.searchArgs = searchArgs;
    }
}
