// Stand-in for the host platform: the base of mobile form plug-ins; a context menu click reaches contextMenuClick.
package kd.bos.form.plugin;

import kd.bos.form.events.ContextMenuClickEvent;

public class AbstractMobFormPlugin extends AbstractFormPlugin {
    public void contextMenuClick(ContextMenuClickEvent evt) {
    }
}
