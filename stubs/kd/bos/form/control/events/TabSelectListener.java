/* Stand-in of the host platform: listens to tab selection. */
package kd.bos.form.control.events;

public interface TabSelectListener {
    void tabSelected(TabSelectEvent evt);
}
