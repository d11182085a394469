// Stand-in for the host platform: the type of a stored entity (a form, a bill, basedata); declared in EntityMetadataCache.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;

import java.util.Map;

import java.util.LinkedHashMap;

public class MainEntityType extends EntityType {
    private static final long serialVersionUID = 1L;

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    private String inheritPath;

    /** The fields (not the entries) by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            if (!(property instanceof kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty)
                || property instanceof kd.bos.entity.property.MulBasedataProp) {
                fields.put(property.getName(), property);
            }
        }
        return fields;
    }

    public IDataEntityProperty findProperty(String name) {
        return getProperty(name);
    }

    /** The ids of the templates this entity inherits from, comma-separated. */
    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }
}
