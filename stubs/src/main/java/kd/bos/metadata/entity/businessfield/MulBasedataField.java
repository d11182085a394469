// Stand-in for the host platform: the design metadata of a multi-basedata field.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.EntityMetadata;

public class MulBasedataField extends BasedataField {
    public void setAllowAutoList(boolean value) {
        set("allowAutoList", value);
    }

    public void setCacheLookUpList(boolean value) {
        set("cacheLookUpList", value);
    }

    public void setFieldName(String value) {
        set("fieldName", value);
    }

    public void setLableHyperlink(boolean value) {
        set("lableHyperlink", value);
    }

    public void setOrgFuncs(String value) {
        set("orgFuncs", value);
    }

    public void setEntityMetadata(EntityMetadata value) {
        set("entityMetadata", value);
    }
}
