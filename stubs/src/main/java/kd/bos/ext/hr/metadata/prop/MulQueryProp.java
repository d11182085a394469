// Stand-in for the host platform: an HR multi-query field.
package kd.bos.ext.hr.metadata.prop;

public class MulQueryProp extends kd.bos.entity.property.MulBasedataProp {
    private static final long serialVersionUID = 1L;
}
