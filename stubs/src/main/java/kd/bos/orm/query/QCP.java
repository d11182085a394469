// Stand-in for the host platform: the comparison operators of a QFilter, as the code names them.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String not_equals = "!=";
    public static final String more_than = ">";
    public static final String in = "in";
}
