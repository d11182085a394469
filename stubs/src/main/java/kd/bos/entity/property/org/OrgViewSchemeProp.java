// Stand-in for the host platform: the org view scheme of an org field.
package kd.bos.entity.property.org;

import kd.bos.entity.property.FieldProp;

public class OrgViewSchemeProp extends FieldProp {
    private static final long serialVersionUID = 1L;
}
