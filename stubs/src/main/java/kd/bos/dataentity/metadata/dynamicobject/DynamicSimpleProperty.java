// Stand-in for the host platform: a property holding a plain value of one Java type.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.ISimpleProperty;

public class DynamicSimpleProperty extends DynamicProperty implements ISimpleProperty {
    private static final long serialVersionUID = 1L;

    protected Class<?> propertyType = Object.class;
    protected Object defValue;

    public DynamicSimpleProperty() {
    }

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defValue) {
        super(name);
        this.propertyType = propertyType;
        this.defValue = defValue;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    @Override
    public Object getDefaultValue() {
        return defValue;
    }

    public Object getDefValue() {
        return defValue;
    }

    public void setDefValue(Object defValue) {
        this.defValue = defValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defValue = defaultValue;
    }
}
