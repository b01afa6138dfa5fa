/*
 * Turns an uploaded Excel stream into a flat map of cell text. getWorkbook opens the stream with
 * POI and turns any parse failure into a business exception. readDataToMap then walks each sheet,
 * row and cell, and asks getStringValueFromCell to render each cell as text. Numbers use a decimal
 * pattern that is cached in DataFormatUtils and guarded by a lock on that cache, and dates print
 * as year-month-day. The map keeps insertion order, so its keys follow sheet, row and cell order.
 */
package kd.taxc.bdtaxr.common.util;

import com.google.common.collect.Sets;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;

import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelUtils {
    private static Log logger = LogFactory.getLog(ExcelUtils.class);

    /**
     * 获取workbook
     * @param inputStream
     * @return
     */
    public static Workbook getWorkbook(InputStream inputStream) {
        Workbook hssfWorkbook = null;
        try {
            //解决Excel解压后所占比例过大导致解析失败问题
            // The ratio is lowered from POI's default, so highly compressed sheets still open, and
            // kept above zero, so archives that inflate past it are still refused.
            ZipSecureFile.setMinInflateRatio(0.001d);
            hssfWorkbook = WorkbookFactory.create(inputStream);
        } catch (Exception e) {
            // 捕获异常，无法使用poi进行解析
            logger.error(e.getMessage());
            // Any failure, including an unreadable stream, is reported to the user as a wrong file
            // type; the POI message is only logged.
            throw new KDBizException(ResManager.loadKDString("请上传Excel格式文件。", "ExcelUtils_0", "taxc-bdtaxr-common"));
        }
        return hssfWorkbook;
    }
    /**
     * 针对excel：验证导入的数据格式是否正确，并且读取excel数据转换成map
     * @param hssfWorkbook
     * @param includeBlank
     * @param view
     * @return Map<String<cellKey>, String<cellValue>>
     */
    public static Map<String,String> readDataToMap(Workbook hssfWorkbook, Boolean includeBlank, IFormView view) {
        // includeBlank is unboxed once per cell, so it must be non-null whenever the workbook
        // holds any cell.
        Iterator<Sheet> it = hssfWorkbook.sheetIterator();
        Map<String, String> excelDataMap = new LinkedHashMap<>();
        while (it.hasNext()) {
            // 获得每一个sheet
            Sheet sheet = it.next();
            String sheetName = sheet.getSheetName();
            // Only rows and cells that exist in the file are visited, so absent rows and cells
            // produce no keys.
            for (Row row : sheet) {
                int rowNum = row.getRowNum();
                for (Cell cell : row) {
                    int columnIndex = cell.getColumnIndex();
                    // Row and column are zero-based, so cell I12 on sheet " A107041 " gets the key
                    // "A107041#11#8".
                    String key = sheetName.trim() + "#" + rowNum + "#" + columnIndex;
                    // 解析失败时默认为空值
                    String text = "";
                    // 部分单元格的数据存在小数点需要作特殊处理
                    DecimalFormat decimalFormat = null;
                    // The sheet-name part of this key comes from the resource bundle, so it
                    // matches the localized sheet title.
                    String kjsdsbgbExrate = ResManager.loadKDString("扣缴企业所得税报告表#24#4", "ExcelUtils_1", "taxc-bdtaxr-common");
                    // These four cells keep exactly four decimals, so 0.5 becomes "0.5000". All
                    // other cells get the default pattern inside getStringValueFromCell.
                    if (Sets.newHashSet("A107041#11#8", "A107041#14#8", "A107041#32#8", kjsdsbgbExrate).contains(key)) {
                        decimalFormat = new DecimalFormat("#####0.0000");
                    }
                    try {
                        text = getStringValueFromCell(cell, decimalFormat);
                    } catch (Exception e) {
                        // Positions are shown one-based, so key "#11#8" is reported as row 12,
                        // column 9. The text stays empty, so the cell is kept only when
                        // includeBlank is true.
                        logger.error("第{}行第{}列单元格数据的格式不正确！", cell.getRowIndex() + 1, cell.getColumnIndex() + 1);
                        if (view != null) {
                            view.showErrorNotification(String.format(ResManager.loadKDString("第%1$s行第%2$s列单元格数据的格式不正确。", "ExcelUtils_2", "taxc-bdtaxr-common"), cell.getRowIndex() + 1, cell.getColumnIndex() + 1));
                        }
                    }
                    if(includeBlank){
                        excelDataMap.put(key, text);
                    } else {
                        if (text == null || "".equals(text)) {
                            continue;
                        }
                        excelDataMap.put(key, text);
                    }
                }
            }
        }
        return excelDataMap;
    }

    /**
     * With a null format, numbers keep up to ten fraction digits and drop trailing zeros, so
     * 3.1400 becomes "3.14" and 2.0 becomes "2".
     */
    public static String getStringValueFromCell(Cell cell, DecimalFormat decimalFormat) {
        if (decimalFormat == null) {
            String format = "#.##########";
            // Holding the lock makes the lookup, the insert and the clone happen as one step, so
            // concurrent callers never both add the pattern.
            synchronized (DataFormatUtils.DECIMAL_FORMAT_CACHE) {
                decimalFormat = DataFormatUtils.DECIMAL_FORMAT_CACHE.get(format);
                if (decimalFormat == null) {
                    decimalFormat = new DecimalFormat("#.##########");
                    DataFormatUtils.DECIMAL_FORMAT_CACHE.put(format, decimalFormat);
                }
                // each call formats with its own copy of the shared instance
                decimalFormat = (DecimalFormat) decimalFormat.clone();
            }
        }
        SimpleDateFormat dataFormat = null;
        // 匹配类型数据
        String cellValue = "";
        // A null cell gives empty text only after the format has been set up.
        if (cell == null) {
            return cellValue;
        }
        CellType cellType = cell.getCellType();
        if (cellType == CellType.STRING) {
            cellValue = cell.getRichStringCellValue().toString();
        } else if (cellType == CellType.NUMERIC) {
            // Date-formatted numbers lose their time of day because only the yyyy-MM-dd pattern is
            // applied.
            if (DateUtil.isCellDateFormatted(cell)) {
                dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                double d = cell.getNumericCellValue();
                Date date = DateUtil.getJavaDate(d);
                cellValue = dataFormat.format(date);
            } else {
                cellValue = decimalFormat.format(cell.getNumericCellValue());
            }
        } else if (cellType == CellType.BLANK) {
            cellValue = "";
        } else if (cellType == CellType.BOOLEAN) {
            // Boolean cells become "true" or "false".
            cellValue = String.valueOf(cell.getBooleanCellValue());
        } else if (cellType == CellType.ERROR) {
            // Error cells give empty text rather than their error code.
            cellValue = "";
        } else if (cellType == CellType.FORMULA) {
            //处理公式，在xls中数字日期是公式
             if (cell.getCachedFormulaResultType() == CellType.STRING) {
                 cellValue = cell.getRichStringCellValue().toString();
             } else if (DateUtil.isCellDateFormatted(cell)) {
                 dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                 cellValue = dataFormat.format(cell.getDateCellValue());
            } else {
                 cellValue = decimalFormat.format(cell.getNumericCellValue());
                 logger.info("单元格公式的值：{}", cell.toString());
            }
        }
        return cellValue;
    }

    /**
     * Keeps only two fraction digits, so 3.14159 becomes "3.14".
     */
    @Deprecated
    public static String getStringValueFromCell(Cell cell) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##"); // 最多保留2位小数
        return getStringValueFromCell(cell, decimalFormat);
    }
}
