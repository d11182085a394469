// Stand-in for the host platform: a data set over rows of the host's store, with the selected columns.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class RowsDataSet implements DataSet {
    private final List<String> columns = new ArrayList<>();
    private final List<DynamicObject> rows;
    private boolean closed;

    public RowsDataSet(String selectFields, List<DynamicObject> rows) {
        for (String column : selectFields.split(",")) {
            columns.add(column.trim());
        }
        this.rows = rows;
    }

    @Override
    public Iterator<Row> iterator() {
        if (closed) {
            throw new IllegalStateException("the data set is closed");
        }
        List<Row> result = new ArrayList<>();
        for (DynamicObject object : rows) {
            result.add(new Row() {
                @Override
                public Object get(int index) {
                    return object.get(columns.get(index));
                }

                @Override
                public Object get(String name) {
                    return object.get(name);
                }
            });
        }
        return result.iterator();
    }

    @Override
    public void close() {
        closed = true;
    }
}
