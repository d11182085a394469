// Stand-in for the host platform: copies the values of one object onto another, property by property where both have
// it (entry rows as new rows, references by id), leaving out the names asked.
package kd.hr.hbp.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.host.Host;

public class HRDynamicObjectUtils {
    public static void copy(DynamicObject source, DynamicObject target) {
        copy(source, target, Collections.emptySet());
    }

    /** Copies all but the properties named in ignoreKeys. */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreKeys) {
        DynamicObject values = Host.copy(source);
        for (IDataEntityProperty property : target.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            IDataEntityProperty from = source.getDynamicObjectType().getProperty(name);
            if (from == null || ignoreKeys.contains(name)) {
                continue;
            }
            if (property instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                rows.clear();
                for (DynamicObject row : values.getDynamicObjectCollection(name)) {
                    DynamicObject newRow = new DynamicObject(rows.getDynamicObjectType());
                    copy(row, newRow);
                    rows.add(newRow);
                }
            } else if (from instanceof BasedataProp) {
                target.set(name, source.get(((BasedataProp) from).getRefIdPropName()));
            } else if (!(from instanceof DynamicCollectionProperty)) {
                target.set(name, values.get(name));
            }
        }
    }

    /** The object's values by property name (references by id, entries as lists of such maps). */
    public static Map<String, Object> convertDynamicObjectToMap(DynamicObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty property : object.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (property instanceof BasedataProp) {
                map.put(name, object.get(((BasedataProp) property).getRefIdPropName()));
            } else if (property instanceof DynamicCollectionProperty) {
                List<Object> rows = new ArrayList<>();
                for (DynamicObject row : object.getDynamicObjectCollection(name)) {
                    rows.add(convertDynamicObjectToMap(row));
                }
                map.put(name, rows);
            } else {
                map.put(name, object.get(name));
            }
        }
        return map;
    }
}
