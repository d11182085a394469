// Stand-in for the host platform: a tab container; selecting a tab reaches the tab select listeners added to it.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Container {
    private final List<TabSelectListener> tabSelectListeners = new ArrayList<>();
    private String selected;

    public void addTabSelectListener(TabSelectListener listener) {
        tabSelectListeners.add(listener);
    }

    /** What the host does when the user selects the tab of that key. */
    public void select(String tabKey) {
        selected = tabKey;
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        new ArrayList<>(tabSelectListeners).forEach(listener -> listener.tabSelected(event));
    }

    public String getSelected() {
        return selected;
    }
}
