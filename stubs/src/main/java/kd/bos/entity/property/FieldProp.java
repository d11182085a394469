// Stand-in for the host platform: a field of an entity, with its must-input flag and default value.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class FieldProp extends DynamicSimpleProperty {
    private static final long serialVersionUID = 1L;

    protected boolean mustInput;

    public FieldProp() {
    }

    public FieldProp(String name, Class<?> propertyType, Object defValue) {
        super(name, propertyType, defValue);
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
