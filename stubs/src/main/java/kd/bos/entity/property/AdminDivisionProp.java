// Stand-in for the host platform: an administrative division field (its value is the division id as text).
package kd.bos.entity.property;

public class AdminDivisionProp extends TextProp {
    private static final long serialVersionUID = 1L;
}
