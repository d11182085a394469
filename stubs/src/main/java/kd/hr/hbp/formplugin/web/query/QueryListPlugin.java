// Stand-in for the host platform: the HR query list plug-in (named here only as a logger's name).
package kd.hr.hbp.formplugin.web.query;

import kd.bos.list.plugin.AbstractListPlugin;

public class QueryListPlugin extends AbstractListPlugin {
}
