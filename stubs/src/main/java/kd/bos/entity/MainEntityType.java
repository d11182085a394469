// Stand-in for the host platform: the type of a stored entity (a form, a bill, basedata); declared in EntityMetadataCache.
package kd.bos.entity;

public class MainEntityType extends EntityType {
    private static final long serialVersionUID = 1L;

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }
}
