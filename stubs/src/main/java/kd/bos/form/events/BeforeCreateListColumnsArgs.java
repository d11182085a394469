// Stand-in for the host platform: the event before a list creates its columns: the columns, by key.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.Map;

import kd.bos.list.ListColumn;

public class BeforeCreateListColumnsArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    private final transient Map<String, ListColumn> columns;

    public BeforeCreateListColumnsArgs(Object source, Map<String, ListColumn> columns) {
        super(source);
        this.columns = columns;
    }

    public ListColumn getListColumn(String key) {
        return columns.get(key);
    }
}
