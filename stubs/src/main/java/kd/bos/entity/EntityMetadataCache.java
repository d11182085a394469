// Stand-in for the host platform: answers entity types from the one registry of declared types (Host).
package kd.bos.entity;

import kd.bos.host.Host;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        return Host.type(entityName);
    }
}
