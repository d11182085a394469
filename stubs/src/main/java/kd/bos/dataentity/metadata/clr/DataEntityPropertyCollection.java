// Stand-in for the host platform: the ordered properties of an entity type, also found by name.
package kd.bos.dataentity.metadata.clr;

import kd.bos.dataentity.metadata.IComplexProperty;

import java.util.List;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {
    private static final long serialVersionUID = 1L;

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty property : this) {
            if (property.getName().equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    /** The reference (basedata) properties. */
    public List<IComplexProperty> getComplexProperties(boolean onlyDbProperty) {
        // This stub ignores onlyDbProperty and returns every complex property, whereas the
        // platform leaves out properties the store ignores when it is true.
        List<IComplexProperty> list = new ArrayList<>();
        for (IDataEntityProperty property : this) {
            if (property instanceof IComplexProperty) {
                list.add((IComplexProperty) property);
            }
        }
        return list;
    }

    /** The simple (value) properties; with onlyDbProperty, those that are stored. */
    public List<ISimpleProperty> getSimpleProperties(boolean onlyDbProperty) {
        List<ISimpleProperty> list = new ArrayList<>();
        for (IDataEntityProperty property : this) {
            if (property instanceof ISimpleProperty && !(onlyDbProperty && property.isDbIgnore())) {
                list.add((ISimpleProperty) property);
            }
        }
        return list;
    }
}
