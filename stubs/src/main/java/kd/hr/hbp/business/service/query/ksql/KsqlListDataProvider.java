// Stand-in for the host platform: the list data provider of HR query lists read by SQL: keeps how it was set up; its rows come from the one store.
package kd.hr.hbp.business.service.query.ksql;

import kd.bos.form.IFormView;
import kd.bos.mvc.list.ListDataProvider;

public class KsqlListDataProvider extends ListDataProvider {
    private final IFormView view;
    private final KsqlConfig config;
    private final String queryType;
    private final boolean useUnion;

    public KsqlListDataProvider(IFormView view, KsqlConfig config, String queryType, boolean useUnion, boolean lazy) {
        this.view = view;
        this.config = config;
        this.queryType = queryType;
        this.useUnion = useUnion;
    }

    public IFormView getView() {
        return view;
    }

    public KsqlConfig getConfig() {
        return config;
    }

    public String getQueryType() {
        return queryType;
    }

    public boolean isUseUnion() {
        return useUnion;
    }
}
