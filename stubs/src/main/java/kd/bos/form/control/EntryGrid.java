// Stand-in for the host platform: the grid of an entry; its focus row is the model's current row of the entry.
package kd.bos.form.control;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public class EntryGrid extends Control {
    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public String getEntryKey() {
        return key;
    }

    /**
     * Only the focus row counts as selected here, while the platform's grid reports every selected
     * row.
     */
    public EntryState getEntryState() {
        int row = ((FormView) view).getModel().getEntryCurrentRowIndex(key);
        return new EntryState(row, row < 0 ? new int[0] : new int[]{row});
    }
}
