/*
 * Builds .xlsx workbooks from tabular data and delivers them as temporary download links.
 * exportBillList turns a BillList's visible columns and all its queried rows into headers and
 * string arrays. exportExcel then writes these into a new sheet with one shared bordered, centered
 * text style. downloadExcel stores the written workbook in the temp-file cache, registers the
 * resulting URL with the view's app and form, and only then opens it. Workbooks are closed once
 * saved, so they cannot be written again afterwards.
 */
package kd.taxc.bdtaxr.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.FormatFieldData;
import kd.bos.entity.list.FormatRowData;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportExcelUtil {

    private static final Log LOGGER = LogFactory.getLog(ExportExcelUtil.class);

    /**
     * 导出列表数据为excel
     * @param billList  列表控件
     * @param hiddenFields  要隐藏的字段
     * @param sheetName  页签名称
     * @param coboItemMap 下拉框字段
     * @return org.apache.poi.ss.usermodel.Workbook
     */
    public static Workbook exportBillList(BillList billList, List<String> hiddenFields, String sheetName,Map<String,Map<String,String>> coboItemMap) {
        // Column order follows getListFields minus hiddenFields. headerIndexMap ties each kept
        // field key to its column so that row values land under the right header.
        List<ListField> listFields = billList.getListFields();
        // 表头
        List<String> headers = new ArrayList<>(listFields.size());
        Map<String, Integer> headerIndexMap = new HashMap<>(listFields.size());
        int index = 0;
        for (ListField field : listFields) {
            if (hiddenFields.contains(field.getKey())) {
                continue;
            }
            headers.add(field.getHeader().getLocaleValue());
            headerIndexMap.put(field.getKey(), index++);
        }
        // 数据
        List<FormatRowData> formatRowDataList = billList.queryAllData().getFormatRowDatas();
        List<String[]> dataList = new ArrayList<>(16);
        // Each row array has one slot per visible column; a column whose field does not appear in
        // the row stays null.
        for (FormatRowData formatRowData : formatRowDataList) {
            String[] data = new String[headers.size()];
            for (FormatFieldData formatFieldData : formatRowData) {
                // 屏蔽非展示列数据
                if (headerIndexMap.containsKey(formatFieldData.getFieldKey()) == false) {
                    continue;
                }
                // 字段值为数组时取第一个元素
                Object fieldValue = formatFieldData.getFieldValue();
                String value;
                // Only the first element of an array value is exported, e.g. {"A","B"} becomes
                // "A".
                if (fieldValue instanceof Object[]) {
                    value = ((Object[]) fieldValue)[0].toString();
                } else {
                    value = fieldValue == null ? "" : fieldValue.toString();
                }
                // 下拉框字段按映射转换取值
                if(coboItemMap.containsKey(formatFieldData.getFieldKey())){
                    value = coboItemMap.get(formatFieldData.getFieldKey()).get(value);
                }

                // 设置给字段
                data[headerIndexMap.get(formatFieldData.getFieldKey())] = value;
            }
            dataList.add(data);
        }
        // Always starts a fresh workbook, so each call yields a single-sheet file whose sheet is
        // named sheetName.
        return exportExcel(null, headers, dataList, sheetName);
    }

    /**
     * @param workbook  工作空间
     * @param headers   表头
     * @param dataList  数据
     * @param sheetName 页签名称
     * @return org.apache.poi.ss.usermodel.Workbook
     */
    public static Workbook exportExcel(Workbook workbook, List<String> headers, List<String[]> dataList,
                                       String sheetName) {
        // Passing an existing workbook appends a new sheet to it; POI rejects a sheet name already
        // used in that workbook.
        if (workbook == null) {
            workbook = createDefaultWorkbook();
        }
        // 创建表单页
        Sheet sheet = createSheet(workbook, sheetName);
        // 设置表格样式
        CellStyle cellStyle = getDefaultCellStyle(workbook);
        // The header goes in row 0 and data starts at row 1. Every cell shares the one style
        // created here rather than getting one per cell.
        int rowIndex = 0;
        // 填充表头
        Row headRow = sheet.createRow(rowIndex++);
        int columnIndex = 0;
        for (String header : headers) {
            Cell cell = headRow.createCell(columnIndex++);
            cell.setCellValue(header);
            cell.setCellStyle(cellStyle);
        }
        // 填充数据
        for (String[] dataSet : dataList) {
            Row dataRow = sheet.createRow(rowIndex++);
            columnIndex = 0;
            // Cells are written per array element, so a longer array spills past the header
            // columns, and those extra columns are not auto-sized.
            for (String data : dataSet) {
                Cell cell = dataRow.createCell(columnIndex++);
                cell.setCellValue(data);
                cell.setCellStyle(cellStyle);
            }
        }
        autoColumnSize(sheet, headers.size());
        return workbook;
    }
    public static Workbook createDefaultWorkbook() {
        return new XSSFWorkbook();
    }
    public static Sheet createSheet(Workbook workbook, String sheetName) {
        return workbook.createSheet(sheetName);
    }
    public static CellStyle getDefaultCellStyle(Workbook workbook) {
        CellStyle cellStyle = workbook.createCellStyle();
        // 设置表格边框细实线
        cellStyle.setBorderBottom(BorderStyle.THIN);
        cellStyle.setBorderLeft(BorderStyle.THIN);
        cellStyle.setBorderTop(BorderStyle.THIN);
        cellStyle.setBorderRight(BorderStyle.THIN);
        cellStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
        cellStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
        // 居中对齐
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // 单元格设为文本格式
        DataFormat format = workbook.createDataFormat();
        // Format "@" marks cells as text, so Excel shows the strings as written, e.g. leading
        // zeros are kept.
        cellStyle.setDataFormat(format.getFormat("@"));
        return cellStyle;
    }
    public static void autoColumnSize(Sheet sheet, int sheetColumnNum) {
        for (int i = 0; i < sheetColumnNum; i++) {
            sheet.autoSizeColumn(i);
        }
    }

    /**
     * Registering the URL before openUrl means the permission entry already exists when the link
     * is opened.
     */
    public static void downloadExcel(IFormView formView, Workbook workbook, String fileName) {
        String url = saveExcelToRedisServer(workbook, fileName);
        // 下载安全处理
        handleUrlSecurity(formView, url);
        formView.openUrl(url);
    }

    public static String saveExcelToRedisServer(Workbook workbook, String fileName) {
        // Appends .xlsx unless already present, e.g. "report" becomes "report.xlsx". A null or
        // empty name is passed on unchanged.
        if (StringUtils.isNotEmpty(fileName) && !fileName.endsWith(".xlsx")) {
            fileName += ".xlsx";
        }
        LOGGER.info("saveExcelToRedisServer start. fileName: " + fileName);
        if (workbook == null) {
            LOGGER.error("saveExcelToRedisServer XSSFWorkbook is null.");
            return null;
        }
        // On an IOException the error is logged and null is returned, the same result as a null
        // workbook, so callers must handle a null URL.
        String url = null;
        try {
            try(ByteArrayOutputStream out = new ByteArrayOutputStream()){
                workbook.write(out);
                // The workbook is serialized fully into memory, and the byte copy is saved to the
                // temp-file cache, which returns the download URL.
                url = CacheFactory.getCommonCacheFactory().getTempFileCache()
                        .saveAsUrl(fileName, new ByteArrayInputStream(out.toByteArray()), 5000);
            }
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }finally {
            try {
                // The workbook is closed even after a failed write, so it cannot be used by the
                // caller once passed in.
                workbook.close();
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        LOGGER.info("saveExcelToRedisServer end. url:" + url);
        return url;
    }

    /**
     * 处理动态下载地址带来的安全性问题
     * @param view
     * @param url
     */
    public static void handleUrlSecurity(IFormView view, String url) {
        // Ties the URL to the app id and form id of the current view, plus a fixed string, through
        // PermissionUtils.
        String serviceAppId = view.getFormShowParameter().getServiceAppId();
        String entityNum = view.getFormShowParameter().getFormId();
        PermissionUtils.putTempFilePermissionCache(url, serviceAppId, entityNum, "4730fc9f000004ae");
    }

}
