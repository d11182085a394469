// Stand-in for the host platform: the list data provider of HR query lists read from the search index; its rows come from the one store.
package kd.hr.hbp.business.service.query.es;

import kd.bos.mvc.list.ListDataProvider;

public class EsListDataProvider extends ListDataProvider {
    private final String pageId;

    public EsListDataProvider(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }
}
