// Stand-in for the host platform: the list data provider of HR query lists read by SQL: keeps its query type and whether it unions; its rows come from the one store.
package kd.hr.hbp.business.service.query.ksql;

import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListDataProvider;

public class KsqlListDataProvider extends ListDataProvider {
    private final String queryType;
    private final boolean useUnion;

    public KsqlListDataProvider(IFormView view, KsqlConfig config, String queryType, boolean useUnion, boolean lazy) {
        this.queryType = queryType;
        this.useUnion = useUnion;
    }

    public String getQueryType() {
        return queryType;
    }

    public boolean isUseUnion() {
        return useUnion;
    }
}
