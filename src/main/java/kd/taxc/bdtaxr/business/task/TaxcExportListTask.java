/*
 * Builds an xlsx copy of an open list page as a background job. It finds the page by its id, reads
 * every row of its bill list and keeps only the columns that have a list field. It writes a header
 * row of field titles, then one sheet row per data row, sizes the columns, and returns what
 * saveExcelToRedisServer returns as the job's data. The list page must still be open when the task
 * runs.
 */
package kd.taxc.bdtaxr.business.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.FormatRowData;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.mvc.form.FormView;
import kd.taxc.bdtaxr.common.util.ExportExcelUtil;
import kd.taxc.bdtaxr.common.util.file.ExportExcelUtils;

import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 列表导出异步任务：取发起页面（pageId）的列表的显示列和全部行，写入 xlsx，存入临时文件缓存。
 * Dispatched by ExportExcelUtils.exportList; its data is the file's URL, which TaxcExportListCallBack opens.
 */
public class TaxcExportListTask {

    public String execute(RequestContext rc, Map<String, Object> params) {
        // The page is found by the pageId parameter; if it has been closed, the task fails with a
        // business error instead of exporting.
        IFormView view = FormView.byPageId((String) params.get("pageId"));
        if (view == null) {
            throw new KDBizException(ResManager.loadKDString("列表页面已关闭。", "TaxcExportListTask_0", "taxc-bdtaxr", new Object[0]));
        }
        String exportFileName = (String) params.get("exportFileName");
        BillList billList = view.getControl("billlistap");
        List<FormatRowData> rows = billList.queryAllData().getFormatRowDatas();
        // 只导出显示的列，表头取列表字段的标题
        Map<String, String> headers = new HashMap<>(16);
        for (ListField field : billList.getListFields()) {
            headers.put(field.getKey(), field.getHeader().getLocaleValue());
        }
        // Column order follows getListColumns, not the header map, so the sheet keeps the list's
        // own column order. A column whose field key has no list field is left out.
        List<IListColumn> columns = new ArrayList<>(headers.size());
        for (IListColumn column : billList.getListColumns()) {
            if (headers.containsKey(column.getListFieldKey())) {
                columns.add(column);
            }
        }
        XSSFWorkbook wb = new XSSFWorkbook();
        Map<String, XSSFCellStyle> styleMap = ExportExcelUtils.getStyleMap(wb);
        // createSafeSheetName replaces characters Excel forbids in sheet names and truncates the
        // name to 31 characters.
        XSSFSheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName(exportFileName));
        XSSFRow headerRow = sheet.createRow(0);
        for (int i = 0; i < columns.size(); i++) {
            XSSFCell cell = headerRow.createCell(i);
            cell.setCellValue(headers.get(columns.get(i).getListFieldKey()));
            cell.setCellStyle(styleMap.get("headerCellStyle"));
        }
        for (int r = 0; r < rows.size(); r++) {
            // Data rows start at sheet row 1 because row 0 holds the headers. List row r goes to
            // sheet row r + 1, and its column i to cell i.
            XSSFRow row = sheet.createRow(r + 1);
            for (int i = 0; i < columns.size(); i++) {
                ExportExcelUtils.setCell(rows.get(r), columns.get(i), row.createCell(i), styleMap, wb);
            }
        }
        ExportExcelUtil.autoColumnSize(sheet, columns.size());
        return ExportExcelUtil.saveExcelToRedisServer(wb, exportFileName);
    }
}
