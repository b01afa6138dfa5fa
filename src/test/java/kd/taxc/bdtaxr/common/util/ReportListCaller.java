/*
 * Sets rows and selected indexes on the view's reportlistap control, then returns what
 * ReportListAdapter.getSelectedRow reads back from that control. A test can then check the adapter
 * against a known selection.
 */
package kd.taxc.bdtaxr.common.util;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.report.ReportList;
import kd.taxc.bdtaxr.common.adapter.ReportListAdapter;

/** Stands in for a report plug-in: its report list shows the rows, the user selected some, it asks for them. */
public class ReportListCaller {
    public static DynamicObjectCollection selected(IFormView view, DynamicObjectCollection rows, int[] selected) {
        ReportList list = view.getControl("reportlistap");
        list.setRows(rows, selected);
        return ReportListAdapter.getSelectedRow(list);
    }
}
