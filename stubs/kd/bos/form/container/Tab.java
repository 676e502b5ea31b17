/* Stand-in of the host platform: a tab container; selecting a page tells its listeners. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Control {
    private final List<TabSelectListener> listeners = new ArrayList<>();
    private String currentTab;

    public Tab(String key, IFormView view) {
        super(key, view);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        listeners.add(listener);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void activeTab(String tabKey) {
        currentTab = tabKey;
        listeners.forEach(listener -> listener.tabSelected(new TabSelectEvent(this, tabKey)));
    }
}
