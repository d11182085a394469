// Stand-in for the host platform: a column of a list's filter scheme (kept by field name on the list view), with its default value.
package kd.bos.filter;

public class FilterColumn {
    private Object defaultValue;

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
