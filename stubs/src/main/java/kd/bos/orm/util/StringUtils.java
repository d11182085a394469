// Stand-in for the host platform: the ORM's string helpers, handed on to commons-lang3.
package kd.bos.orm.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }
}
