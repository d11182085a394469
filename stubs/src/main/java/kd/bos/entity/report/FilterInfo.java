// Stand-in for the host platform: the filter values a report runs with, by field name.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FilterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(String name) {
        return values.get(name);
    }

    public void addFilterItem(String name, Object value) {
        values.put(name, value);
    }
}
