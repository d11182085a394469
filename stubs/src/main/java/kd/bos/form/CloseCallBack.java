// Stand-in for the host platform: the callback id a closed child form answers under, and to whom.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final transient IFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
