/*
 * Builds .xlsx workbooks with Apache POI from row objects or list columns, checks an incoming
 * workbook's header row, and starts a background list-export job. On the annotated-bean path, rows
 * become maps through a fastjson round trip. Column labels and order come from ExcelProperty
 * annotations read by reflection, and createSheet writes a header row plus one text row per
 * record. The whole workbook is then written to a random-named file under the template base path.
 * Each export call rewrites that file with every sheet the workbook holds so far, so sharing one
 * workbook and file across calls accumulates sheets. getStyleMap and setCell work as a pair for
 * callers that write list-view rows themselves, since setCell reads styles by the keys getStyleMap
 * uses.
 */
package kd.taxc.bdtaxr.common.util.file;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.list.FormatFieldData;
import kd.bos.entity.list.FormatRowData;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.list.DecimalListColumn;
import kd.bos.list.FlexListColumn;
import kd.bos.list.IListColumn;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.annotation.ExcelProperty;
import kd.taxc.bdtaxr.common.dto.BaseRowModel;
import kd.taxc.bdtaxr.common.dto.ExportExcelPropertyDto;
import kd.taxc.bdtaxr.common.dto.MultipleSheetPropety;
import kd.taxc.bdtaxr.common.dto.Sheet;
import kd.taxc.bdtaxr.common.enums.DraftExportFileDataEnum;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportExcelUtils {


    private static final Log logger = LogFactory.getLog(ExportExcelUtils.class);
    /**
     * Default sheet used when a caller passes no Sheet; this one static instance is shared by all
     * calls, so its name stays "sheet", and POI refuses a second sheet of the same name in one
     * workbook.
     */
    private static Sheet initSheet = new Sheet(1, 0);

    static {
        initSheet.setSheetName("sheet");
        initSheet.setAutoWidth(Boolean.TRUE);
    }


    /**
     * Writes each entry that has data as its own sheet of one shared workbook; entries with null
     * or empty data are skipped. The row class is taken from the first element, which must be a
     * BaseRowModel. With an empty list, the returned path has not been written to.
     */
    public static File exportExcelWithMultipleSheet(List<MultipleSheetPropety> sheetDataList, OutputStream stream) {
        File file = newFile();
        if (CollectionUtils.isEmpty(sheetDataList)) {
            return file;
        }
        XSSFWorkbook wb = new XSSFWorkbook();
        for (MultipleSheetPropety sheetPropety : sheetDataList) {
            Sheet sheet = sheetPropety.getSheet();
            if (!CollectionUtils.isEmpty(sheetPropety.getData())) {
                Class<?> cl = ((BaseRowModel) sheetPropety.getData().get(0)).getClass();
                sheet.setClazz(cl);
                List<?> data = sheetPropety.getData();
                // The same file object comes back, because file is non-null here, so every sheet
                // lands in one file, rewritten after each sheet.
                file = exportExcelWithSheet(file, wb, sheet, data, cl);
            }
        }


        return file;
    }

    /**
     * Reads header labels and sort indexes from ExcelProperty annotations on fields declared
     * directly by the named class, so inherited fields are not seen here. A class name that cannot
     * be loaded is logged and yields an empty list.
     */
    private static List<ExportExcelPropertyDto> getApiModelProperty(String classPath) {
        List<ExportExcelPropertyDto> propertyList = new ArrayList<>();
        try {
            Class<?> c = Class.forName(classPath);

            Field[] declaredFields = c.getDeclaredFields();
            if (declaredFields.length == 0) {
                return propertyList;
            }
            for (Field field : declaredFields) {
                if (field.getAnnotation(ExcelProperty.class) != null) {
                    String[] value = field.getAnnotation(ExcelProperty.class).value();
                    StringBuilder valueString = new StringBuilder();
                    for (int i = 0; i < value.length; i++) {
                        // 合并相同字段
                        if (i > 0 && value[i].equals(value[i - 1])) {
                            // An entry equal to the stored previous entry is skipped; earlier
                            // entries may already hold their mapped names, so the check sees that
                            // form.
                            continue;
                        }
                        // A non-blank mapped name replaces the raw annotation text; otherwise the
                        // raw text is kept.
                        String newValue = DraftExportFileDataEnum.getNameByValue(value[i]);
                        if (StringUtil.isNotBlank(newValue)) {
                            value[i] = DraftExportFileDataEnum.getNameByValue(value[i]);
                        }
                        valueString.append(value[i]);
                        if (i < value.length - 1) {
                            valueString.append("-");
                        }
                    }
                    String valueStr = valueString.toString();
                    // The dash is appended before knowing whether the next entry will be skipped,
                    // so a skipped last entry leaves a trailing dash: {"A","B","B"} builds "A-B-",
                    // trimmed here to "A-B".
                    if (valueStr.endsWith("-")) {
                        valueStr = valueStr.substring(0, valueStr.length() - 1);
                    }
                    ExportExcelPropertyDto prop = new ExportExcelPropertyDto();
                    prop.setFieldName(field.getName());
                    prop.setPropertyValue(valueStr);
                    // The index is used only for sorting, not as a cell position, so gaps or
                    // repeated indexes just affect order.
                    int index = field.getAnnotation(ExcelProperty.class).index();
                    prop.setIndex(index);
                    propertyList.add(prop);
                }
            }
        } catch (ClassNotFoundException e) {
            logger.error(e);
            logger.error("没有该类");
            return propertyList;
        }
        return propertyList;
    }

    /**
     * Makes a path with a random UUID name under the normalized template base path and creates
     * missing parent directories; the file itself appears only when a workbook is written to it.
     */
    private static File newFile() {
        String templateHtml = UUID.randomUUID().toString() + ".xlsx";

        File file = new File(FilenameUtils.concat(FilenameUtils.normalize(TemplateShowUtils.BASE_PATH), FilenameUtils.getName(templateHtml)));
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }


    /**
     * Same as the six-argument form with parent-class columns left out.
     */
    public static File exportExcelWithSheet(File file, XSSFWorkbook wb, Sheet sheet, List<?> data, Class<?> clazz) {

        return exportExcelWithSheet(file,wb,sheet,data,clazz,"false");

    }
    /**
     * Adds data as one new sheet in wb and writes the whole workbook to file, creating a new file,
     * workbook or default sheet for each null argument. Null or empty data returns the file
     * unwritten. Only the exact string "true" adds annotated fields of the direct superclass. On
     * an IOException the error is logged and the file is still returned, so the result alone does
     * not show whether writing worked.
     */
    public static File exportExcelWithSheet(File file, XSSFWorkbook wb, Sheet sheet, List<?> data, Class<?> clazz,String needParentDto) {
        if (file == null) {
            file = newFile();
        }
        if (wb == null) {
            wb = new XSSFWorkbook();
        }
        if (sheet == null) {
            sheet = initSheet;
        }
        if (CollectionUtils.isEmpty(data)) {
            return file;
        }
        int dataSize = data.size();

        List<Map<String, String>> dataListMap = new ArrayList<>(dataSize + 16);
        for (int i = 0; i < dataSize; i++) {
            // The serialize-and-parse round trip makes map keys the JSON property names fastjson
            // produces. By default fastjson leaves out null fields. Values may be numbers or
            // nested objects despite the declared String type.
            Map<String, String> map = JSON.parseObject(JSON.toJSONString(data.get(i)), Map.class);
            dataListMap.add(map);
        }
        List<ExportExcelPropertyDto> properties = getApiModelProperty(clazz.getName());
        if ("true".equals(needParentDto)){
            List<ExportExcelPropertyDto> parentClassProperties = getApiModelProperty(clazz.getSuperclass().getName());
            properties.addAll(parentClassProperties);
        }
        // Columns are ordered by index with a stable sort, so equal indexes keep the order found,
        // with own-class fields ahead of parent fields; indexes 2, 0, 1 give column order 0, 1, 2.
        properties = properties.stream().sorted(Comparator.comparing(a -> a.getIndex())).collect(Collectors.toList());

        // POI rejects a sheet name already present in the workbook, so reusing a workbook needs
        // distinct sheet names.
        createSheet(wb, sheet.getSheetName(), properties, dataListMap);

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            wb.write(stream);
        } catch (IOException e) {
            logger.error(e);
            logger.error("数据写入失败");
            return file;
        } finally {
            // Runs on both the success and the failure return.
            FileUtils.safeCloseOutputStream(stream);
        }
        return file;
    }

    /**
     * The file argument is null, so a fresh random file is used.
     */
    public static File exportExcelWithSheet(XSSFWorkbook wb, Sheet sheet, List<?> data, Class<?> clazz) {

        return exportExcelWithSheet(null, wb, sheet, data, clazz);

    }


    /**
     * Passes a null file, so a fresh random file is used, and forwards the parent-class flag.
     */
    public static File exportExcelWithSheet(XSSFWorkbook wb, Sheet sheet, List<?> data, Class<?> clazz,String needParentDto) {

        return exportExcelWithSheet(null, wb, sheet, data, clazz,needParentDto);

    }


    /**
     * Puts a bold, centered, bordered header at row 0 and one bordered row per map from row 1 on.
     * Column j holds property j's label, and below it the map value under property j's field key
     * turned into text by toString. A null listData gives a header-only sheet.
     */
    public static void createSheet(XSSFWorkbook wb, String sheetName, List<ExportExcelPropertyDto> propertiesList, List<Map<String, String>> listData) {
        XSSFSheet sheet = wb.createSheet(sheetName);

        XSSFCellStyle titleStyle = wb.createCellStyle();
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        XSSFFont titleFont = wb.createFont();
        titleFont.setBold(true);
        //字体类型
        titleFont.setFontName("Times New Roman");
        //字体大小
        titleFont.setFontHeightInPoints((short) 18);
        titleStyle.setFont(titleFont);

        XSSFCellStyle headerXStyle = wb.createCellStyle();
        headerXStyle.setBorderTop(BorderStyle.THIN);
        headerXStyle.setBorderBottom(BorderStyle.THIN);
        headerXStyle.setBorderLeft(BorderStyle.THIN);
        headerXStyle.setBorderRight(BorderStyle.THIN);
        XSSFFont headerFont = wb.createFont();//创建字体
        headerFont.setBold(true);//设置粗体
        headerXStyle.setFont(headerFont);
        headerXStyle.setAlignment(HorizontalAlignment.CENTER);


        String[] titles = new String[propertiesList.size()];
        for (int i = 0; i < propertiesList.size(); i++) {
            titles[i] = propertiesList.get(i).getPropertyValue();
        }
        int rowInd = 0;
        XSSFRow row = sheet.createRow(rowInd);
        row.setHeightInPoints(16);
        for (int i = 0; i < titles.length; i++) {
            XSSFCell cell = row.createCell(i);
            cell.setCellValue(titles[i]);
            cell.setCellStyle(headerXStyle);
        }

        XSSFCellStyle headerCStyle = wb.createCellStyle();
        headerCStyle.setBorderTop(BorderStyle.THIN);
        headerCStyle.setBorderBottom(BorderStyle.THIN);
        headerCStyle.setBorderLeft(BorderStyle.THIN);
        headerCStyle.setBorderRight(BorderStyle.THIN);
        // The array is reused for lookup keys in the same list order, so data columns stay aligned
        // with the header labels.
        titles = new String[propertiesList.size()];
        for (int i = 0; i < propertiesList.size(); i++) {
            titles[i] = propertiesList.get(i).getFieldKey();
        }
        if (listData != null) {
            for (Map<String, String> map : listData) {
                rowInd++;
                row = sheet.createRow(rowInd);
                row.setHeightInPoints(16);

                for (int j = 0; j < titles.length; j++) {
                    XSSFCell cell = row.createCell(j);
                    cell.setCellStyle(headerCStyle);
                    Object cellValue = ((Map<String, ?>) map).get(titles[j]);
                    // A missing key yields null, which is passed to POI as a null string and
                    // leaves the cell without a value.
                    cell.setCellValue(cellValue == null ? null : cellValue.toString());
                }
            }
        }
    }

    // 导出列表
    public static void exportList(IFormView view, String exportFileName) {
        // Builds a realtime job for the bdtaxr app that runs as the current user in the current
        // language, with the view's page id and the target file name as parameters. It then
        // dispatches the job through a progress form on the view. Long.parseLong throws if the
        // context user id is not numeric.
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("bdtaxr");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setRunByUserId(Long.parseLong(RequestContext.get().getUserId()));
        jobInfo.setName("bdtaxr_exportlist");
        jobInfo.setNumber("bdtaxr_exportlist");
        jobInfo.setRunByLang(RequestContext.get().getLang());
        // A new UUID on each call gives every dispatched export its own job id.
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname("kd.taxc.bdtaxr.business.task.TaxcExportListTask");
        jobInfo.setRunByLang(RequestContext.get().getLang());
        // 设置参数
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", view.getPageId());
        params.put("exportFileName", exportFileName);
        jobInfo.setParams(params);

        // Names the handler class and the action key that the form framework calls back with when
        // the progress form closes.
        CloseCallBack closeCallBack = new CloseCallBack("kd.taxc.bdtaxr.business.task.helper.TaxcExportListCallBack", "taskcloseback");
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCaption(ResManager.loadKDString("导出中", "ExportExcelUtils_0", "taxc-bdtaxr-common"));
        jobFormInfo.setCloseCallBack(closeCallBack);
        jobFormInfo.setCanBackground(true);
        // The user may move the form to the background but cannot stop the task.
        jobFormInfo.setCanStop(false);

        jobFormInfo.setClickClassName("kd.taxc.bdtaxr.common.taxdeclare.draft.CalcTaskClick");
        JobForm.dispatch(jobFormInfo, view);
    }

    /**
     * Returns settings[parentKey].ascw for the column's parent container, or null when settings is
     * null, the column has no parent, or either level is absent; settings {"grid":{"ascw":{...}}}
     * with parent key grid returns the inner object.
     */
    public static JSONObject getWidthObj(IListColumn column, JSONObject settings) {
        JSONObject widthObj = settings != null && column.getParent() != null ? settings.getJSONObject(column.getParent().getKey()) : null;
        if (widthObj != null) widthObj = widthObj.getJSONObject("ascw");
        return widthObj;
    }

    // 设置单元格及样式
    public static void setCell(FormatRowData rowData, IListColumn column, XSSFCell cell, Map<String, XSSFCellStyle> styleMap, XSSFWorkbook wb) {
        // These keys must match getStyleMap; a map without them gives null styles.
        XSSFCellStyle numberCellStyle = styleMap.get("numberCellStyle");
        XSSFCellStyle normalCellStyle = styleMap.get("normalCellStyle");
        if (column instanceof DecimalListColumn) {
            cell.setCellStyle(numberCellStyle);
        } else {
            cell.setCellStyle(normalCellStyle);
        }
        // 获取值
        FormatFieldData formatFieldData = rowData.get(column.getListFieldKey());
        // A non-empty formatted description is preferred, except for flex columns, which keep the
        // raw value so the list branch below can read aliases. rowData must contain the column's
        // key, since the field data is used without a null check.
        Object value = EmptyCheckUtils.isNotEmpty(formatFieldData.getFieldValueDesc()) && !(column instanceof FlexListColumn) ?
                formatFieldData.getFieldValueDesc() : formatFieldData.getFieldValue();
        // Only the first element of a non-empty array is shown; an empty array stays an array and
        // reaches the toString branch at the end.
        if (value instanceof Object[] && ((Object[]) value).length > 0) {
            value = ((Object[]) value)[0];
        }
        // FlexField处理
        if (value instanceof List) {
            // Joins the non-empty alias of each map item with ";", so aliases a, empty and b give
            // "a;b"; items that are not maps add nothing.
            List list = (List) value;
            StringBuilder sb = new StringBuilder();
            for (Object fieldValue : list) {
                if (fieldValue instanceof Map) {
                    String alias = (String) ((Map) fieldValue).get("alias");
                    if (EmptyCheckUtils.isNotEmpty(alias)) {
                        if (sb.length() > 0) {
                            sb.append(";");
                        }
                        sb.append(alias);
                    }
                }
            }
            value = sb.toString();
        }
        // 设置值
        if (value == null) {
            cell.setCellValue("");
        } else if (value instanceof BigDecimal) {
            // 保留所有小数位
            int precision = ((BigDecimal) value).scale();
            String format = "#,##0.00";
            format = format.replaceAll("\\.00", precision > 0 ? String.format(".%0" + precision + "d", 0) : "");
            // numberCellStyle is the one object taken from styleMap, so this format also applies
            // to every other cell that uses that style.
            numberCellStyle.setDataFormat(wb.createDataFormat().getFormat(format));
            numberCellStyle.setAlignment(HorizontalAlignment.RIGHT);
            cell.setCellStyle(numberCellStyle);
            // Stored as its plain string, so 1E+3 becomes "1000" and the cell holds text rather
            // than a number.
            cell.setCellValue(((BigDecimal) value).toPlainString());
        } else if (value instanceof Number) {
            cell.setCellStyle(numberCellStyle);
            // Other numbers are stored as doubles.
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
            // 设置样式
            CellStyle style = wb.createCellStyle();
            style.setDataFormat(wb.createDataFormat().getFormat("yyyy-MM-dd"));
            cell.setCellStyle(style);
        } else if (value instanceof Calendar) {
            // Boolean and Calendar cells keep the style chosen at the top.
            cell.setCellValue((Calendar) value);
        } else if (value instanceof String) {
            cell.setCellValue((String) value);
        } else {
            // Any other type is written as its toString text.
            cell.setCellValue(value.toString());
        }
    }

    // 获取样式
    public static Map<String, XSSFCellStyle> getStyleMap(XSSFWorkbook wb) {
        // 表头样式
        XSSFCellStyle headerCellStyle = wb.createCellStyle();
        // Creates three new styles keyed by name, all with thin borders; the header style also has
        // bold centered text on a solid grey fill. setCell looks two of them up by these exact
        // keys.
        headerCellStyle.setBorderTop(BorderStyle.THIN);
        headerCellStyle.setBorderBottom(BorderStyle.THIN);
        headerCellStyle.setBorderLeft(BorderStyle.THIN);
        headerCellStyle.setBorderRight(BorderStyle.THIN);
        XSSFFont headerFont = wb.createFont();
        headerFont.setBold(true);
        headerCellStyle.setFont(headerFont);
        headerCellStyle.setAlignment(HorizontalAlignment.CENTER);
        headerCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        headerCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

        // 通用样式
        XSSFCellStyle normalCellStyle = wb.createCellStyle();
        normalCellStyle.setBorderTop(BorderStyle.THIN);
        normalCellStyle.setBorderBottom(BorderStyle.THIN);
        normalCellStyle.setBorderLeft(BorderStyle.THIN);
        normalCellStyle.setBorderRight(BorderStyle.THIN);
        // "@" is the built-in text format.
        normalCellStyle.setDataFormat(wb.createDataFormat().getFormat("@"));

        // 数字样式
        XSSFCellStyle numberCellStyle = wb.createCellStyle();
        numberCellStyle.setBorderTop(BorderStyle.THIN);
        numberCellStyle.setBorderBottom(BorderStyle.THIN);
        numberCellStyle.setBorderLeft(BorderStyle.THIN);
        numberCellStyle.setBorderRight(BorderStyle.THIN);
        numberCellStyle.setAlignment(HorizontalAlignment.RIGHT);
        // The number style starts with the text format too; setCell replaces it for BigDecimal
        // values.
        numberCellStyle.setDataFormat(wb.createDataFormat().getFormat("@"));

        Map<String, XSSFCellStyle> styleMap = new HashMap<>(16);
        styleMap.put("headerCellStyle", headerCellStyle);
        styleMap.put("normalCellStyle", normalCellStyle);
        styleMap.put("numberCellStyle", numberCellStyle);
        return styleMap;
    }

    // 导入校验
    public static boolean checkFormat(XSSFWorkbook wb, List<String> colName) {

        // Checks the first sheet only. It needs a header at row 0 and at least one more row, and
        // the first colName.size() header cells must equal colName in order; extra cells to the
        // right are allowed.
        XSSFSheet sheet = wb.getSheetAt(0);

        int shortRow = 0;
        int lastRow = sheet.getLastRowNum();
        // getLastRowNum is zero-based, so a value below 1 means there is no row after the header.
        if (lastRow < 1)
            return false;

        Row row = sheet.getRow(shortRow);
        // getFirstCellNum is -1 for a row with no cells, and getLastCellNum is one past the last
        // index, so cells in columns 0 to 2 give 3, enough for up to three names.
        int cellF = row.getFirstCellNum();
        int cellL = row.getLastCellNum();

        // 检查数据字段正确性
        if (cellF < 0 || cellL < colName.size())
            return false;

        // 检查列名正确性
        for (int i = 0; i < colName.size(); i++) {

            org.apache.poi.ss.usermodel.Cell cel = row.getCell(i);

            // A missing header row or cell, or a header cell that is not text, makes POI throw
            // instead of returning false.
            String xlsColString = cel.getStringCellValue();
            String colString = colName.get(i);

            // The match is exact, so any case or whitespace difference fails the check.
            if (!xlsColString.equals(colString)) {
                return false;
            }
        }
        return true;
    }

}
