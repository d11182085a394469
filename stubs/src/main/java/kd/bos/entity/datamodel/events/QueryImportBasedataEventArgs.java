// Stand-in for the host platform: the event after an import looked up the basedata its rows name: the ids found per searched entity, which listeners may replace.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryImportBasedataEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    private final transient Map<Search, List<Object>> searchResult = new LinkedHashMap<>();

    public QueryImportBasedataEventArgs(Object source) {
        super(source);
    }

    public Map<Search, List<Object>> getSearchResult() {
        return searchResult;
    }

    /** One lookup: the basedata entity searched. */
    public static class Search {
        private final String entityNumber;

        public Search(String entityNumber) {
            this.entityNumber = entityNumber;
        }

        public String getEntityNumber() {
            return entityNumber;
        }
    }
}
