// Stand-in for the host platform: the org view scheme of an org field.
package kd.bos.entity.property.org;

public class OrgViewSchemeProp extends kd.bos.entity.property.FieldProp {
    private static final long serialVersionUID = 1L;
}
