// Stand-in for the host platform: the base of HR list plug-ins that export; gives the filters the list last loaded with, as text.
package kd.hr.hbp.formplugin.web.export;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;

public class HRMultiEntityExportPlugin extends AbstractListPlugin {
    protected List<String> getQFilterStr() {
        return ((ListView) getView()).qFilters.stream().map(String::valueOf).collect(Collectors.toList());
    }
}
