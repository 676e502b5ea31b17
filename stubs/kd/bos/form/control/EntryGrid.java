/* Stand-in of the host platform: the grid of an entry; its focus row is the entry's current row. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends Control {
    private final List<RowClickEventListener> listeners = new ArrayList<>();
    private int[] selectedRows = new int[0];

    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public String getEntryKey() {
        return getKey();
    }

    public void addRowClickListener(RowClickEventListener listener) {
        listeners.add(listener);
    }

    /** Selects rows as a user ticks them. */
    public void selectRows(int... rows) {
        selectedRows = rows;
    }

    /** Moves the focus to the row and tells the listeners, as a user's click does. */
    public void entryRowClick(int row) {
        ((AbstractFormDataModel) getView().getModel()).setEntryCurrentRowIndex(getKey(), row);
        listeners.forEach(listener -> listener.entryRowClick(new RowClickEvent(this, row)));
    }

    public EntryState getEntryState() {
        return new EntryState();
    }

    public class EntryState {
        public int getFocusRow() {
            return getView().getModel().getEntryCurrentRowIndex(getKey());
        }

        public int[] getSelectedRows() {
            return selectedRows;
        }
    }
}
