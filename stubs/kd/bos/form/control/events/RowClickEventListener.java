/* Stand-in of the host platform: listens to grid row clicks. */
package kd.bos.form.control.events;

public interface RowClickEventListener {
    void entryRowClick(RowClickEvent evt);
}
