// Stand-in for the host platform: the values of a permission dimension a user holds (or all of them).
package kd.hr.hbp.common.model;

import java.util.ArrayList;
import java.util.List;

public class DimValueResult implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private boolean all;
    private List<Object> values = new ArrayList<>();

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public List<Object> getValues() {
        return values;
    }

    public void setValues(List<Object> values) {
        this.values = values;
    }

    /** The values held, as ids in text. */
    public java.util.Set<String> getDimValueIds() {
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        for (Object value : values) {
            ids.add(String.valueOf(value));
        }
        return ids;
    }
}
