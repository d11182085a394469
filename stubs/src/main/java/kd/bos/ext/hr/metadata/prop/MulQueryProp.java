// Stand-in for the host platform: an HR multi-query field.
package kd.bos.ext.hr.metadata.prop;

import kd.bos.entity.property.MulBasedataProp;

public class MulQueryProp extends MulBasedataProp {
    private static final long serialVersionUID = 1L;
}
