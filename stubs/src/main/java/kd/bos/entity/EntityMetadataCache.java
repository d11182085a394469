// Stand-in for the host platform: answers entity types from the one registry of declared types (Host).
package kd.bos.entity;

import java.util.Set;

import kd.bos.host.Host;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        return Host.type(entityName);
    }

    /** The entity type restricted to the selected properties; the stand-in's types hold them all, so the type itself. */
    public static MainEntityType getSubDataEntityType(String entityName, Set<String> properties) {
        return Host.type(entityName);
    }
}
