// Stand-in for the host platform: a report list control holding its rows and selected rows.
package kd.bos.report;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryState;

public class ReportList extends Control {
    private final DynamicObjectCollection rows = new DynamicObjectCollection();
    private int[] selectedRows = new int[0];

    public ReportList(String key, IFormView view) {
        super(key, view);
    }

    /** The rows the report shows, and which of them are selected. */
    public void setRows(DynamicObjectCollection data, int[] selected) {
        rows.clear();
        rows.addAll(data);
        selectedRows = selected;
    }

    public IReportListModel getReportModel() {
        return new IReportListModel() {
            public int getRowCount() {
                return rows.size();
            }

            public DynamicObject getRowData(int row) {
                return rows.get(row);
            }

            public DynamicObjectCollection getRowData(int start, int count, boolean selectedOnly) {
                DynamicObjectCollection out = new DynamicObjectCollection();
                for (int i = start; i < Math.min(rows.size(), start + count); i++) {
                    if (!selectedOnly || contains(i)) {
                        out.add(rows.get(i));
                    }
                }
                return out;
            }
        };
    }

    private boolean contains(int row) {
        for (int s : selectedRows) {
            if (s == row) {
                return true;
            }
        }
        return false;
    }

    public EntryState getEntryState() {
        return new EntryState(selectedRows.length == 0 ? -1 : selectedRows[0], selectedRows);
    }
}
