// Stand-in for the host platform: answers entity types from the one registry of declared types (Host).
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.host.Host;

public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String entityName) {
        return Host.type(entityName);
    }
}
