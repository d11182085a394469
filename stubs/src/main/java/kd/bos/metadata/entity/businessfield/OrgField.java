// Stand-in for the host platform: the design metadata of an org field.
package kd.bos.metadata.entity.businessfield;

public class OrgField extends BasedataField {
    public void setOrgFuncs(String value) {
        set("orgFuncs", value);
    }

    public void setEntityMetadata(kd.bos.metadata.entity.EntityMetadata value) {
        set("entityMetadata", value);
    }

    public void setOrgViewScheme(kd.bos.entity.property.org.OrgViewSchemeProp value) {
        set("orgViewScheme", value);
    }
}
