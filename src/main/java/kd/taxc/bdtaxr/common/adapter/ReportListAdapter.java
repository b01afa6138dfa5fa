/*
 * Returns a report list's rows as a DynamicObjectCollection. It first tries one bulk getRowData(0,
 * rowCount, true) call on the report model. If that call fails, it reads each index from the entry
 * state's selected rows instead.
 */
package kd.taxc.bdtaxr.common.adapter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.IReportListModel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.report.ReportList;

public class ReportListAdapter {
	
	private ReportListAdapter(){}

	private static final Log LOGGER = LogFactory.getLog(ReportListAdapter.class);
	
	/**
	 * Static and shared by every call. One failure sets it to false for good, so later calls skip
	 * the bulk read.
	 */
	private  static boolean versionFlag = true; 
	
	public static DynamicObjectCollection getSelectedRow(ReportList reportlist){
		DynamicObjectCollection rowCollection = new DynamicObjectCollection();
		if(reportlist == null || reportlist.getReportModel() == null){
			return rowCollection;
		}
		IReportListModel model = reportlist.getReportModel();
		if (versionFlag) {
			try {
				rowCollection = model.getRowData(0, model.getRowCount(), true);
			}
			catch (Exception e) {
				LOGGER.error(e);
				versionFlag = false;
			}
			catch (NoSuchMethodError e) {
				LOGGER.error(e);
				versionFlag = false;
			}
		}
		// Checked after the try, so a call whose bulk read just failed still returns the selected
		// rows.
		if (!versionFlag) {
			int[] rows = reportlist.getEntryState().getSelectedRows();
			// 获取选择的行
			for (int i = 0; i < rows.length; i++) {
					DynamicObject rowData = model.getRowData(rows[i]);
					rowCollection.add(rowData);
			}
		}
		return rowCollection;
	}
	
}
