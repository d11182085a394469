// Stand-in for the host platform: the values of a permission dimension a user holds (or all of them).
package kd.hr.hbp.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DimValueResult implements Serializable {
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
    public Set<String> getDimValueIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (Object value : values) {
            ids.add(String.valueOf(value));
        }
        return ids;
    }
}
