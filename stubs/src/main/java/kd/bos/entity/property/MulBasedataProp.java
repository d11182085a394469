// Stand-in for the host platform: several references to rows of another entity, each row holding fbasedataid.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends DynamicCollectionProperty {
    private static final long serialVersionUID = 1L;

    private String baseEntityId;
    private boolean mustInput;
    private String displayProp;
    private String lookupProp;

    public MulBasedataProp() {
    }

    public MulBasedataProp(String name, String baseEntityId) {
        super(name, null);
        this.baseEntityId = baseEntityId;
        DynamicObjectType rowType = new DynamicObjectType(name);
        rowType.register(new LongProp("id"));
        rowType.register(new BasedataProp("fbasedataid", baseEntityId));
        setItemType(rowType);
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    public String getLookupProp() {
        return lookupProp;
    }

    public void setLookupProp(String lookupProp) {
        this.lookupProp = lookupProp;
    }
}
