// Stand-in for the host platform: the ORM's id generator; ids count up from the host's one counter.
package kd.bos.orm;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Host;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Host.genId();
    }

    public long genLongId(DynamicObjectType type) {
        return Host.genId();
    }

    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Host.genId();
        }
        return ids;
    }
}
