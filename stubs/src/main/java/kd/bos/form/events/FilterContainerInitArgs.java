// Stand-in for the host platform: the event when a list's filter container is set up: the columns of its filter scheme.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.Map;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    private final transient Map<String, FilterColumn> columns;

    public FilterContainerInitArgs(Object source, Map<String, FilterColumn> columns) {
        super(source);
        this.columns = columns;
    }

    /** The scheme's column of that field, or null when the scheme has none. */
    public FilterColumn getFilterColumn(String fieldName) {
        return columns.get(fieldName);
    }
}
