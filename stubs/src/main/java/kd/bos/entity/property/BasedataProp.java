// Stand-in for the host platform: a reference to a row of another entity (baseEntityId); its id reads as <name>_id.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends FieldProp implements IComplexProperty {
    private static final long serialVersionUID = 1L;

    private String baseEntityId;
    private DynamicObjectType complexType;
    private IDataEntityProperty refIdProp;
    private String refIdPropName;

    public BasedataProp() {
        super(null, DynamicObject.class, null);
    }

    public BasedataProp(String name, String baseEntityId) {
        super(name, DynamicObject.class, null);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    @Override
    public DynamicObjectType getComplexType() {
        return complexType != null ? complexType : EntityMetadataCache.getDataEntityType(baseEntityId);
    }

    public void setComplexType(DynamicObjectType complexType) {
        this.complexType = complexType;
    }

    /** The property the reference's id is read under (<name>_id where none was set). */
    public IDataEntityProperty getRefIdProp() {
        return refIdProp != null ? refIdProp : new LongProp(getRefIdPropName());
    }

    public void setRefIdProp(IDataEntityProperty refIdProp) {
        this.refIdProp = refIdProp;
    }

    public String getRefIdPropName() {
        return refIdPropName != null ? refIdPropName : name + "_id";
    }

    public void setRefIdPropName(String refIdPropName) {
        this.refIdPropName = refIdPropName;
    }
}
