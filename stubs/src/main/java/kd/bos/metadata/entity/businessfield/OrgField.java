// Stand-in for the host platform: the design metadata of an org field.
package kd.bos.metadata.entity.businessfield;

import kd.bos.entity.property.org.OrgViewSchemeProp;
import kd.bos.metadata.entity.EntityMetadata;

public class OrgField extends BasedataField {
    public void setOrgFuncs(String value) {
        set("orgFuncs", value);
    }

    public void setEntityMetadata(EntityMetadata value) {
        set("entityMetadata", value);
    }

    public void setOrgViewScheme(OrgViewSchemeProp value) {
        set("orgViewScheme", value);
    }
}
