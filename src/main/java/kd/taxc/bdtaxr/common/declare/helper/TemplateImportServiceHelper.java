/*
 * Maps a tax declaration template onto an imported Excel workbook and turns the imported cell
 * values into result entries. Cells are keyed by "sheet#row#col" strings and whole rows by
 * "sheet#row". getExcelIndex2DynamicRowNoMap finds the template rows that start repeatable
 * (dynamic) groups. getDynRowIndexMap then works out which import rows each group spans, bounded
 * by getLastLine's per-sheet maximum row, and getOffsets turns those spans into row shifts for the
 * fixed cells below them. setValue checks one cell value by field type and writes the converted
 * value into a caller-owned resultMap, resolving base-data ids through queryDeductionData when the
 * cell's formula asks for it; each of these steps takes the map built by the one before.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.TrasBizdefenEnum;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 模板导入公用服务工具类
 */
public class TemplateImportServiceHelper {
    /**
     * Written to only when a numeric cell fails the format check in setValue.
     */
    private static Log logger = LogFactory.getLog(TemplateImportServiceHelper.class);
    // 信息分隔符
    private static final String SPLITSTRING = "#";
    private static final String GANG = "-";

    /**
     * excel 动态行区域的开始行 与 动态行标识的关系
     * <excel动态开始行,动态行标识>
     *
     * @param templateId        模板id
     * @param templateEntityMap 导入模板的属性映射<模板excel坐标,导入模板对象>
     */
    public static Map<String, String> getExcelIndex2DynamicRowNoMap(Long templateId, Map<String, EntityField> templateEntityMap) {
        // Loads the template's dynamic row numbers and delegates to the list-based overload, which
        // does the matching.
        List<String> dynRowNoList = DynamicRowService.getDynRowNoList(templateId);
        return getExcelIndex2DynamicRowNoMap(dynRowNoList, templateEntityMap);
    }

    /**
     * excel 动态行区域的开始行 与 动态行标识的关系
     *
     * @param dynRowNoList      模板动态标识list
     * @param templateEntityMap 导入模板的属性映射
     */
    public static Map<String, String> getExcelIndex2DynamicRowNoMap(List<String> dynRowNoList, Map<String, EntityField> templateEntityMap) {
        // Insertion order matters: getDynRowCountBeforeInCurrentSheet counts the earlier groups of
        // a sheet by walking this map in order.
        Map<String, String> dynamicRowMap = new LinkedHashMap<>();
        Set<Map.Entry<String, EntityField>> entries = templateEntityMap.entrySet();
        for (Map.Entry<String, EntityField> entry : entries) {
            // reportId 为空时使用字段标识
            String reportId;
            EntityField field = entry.getValue();
            // Falls back to the field id so that cells without a report id can still be matched
            // against the dynamic row list.
            if (StringUtil.isBlank(field.getReportId())) {
                reportId = field.getFieldId();
            } else {
                reportId = field.getReportId();
            }
            // A reportId with no "#" cannot belong to a dynamic row and is skipped.
            int indexOf = reportId.lastIndexOf(SPLITSTRING);
            if (indexOf >= 0 && dynRowNoList.contains(reportId.substring(0, indexOf))) {
                // Example: template cell "S#5#3" whose reportId is "ent#1#amt" gives group
                // "ent#1"; if "ent#1" is in dynRowNoList, row key "S#5" maps to "ent#1".
                String excelKey = entry.getKey();
                String newKey = excelKey.substring(0, excelKey.lastIndexOf(SPLITSTRING));
                // Every mapped cell of the row yields the same pair, so putIfAbsent keeps the
                // first and ignores the rest.
                dynamicRowMap.putIfAbsent(newKey, reportId.substring(0, indexOf));
            }
        }
        // Empty when no template cell belongs to a listed dynamic row, in which case the callers
        // find no groups.
        return dynamicRowMap;
    }


    /**
     * 获取动态行 <模板excel坐标,对应导入文件下标>，同时转换并校验动态行的值
     *
     * @param resultMap                  转换后的结果
     * @param formulaVoMap               公式信息
     * @param excelIndex2DynamicRowNoMap excel动态开始行与动态行标识的关系
     * @param importExcelDataMap         导入文件的数据
     * @param templateExcelDataMap       模板excel中的数据 excel坐标,excel中的名称
     * @param templateEntityMap          导入模板的属性映射<模板excel坐标,导入模板对象>
     * @param lastLineMap                导入模板excel每个sheet的最大非空行
     * @param declareMainInfos           申报主表信息(字段key,字段值)
     */
    public static Map<String, List<Integer>> getDynRowIndexMap(Map<String, String> resultMap, Map<String, FormulaVo> formulaVoMap, Map<String, String> excelIndex2DynamicRowNoMap, Map<String, String> importExcelDataMap, Map<String, String> templateExcelDataMap, Map<String, EntityField> templateEntityMap, Map<String, Integer> lastLineMap, Map<String, Object> declareMainInfos) {
        // Groups import cells by their "sheet#row" prefix so that whole rows can be looked up and
        // compared; the template cells are grouped the same way on the next line.
        Map<String, List<Map.Entry<String, String>>> importExcelLineDataMap = importExcelDataMap.entrySet().stream().collect(Collectors.groupingBy(s -> s.getKey().substring(0, s.getKey().lastIndexOf(SPLITSTRING))));
        Map<String, List<Map.Entry<String, String>>> templateExcelLineDataMap = templateExcelDataMap.entrySet().stream().collect(Collectors.groupingBy(s -> s.getKey().substring(0, s.getKey().lastIndexOf(SPLITSTRING))));
        //<动态标识,一组动态组内的所有行数据>
        Map<String, List<Map<String, String>>> dynRowDataMap = new HashMap<>();
        // <excel动态开始行,excel对应导入文件行下标>
        Map<String, List<Integer>> dynRowIndexMap = new LinkedHashMap<>();
        // <excel动态开始行,excel动态开始行的所有列>
        Map<String, List<Integer>> dynamicRowColsMap = getDynamicRowCols(excelIndex2DynamicRowNoMap, templateEntityMap);
        // Each group is processed once, on the template cell in its lowest mapped column; the
        // other cells of that row fall through the column check.
        for (Map.Entry<String, EntityField> templateEntityFieldEntry : templateEntityMap.entrySet()) {
            String templateExcelCellIndex = templateEntityFieldEntry.getKey();
            // The sheet name is needed to build import row keys, since import rows can move down
            // while the sheet stays the same.
            String sheetName = templateExcelCellIndex.split(SPLITSTRING)[0];
            String templateExcelRowIndex = templateExcelCellIndex.substring(0, templateExcelCellIndex.lastIndexOf(SPLITSTRING));
            // A null here means the cell is on a fixed row and is not handled by this method.
            String dynamicRowNo = excelIndex2DynamicRowNoMap.get(templateExcelRowIndex);
            if (EmptyCheckUtils.isNotEmpty(dynamicRowNo) && EmptyCheckUtils.isNotEmpty(dynamicRowColsMap.get(dynamicRowNo))) {
                // 动态开始行所有的列,列要升序
                List<Integer> dynRowColsIndexList = dynamicRowColsMap.get(dynamicRowNo);
                // 每组动态行column的第一列,判断是否动态开始
                Integer colNumber = dynRowColsIndexList.get(0);
                if (Objects.equals(templateExcelCellIndex.split(SPLITSTRING)[2], colNumber.toString())) {
                    // 获取模板的动态标识值,动态标识规则 EntityName#Line#FieldName
                    int startIndex = Integer.parseInt(dynamicRowNo.split(SPLITSTRING)[1]);
                    // 同一sheet中当前动态行之前已识别的动态行数量
                    int previousDynRowCounts = calcPreviousDynRowCounts(dynRowIndexMap, templateExcelRowIndex);
                    // 当前表之前所有动态行个数
                    int dynRowCountBeforeInCurrentSheet = getDynRowCountBeforeInCurrentSheet(excelIndex2DynamicRowNoMap, templateExcelRowIndex);
                    // 当前动态行对应导入文件中的行下标
                    List<Integer> dynRowIndexs = getDynRowIndexList(lastLineMap,
                            previousDynRowCounts,
                            dynRowCountBeforeInCurrentSheet,
                            templateExcelRowIndex,
                            excelIndex2DynamicRowNoMap,
                            templateEntityMap,
                            importExcelLineDataMap,
                            templateExcelLineDataMap);
                    // 组内行的第一行
                    dynRowIndexMap.put(templateExcelRowIndex, dynRowIndexs);
                    // 下标从0开始，到最大行
                    for (int i = 0; i < dynRowIndexs.size(); i++) {
                        List<Map<String, String>> list = dynRowDataMap.computeIfAbsent(dynamicRowNo, d -> new ArrayList<>());
                        String dynRowIndex = sheetName + SPLITSTRING + dynRowIndexs.get(i);
                        // Import rows with no cells at all are skipped, but i still advances, so
                        // later rows keep their positional numbers: if the second row is empty,
                        // the third still gets startIndex + 2.
                        if (importExcelLineDataMap.get(dynRowIndex) != null) {
                            Map<String, String> map = new HashMap<>(dynRowColsIndexList.size());
                            for (Integer col : dynRowColsIndexList) {
                                // The result row number is the group's own start plus the position
                                // in the span, independent of where the rows sit in the import
                                // sheet.
                                int newIndex = startIndex + i;
                                String excelDataIndex = templateExcelRowIndex + SPLITSTRING + col;
                                EntityField entityField = templateEntityMap.get(excelDataIndex);
                                if (entityField == null) {
                                    // 模板中该列没有对应字段，跳过
                                    continue;
                                }
                                String excelValueIndex = dynRowIndex + SPLITSTRING + col;
                                // Example: entity "ent", startIndex 1, i = 2 and field "amt" give
                                // rKey "ent#3#amt"; setValue also looks up formulas by this key.
                                String rKey = entityField.getEntityId() + SPLITSTRING + newIndex + SPLITSTRING + entityField.getFieldId();
                                //转换值和校验
                                setValue(formulaVoMap, resultMap, entityField, importExcelDataMap.get(excelValueIndex), rKey, declareMainInfos);
                                map.put(rKey, importExcelDataMap.get(excelValueIndex));//模板面向导入文件
                            }
                            list.add(map);
                        }
                    }
                }
            }
        }
        // Values are written into resultMap as a side effect; only the row spans are returned.
        return dynRowIndexMap;
    }

    /**
     * 获取动态行 <模板excel坐标,对应导入文件下标>
     *
     * @param importExcelDataMap  导入文件的数据
     * @param templateExcelDataMap 模板excel中的数据 excel坐标,excel中的名称
     * @param templateEntityMap   导入模版的属性映射<模板excel坐标,导入模版对象>
     * @param lastLineMap         导入模版excel每个sheet的最大非空行
     */
    public static Map<String, List<Integer>> getDynRowIndexMap(Map<String, String> excelIndex2DynamicRowNoMap, Map<String, String> importExcelDataMap, Map<String, String> templateExcelDataMap, Map<String, EntityField> templateEntityMap, Map<String, Integer> lastLineMap) {

        // Import and template cells are grouped by "sheet#row" exactly as in the converting
        // overload, so both overloads give the same spans for the same input.
        Map<String, List<Map.Entry<String, String>>> importExcelLineDataMap = importExcelDataMap.entrySet().stream()
                .collect(Collectors.groupingBy(s -> s.getKey().substring(0, s.getKey().lastIndexOf(SPLITSTRING))));
        Map<String, List<Map.Entry<String, String>>> templateExcelLineDataMap = templateExcelDataMap.entrySet().stream()
                .collect(Collectors.groupingBy(s -> s.getKey().substring(0, s.getKey().lastIndexOf(SPLITSTRING))));
        // <excel动态开始行,excel对应导入文件行下标>
        Map<String, List<Integer>> dynRowIndexMap = new LinkedHashMap<>();
        // <excel动态开始行,excel动态开始行的所有列>
        Map<String, List<Integer>> dynamicRowColsMap = getDynamicRowCols(excelIndex2DynamicRowNoMap, templateEntityMap);
        for (Map.Entry<String, EntityField> templateEntityFieldEntry : templateEntityMap.entrySet()) {
            String templateExcelCellIndex = templateEntityFieldEntry.getKey();
            String templateExcelRowIndex = templateExcelCellIndex.substring(0, templateExcelCellIndex.lastIndexOf(SPLITSTRING));
            String dynamicRowNo = excelIndex2DynamicRowNoMap.get(templateExcelRowIndex);
            if (EmptyCheckUtils.isNotEmpty(dynamicRowNo) && EmptyCheckUtils.isNotEmpty(dynamicRowColsMap.get(dynamicRowNo))) {
                // 动态开始行所有的列,列要升序
                List<Integer> dynRowColsIndexList = dynamicRowColsMap.get(dynamicRowNo);
                // 每组动态行column的第一列,判断是否动态开始
                Integer colNumber = dynRowColsIndexList.get(0);
                // Only the cell in the group's first (lowest) column triggers the span
                // calculation, so each dynamic row is handled once.
                if (Objects.equals(templateExcelCellIndex.split(SPLITSTRING)[2], colNumber.toString())) {
                    // 同一sheet中当前动态行之前已识别的动态行数量
                    int previousDynRowCounts = calcPreviousDynRowCounts(dynRowIndexMap, templateExcelRowIndex);
                    // 当前表之前所有动态行个数
                    int dynRowCountBeforeInCurrentSheet = getDynRowCountBeforeInCurrentSheet(excelIndex2DynamicRowNoMap, templateExcelRowIndex);
                    // 当前动态行对应导入文件中的行下标
                    List<Integer> dynRowIndexs = getDynRowIndexList(lastLineMap,
                            previousDynRowCounts,
                            dynRowCountBeforeInCurrentSheet,
                            templateExcelRowIndex,
                            excelIndex2DynamicRowNoMap,
                            templateEntityMap,
                            importExcelLineDataMap,
                            templateExcelLineDataMap);
                    // 组内行的第一行
                    dynRowIndexMap.put(templateExcelRowIndex, dynRowIndexs);
                }
            }
        }
        return dynRowIndexMap;
    }

    // 获取动态行在导入文件中对应的行下标：从起始行开始，直到遇到与模板动态行下一行相同的行为止
    private static List<Integer> getDynRowIndexList(Map<String, Integer> lastLineMap,
                                                    int previousDynRowCounts,
                                                    int dynRowCountBeforeInCurrentSheet,
                                                    String templateExcelRowIndex,
                                                    Map<String, String> excelIndex2DynamicRowNoMap,
                                                    Map<String, EntityField> templateEntityMap,
                                                    Map<String, List<Map.Entry<String, String>>> importExcelLineDataMap,
                                                    Map<String, List<Map.Entry<String, String>>> templateExcelLineDataMap
    ) {
        // Splits a "sheet#row" key; index 0 is the sheet and index 1 the template row number.
        String[] sheetNameRowCol = templateExcelRowIndex.split(SPLITSTRING);
        // A sheet with no import cells gets a last line of 0, so the loop adds no rows unless the
        // start row is 0 or less.
        Integer excelLastLine = lastLineMap.getOrDefault(sheetNameRowCol[0], 0);
        int templateDynRow = Integer.parseInt(sheetNameRowCol[1]);
        String nextLine = sheetNameRowCol[0] + SPLITSTRING + (templateDynRow + 1);
        // If the row right below is itself a dynamic start row, the row after it is used as the
        // end marker instead.
        if (excelIndex2DynamicRowNoMap.get(nextLine) != null) {
            nextLine = sheetNameRowCol[0] + SPLITSTRING + (templateDynRow + 2);
        }

        // Null when the template has no cells on the marker row; then no end marker exists and
        // every row up to the last line is taken.
        List<Map.Entry<String, String>> nextLineTemplateData = templateExcelLineDataMap.get(nextLine);
        List<Integer> rowList = new ArrayList<>();
        // Shifts the template row by the extra rows of earlier groups in the sheet: with groups at
        // rows 5 and 10, and the first spanning 3 import rows, the second starts at 10 + 3 - 1 =
        // 12.
        Integer startLine = templateDynRow + previousDynRowCounts - dynRowCountBeforeInCurrentSheet;
        for (int row = startLine; row <= excelLastLine; row++) {
            String newLine = sheetNameRowCol[0] + SPLITSTRING + row;
            List<Map.Entry<String, String>> newLineImportData = importExcelLineDataMap.get(newLine);
            // Rows missing from the import file are still counted as part of the group, so blank
            // lines inside a group do not end it.
            if (newLineImportData == null || nextLineTemplateData == null) {
                rowList.add(row);
                continue;
            }
            // A match means the import row repeats the template's fixed row below the group, which
            // closes the group without including that row.
            boolean isSame = isSameLine(templateEntityMap, newLineImportData, nextLineTemplateData);
            if (isSame) {
                break;
            }
            rowList.add(row);
        }
        return rowList;
    }

    /**
     * Counts the dynamic rows of the same sheet that come before this row key in the map's
     * insertion order, stopping at the key itself; each earlier group has one template row, and
     * that row is subtracted when shifting the start line.
     */
    private static int getDynRowCountBeforeInCurrentSheet(Map<String, String> excelIndex2DynamicRowNoMap, String templateExcelRowIndex) {
        int seq = 0;
        for (Map.Entry<String, String> entry : excelIndex2DynamicRowNoMap.entrySet()) {
            String[] split = entry.getKey().split(SPLITSTRING);
            String[] split2 = templateExcelRowIndex.split(SPLITSTRING);
            String sheetName = split[0];
            String row = split[1];
            if (!sheetName.equals(split2[0])) {
                continue;
            }
            // Row numbers are compared as strings, which is fine here because both come from the
            // same key format.
            if (row.equals(split2[1])) {
                break;
            }
            seq++;
        }
        return seq;
    }


    /**
     * 计算之前代码已经识别了的动态行的数量
     *
     * @param dynRowCountMap       动态行信息
     * @param templateExcelRowIndex 当前创建的动态行的第一行
     * @return 当前动态行之前有多少动态行
     */
    private static int calcPreviousDynRowCounts(Map<String, List<Integer>> dynRowCountMap, String templateExcelRowIndex) {
        // Sums the import row counts of groups already located in the same sheet whose template
        // row is strictly above this one; groups placed later or lower are ignored.
        int count = 0;
        String[] split = templateExcelRowIndex.split(SPLITSTRING);
        for (Map.Entry<String, List<Integer>> entry : dynRowCountMap.entrySet()) {
            String[] split1 = entry.getKey().split(SPLITSTRING);
            if (!split[0].equals(split1[0])) {
                continue;
            }
            // Equal or greater row numbers are skipped, so a group never counts itself.
            if (Integer.parseInt(split[1]) <= Integer.parseInt(split1[1])) {
                continue;
            }
            if (entry.getValue().size() > 0) {
                count += entry.getValue().size();
            }
        }
        return count;
    }

    /**
     * 判断导入的动态行和模板的动态行是不是相同的
     *
     * @param templateEntityMap    导入模板的属性映射<模板excel坐标,导入模板对象>
     * @param newLineImportData   导入文件的新行的数据
     * @param nextLineTemplateData 模板表格动态行的下一行的数据
     * @return true：相同，false：不同
     */
    private static boolean isSameLine(Map<String, EntityField> templateEntityMap, List<Map.Entry<String, String>> newLineImportData, List<Map.Entry<String, String>> nextLineTemplateData) {
        // Only template cells with no field mapping (fixed labels) are compared; cells that hold
        // imported data can differ freely.
        for (Map.Entry<String, String> nextLineTemplateDatum : nextLineTemplateData) {
            String index = nextLineTemplateDatum.getKey();
            String col = index.split(SPLITSTRING)[2];
            String value = nextLineTemplateDatum.getValue();
            if (templateEntityMap.get(index) == null) {
                for (Map.Entry<String, String> newLineImportDatum : newLineImportData) {
                    String index1 = newLineImportDatum.getKey();
                    String value1 = newLineImportDatum.getValue();
                    // A label column that appears in the import row with different text (after
                    // trimming) means the rows differ; a label column missing from the import row
                    // is not treated as a difference.
                    if (col.equals(index1.split(SPLITSTRING)[2]) && !value.trim().equals(value1.trim())) {
                        return false;
                    }
                }
            }
        }
        // Also true when the marker row has no label cells at all, so such a row ends the group at
        // the first import row that has data.
        return true;
    }

    /**
     * For each group, collects the columns of all template cells whose entity id equals the part
     * of the group id before the first "#", sorted ascending so that index 0 is the first column.
     */
    private static Map<String, List<Integer>> getDynamicRowCols(Map<String, String> dynamicRowMap, Map<String, EntityField> templateEntityMap) {
        Map<String, List<Integer>> dynamicRowColsMap = new HashMap<>(dynamicRowMap.size());
        for (Map.Entry<String, String> entry : dynamicRowMap.entrySet()) {
            String dynamicRowNo = entry.getValue();
            List<Integer> dynamicRowCols = new ArrayList<>();
            String entity = dynamicRowNo.split(SPLITSTRING)[0];
            for (Map.Entry<String, EntityField> entry1 : templateEntityMap.entrySet()) {
                if (entry1.getValue().getEntityId().equals(entity)) {
                    // A column appears once per mapped cell, so an entity mapped on more than one
                    // row adds repeated column numbers.
                    dynamicRowCols.add(Integer.parseInt(entry1.getKey().split(SPLITSTRING)[2]));
                }
            }
            // Sorting is required because callers take element 0 as the column that starts the
            // group.
            dynamicRowCols.sort(Comparator.comparingInt(o -> o));
            dynamicRowColsMap.put(dynamicRowNo, dynamicRowCols);
        }
        return dynamicRowColsMap;
    }

    // 计算每个模板单元格因其上方同一sheet中的动态行而产生的行偏移量
    public static Map<String, Integer> getOffsets(Map<String, List<Integer>> dynRowIndexMap, Map<String, EntityField> templateEntityMap, Map<String, String> excelIndex2DynamicRowNoMap) {
        Map<String, Integer> offsetMap = new HashMap<>(templateEntityMap.size());
        // <Sheet, <动态行,动态组数量>>
        Map<String, Map<String, Integer>> dynRowCountMap = new HashMap<>();
        for (Map.Entry<String, String> entry : excelIndex2DynamicRowNoMap.entrySet()) {
            String[] split = entry.getKey().split(SPLITSTRING);
            String sheetName = split[0];
            String row = split[1];
            int count = dynRowIndexMap.get(entry.getKey()) == null ? 0 : dynRowIndexMap.get(entry.getKey()).size();
            Map<String, Integer> map = dynRowCountMap.computeIfAbsent(sheetName, d -> new LinkedHashMap<>());
            // putIfAbsent keeps the first count when two keys share a row string, which the
            // "sheet#row" key format otherwise prevents.
            map.putIfAbsent(row, count);
        }

        for (Map.Entry<String, EntityField> entry : templateEntityMap.entrySet()) {
            String[] split = entry.getKey().split(SPLITSTRING);
            String sheetName = split[0];
            String row = split[1];
            Map<String, Integer> map = dynRowCountMap.get(sheetName);
            int count = 0;
            // 累加当前行之上各动态行多出的行数
            if (EmptyCheckUtils.isNotEmpty(map)) {
                for (Map.Entry<String, Integer> integerEntry : map.entrySet()) {
                    String key = integerEntry.getKey();
                    // Strictly greater, so cells on a group's own start row are not shifted by
                    // that group.
                    if (Integer.parseInt(row) > Integer.parseInt(key)) {
                        // Example: groups at row 5 with 3 rows and row 10 with 1 row shift a cell
                        // at row 12 by (3 - 1) + (1 - 1) = 2, and a cell at row 7 by 2.
                        count += integerEntry.getValue() - 1;
                    }
                }
            }
            // Every template cell gets an entry, 0 when its sheet has no dynamic rows above it.
            offsetMap.put(entry.getKey(), count);
        }
        return offsetMap;
    }


    /**
     *
     * @param formulaVoMap      公式信息
     * @param resultMap         转换后的结果
     * @param value             模板字段信息
     * @param inputValue        excel单元格值
     * @param rKey              结果key
     * @param declareMainInfos  申报主表信息(字段key,字段值)
     */
    public static void setValue(Map<String, FormulaVo> formulaVoMap,Map<String, String> resultMap,EntityField value, String inputValue,  String rKey, Map<String, Object> declareMainInfos) {
        String ewblName = value.getEwblName();//字段所在excel的表名
        String fieldName = value.getFieldName();//字段名称
        // 数值验证
        if (("Decimal".equals(value.getFieldType()) ||
                "Integer".equals(value.getFieldType()))
                && filterSpecialCharacter(inputValue)) {
            //将","替换
            inputValue = inputValue.replaceAll(",", "");
            // 支持负数，正小数，阿拉伯数字
            if (!inputValue.matches("^[+-]?\\d+[\\.\\d]?\\d*+$")) {
                logger.info("Excel单元格数据校验：{}", inputValue);
                throw new KDBizException(
                        String.format(ResManager.loadKDString("%1$s %2$s %3$s：数据格式不合法，数值类型单元格只能是阿拉伯数字，且数字中不能带有任何符号（非中文输入法录入的小数点，负号除外）。请严格按照上述模板格式引入。", "TemplateImportServiceHelper_0", "taxc-bdtaxr-common", new Object[0]), ewblName, "-", fieldName));
            }
        }
        // 文本类类型字段长度验证
        else if ("Text".equals(value.getFieldType())) {
            // A non-positive configured length falls back to 2000 characters; a null value passes.
            int maxLength = value.getMaxLength() > 0 ? value.getMaxLength() : 2000;
            if (inputValue != null && inputValue.length() > maxLength) {
                throw new KDBizException(String.format(ResManager.loadKDString("%1$s %2$s %3$s：录入文本字符超过规定长度，请修改。", "TemplateImportServiceHelper_1", "taxc-bdtaxr-common", new Object[0]), ewblName, "-", fieldName));
            }
        }
        // 日期类型校验
        else if ("Date".equals(value.getFieldType())) {
            // Mandatory dates are parsed even when empty, so a missing mandatory date is reported
            // with the format message.
            if (value.isMustInput() || EmptyCheckUtils.isNotEmpty(inputValue)) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    df.parse(inputValue);
                } catch (Exception e) {
                    String entityId = value.getEntityName();
                    String fieldId = value.getFieldName();
                    throw new KDBizException(String.format(ResManager.loadKDString("“%1$s”的“%2$s”列请改为YYYY-MM-DD的格式。", "TemplateImportServiceHelper_2", "taxc-bdtaxr-common", new Object[0]), entityId, fieldId, inputValue));
                }
            }
        }


        // The exact key is tried first; a dynamic row whose number has no formula of its own then
        // falls back to a formula for any row of the same entity and field.
        FormulaVo formulaVo = formulaVoMap.get(rKey);
        // 未直接匹配到时，取第一个实体和字段相同、行号任意的公式
        if(null== formulaVo && !rKey.startsWith("tccit_qysds_ext#")){
            String[] split = rKey.split("#");
            // Example: rKey "ent#3#amt" builds the pattern "ent#(\d+)#amt", which matches
            // "ent#1#amt"; the first match in formulaVoMap's iteration order is used.
            String regex = split[0] + "#(\\d+)"+"#"+split[2];
            Optional<Map.Entry<String, FormulaVo>> first = formulaVoMap.entrySet().stream()
                    .filter(s -> s.getKey().matches(regex))
                    .findFirst();
            formulaVo = first.map(Map.Entry::getValue).orElse(null); // 获取第一个key对应的value
        }

        // Only formula type "3" changes how the value is converted; every other value is stored as
        // typed.
        if(formulaVo != null && "3".equals(formulaVo.getFormulaType())){
            String celltype = formulaVo.getCellType();
            if ("5".equals(celltype)) {
                // Cell type "5" means the value names base data; when its settings cannot be
                // parsed, nothing is stored for rKey.
                Map<String, String> itemMap = TemplateShowUtils.parseCellTypeMap(formulaVo.getFormulaName());
                if (null == itemMap) {
                    return;
                }
                queryDeductionData(itemMap,resultMap, inputValue, rKey, declareMainInfos);
            } else if ("2".equals(celltype)
                || "3".equals(celltype)
                || "4".equals(celltype)) {
                // Combo-style cells store the option key whose display text equals the input once
                // all whitespace is removed; when no option matches, nothing is stored for rKey.
                Map<String, String> comboMap = TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                for (Map.Entry<String, String> entry : comboMap.entrySet()) {
                    if (StringUtils.deleteWhitespace(entry.getValue()).equals(StringUtils.deleteWhitespace(inputValue))) {
                        resultMap.put(rKey, entry.getKey());
                        return;
                    }
                }
            }else {
                // 其他类型
                resultMap.put(rKey, inputValue);
            }
        }else {
            resultMap.put(rKey, inputValue);
        }

    }

    /**
     * 按单元格配置的基础资料查询导入值对应的id
     */
    private static void queryDeductionData(Map<String, String> itemMap,Map<String, String> resultMap, String inputValue, String rKey, Map<String, Object> declareMainInfos) {
        // A null value stores nothing, so the cell stays absent from resultMap.
        if (inputValue == null) {
            return;
        }
        String key = itemMap.get("val");
        String fieldName = itemMap.get("text");
        boolean multiselect = "true".equals(itemMap.get("multiselect"));
        String multiselectsplit = itemMap.get("multiselectsplit");
        List<String> valueList = new ArrayList<>(10);
        // Values may be written "code|name"; only the text before the first "|" is matched, e.g.
        // "0001|Name" looks up "0001".
        String[] split = inputValue.split("\\|");
        if (multiselect) {
            // multiselectsplit is used as a regular expression by String.split, and each piece is
            // trimmed to its part before "|".
            String[] values = inputValue.split(multiselectsplit);
            for (String value : values) {
                String[] items = value.split("\\|");
                valueList.add(items[0]);
            }
        } else {
            valueList.add(split[0]);
        }
        // The parsed field list is used positionally: index 1 is the field matched against the
        // input and index 2 is a secondary field used by some branches.
        List<String> selectFieldList = TemplateShowUtils.parseBaseDataFieldList(fieldName);
        QFilter[] filters;
        if ("tpo_discount_tree".equals(key) || "tpo_yearitems_tree".equals(key)) {
            // The declaration period start and end from the main form decide which records are
            // valid.
            String skssqq = (String) declareMainInfos.get("skssqq");
            String skssqz = (String) declareMainInfos.get("skssqz");
            // 统一替换使用申报期间自己计算
            QFilter q1 = new QFilter("start", "<=", DateUtils.stringToDate(skssqq)).and("end",">=",DateUtils.stringToDate(skssqz));
            QFilter q2 = new QFilter("start", "<=", DateUtils.stringToDate(skssqq)).and("end", "is null", null);
            QFilter q3 = new QFilter("enable", "=", "1");
            QFilter q4;
            // Template type "qysdsjb" reads the records configured for "qysdsyj".
            if ("qysdsjb".equals(declareMainInfos.get("templateType"))) {
                q4 = new QFilter("template", "=", "qysdsyj");
            } else {
                q4 = new QFilter("template", "=", declareMainInfos.get("templateType"));
            }

            // 增加模板判断
            // 所得项目基础资料导入其他的特殊处理
            if (ResManager.loadKDString("其他", "TemplateImportServiceHelper_3", "taxc-bdtaxr-common", new Object[0]).equals(inputValue)){
                if("tccit_qysds_ext_dyn".equals(rKey.split(SPLITSTRING)[0])){
                    q4 = q4.and(new QFilter("number", "like", "JJSRQT"));
                }else {
                    q4 = q4.and(new QFilter("number", "like", "SD999"));
                }
            }
            // 固定资产ACCE填写A105080明细表 过滤这种类型的数据；
            if (rKey.startsWith("tccit_qysds_a105080_dyna")) {
                q4.and(new QFilter("type", "=", "acce"));
            }
            // 申报月份期间数据问题过滤
            QFilter dateFilter = q1.or(q2);
            filters = new QFilter[]{getInFilter(selectFieldList.get(1), valueList), dateFilter, q3, q4};
        } else if ("bastax_hscode".equals(key)) {
            // 加HSCODE的有效期判断，特殊处理
            QFilter dateFilter = new QFilter("startdate", "<=", new Date()).and(new QFilter("enddate", ">=", new Date()));
            filters = new QFilter[]{getInFilter(selectFieldList.get(1), valueList), dateFilter};
        } else if ("tpo_zdsy_bizdefen_tree".equals(key)) {
            // 加业务分类的判断，特殊处理
            Long bizdefid = TrasBizdefenEnum.getIdByNumber(rKey);
            QFilter bizdefIdQ = new QFilter("bizdefid", "=", bizdefid);
            QFilter isleafQ = new QFilter("isleaf", "=", true);
            filters = new QFilter[]{getInFilter(selectFieldList.get(1), valueList), bizdefIdQ, isleafQ};
        } else if ("tpo_tccit_bizdef_entry".equals(key) && rKey.endsWith("tzxzbasedata")) {
            // 添加投资性质的判断
            QFilter numberFilter = new QFilter("number", "like", "CIT-TZXZ01-%");
            filters = new QFilter[]{getInFilter(selectFieldList.get(1), valueList), numberFilter};
        } else if ("tpo_tccit_bizdef_entry".equals(key) && (rKey.endsWith("fzjgxsqyyhbasedata") || rKey.endsWith("fzjgyhbasedata"))) {
            QFilter numberFilter = new QFilter(selectFieldList.get(1), "like", "%15%%");
            filters = new QFilter[]{getInFilter(selectFieldList.get(1), valueList), numberFilter};
        } else if ("tpo_taxdeduction".equals(key)) {
            // With a "code|name" value, a code shorter than 8 characters gets one leading zero:
            // "1234567" becomes "01234567", and only enabled records match.
            if (split.length > 1) {
                String code = split[0];
                String number = code.length() >= 8 ? code : "0" + code;
                filters = new QFilter[]{new QFilter(selectFieldList.get(1), "=", number).and("enable", "=", "1")};
            } else {
                filters = new QFilter[]{getInFilter(selectFieldList.get(1), valueList)};
            }
        } else if ("tpo_tcvat_assist_entry".equals(key)) {
            QFilter qFilter = getInFilter(selectFieldList.get(1), valueList);
            if (rKey.startsWith("tcvat_ybnsr_trccfhdncp#") && rKey.endsWith("#hyncpmc")) {
                // Some result entities restrict the lookup to a fixed parent id, chosen by the
                // prefix and suffix of rKey.
                qFilter.and(new QFilter("pid","=",1639737498240406528L));
            }else if ((rKey.startsWith("tcvat_ybnsr_trccfhdncp#") || rKey.startsWith("tcvat_ybnsr_gjncpzjxshd#")) && rKey.endsWith("#cpmc")) {
                qFilter.and(new QFilter("pid","=",1639737114872632320L));
            }
            filters = new QFilter[]{qFilter};
        } else if("dkdj".equals(declareMainInfos.get("templateType")) && rKey.endsWith("zspmnew")) {

            // The sibling "zsxm" cell of the same row must already be in resultMap for this lookup
            // to see it.
            String zsxmPrefix = rKey.substring(0, rKey.lastIndexOf("#"));
            //其实就是税种，但是还是得取
            String zsxm = resultMap.get(zsxmPrefix + "#zsxm");
            String yhs = ResManager.loadKDString("印花税", "TaxAppEnum_4", "taxc-bdtaxr-common", new Object[0]);
            // The tax type filter is 8 when the sibling value equals the localized stamp-tax text,
            // otherwise 1.
            Long taxType = yhs.equals(zsxm) ? 8L : 1L;
            QFilter qFilter = getInFilter(selectFieldList.get(1), valueList);
            qFilter.and(new QFilter("taxtype","=",taxType));
            filters = new QFilter[]{qFilter};
        }
        // 小微和非小微导入适用所得项目
        else if ("kjqysds".equals(declareMainInfos.get("templateType")) && rKey.endsWith("incomeitems")) {
            List<String> valuesList = new ArrayList<>(16);
            List<String> codeList = new ArrayList<>(16);
            // Example: "Name-Code" matches records whose field 1 is "Name" or whose field 2 is
            // "Code"; a value without "-" leaves both lists empty.
            if (inputValue.contains("-")) {
                String[] items = inputValue.split("-");
                valuesList.add(items[0]);
                codeList.add(items[1]);
            }
            filters = new QFilter[]{new QFilter(selectFieldList.get(1), "in", valuesList).or(new QFilter(selectFieldList.get(2), "in", codeList))};
        }
        else {
            filters = new QFilter[]{getInFilter(selectFieldList.get(1), valueList)};
        }
        // Selects the parsed fields from the entity named by "val" with the filters chosen above;
        // the rest of the method reads the "id" column.
        DynamicObjectCollection objectList = QueryServiceHelper.query(key, String.join(",", selectFieldList), filters);
        if (multiselect) {
            // Every selected value must resolve to exactly one record, since only the counts are
            // compared; otherwise the joined values are reported.
            if (null == objectList || objectList.size() != valueList.size()) {
                String value = valueList.stream().collect(Collectors.joining(multiselectsplit));
                throw new KDBizException(String.format(ResManager.loadKDString("【%s】基础资料不可用，请检查。", "MultiImportDeclareReportPlugin_33", "taxc-bdtaxr", new Object[0]), value));
            }
            // Multiple ids are joined with "、" into one result string.
            resultMap.put(rKey, objectList.stream().map(v -> v.getString("id")).collect(Collectors.joining("、")));
            return;
        }
        if (null != objectList && objectList.size() == 1) {
            resultMap.put(rKey, objectList.get(0).getString("id"));
        } else if (objectList != null && objectList.size() > 1) {
            // Without a "|" name part an ambiguous code is an error, except for business
            // categories, which store "0".
            if (split.length < 2) {
                if (!"tpo_zdsy_bizdefen_tree".equals(key)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("编码：【%s】对应多条基础资料。", "TemplateImportServiceHelper_4", "taxc-bdtaxr-common", new Object[0]), split[0]));
                } else {
                    //导入业务分类
                    resultMap.put(rKey, "0");
                }
            } else {
                // The keyword table is searched by the same code; the first keyword contained in
                // the given name picks the record's name.
                DynamicObjectCollection keywordList = QueryServiceHelper.query("tpo_taxdeductionkeyword", "id,number,name,keyword", new QFilter[] {new QFilter(selectFieldList.get(1), "=", split[0])});
                String name = split[1];
                Optional<DynamicObject> keywordObj = keywordList.stream().filter(keyword -> name.contains(keyword.getString("keyword"))).findFirst();
                if (!keywordObj.isPresent()) {
                    throw new KDBizException(
                            ResManager.loadKDString("该减免性质代码存在多条减免名称，请按格式要求正确填写减免名称，具体填写格式为“减免代码|减免名称”。", "TemplateImportServiceHelper_6", "taxc-bdtaxr-common", new Object[0]));
                }
                DynamicObject dynamicObject = QueryServiceHelper.queryOne(key, String.join(",", selectFieldList),
                        new QFilter[] {new QFilter(selectFieldList.get(1), "=", split[0]), new QFilter(selectFieldList.get(2), "=", keywordObj.get().getString("name")), new QFilter("enable", "=", "1")});
                // A missing record is an error only for tax deduction codes; other entities leave
                // rKey unset.
                if (dynamicObject != null) {
                    resultMap.put(rKey, dynamicObject.getString("id"));
                } else if ("tpo_taxdeduction".equals(key)) {
                    throw new KDBizException(
                            ResManager.loadKDString("该减免性质代码数据维护不一致，请联系相关技术人员进行修改。", "TemplateImportServiceHelper_5", "taxc-bdtaxr-common", new Object[0]));
                }
            }
        } else {
            // No match leaves rKey unset, except for tax deduction codes and tax authorities,
            // which throw.
            if ("tpo_taxdeduction".equals(key)) {
                throw new KDBizException(ResManager.loadKDString("减免性质代码填写错误，请检查。", "TemplateImportServiceHelper_7", "taxc-bdtaxr-common", new Object[0]));
            } else if ("bastax_taxorgan".equals(key)) {
                throw new KDBizException(ResManager.loadKDString("税务主管机关不存在系统中。", "TemplateImportServiceHelper_8", "taxc-bdtaxr-common", new Object[0]));
            }
        }
    }

    private static QFilter getInFilter(String field, List<String> valueList) {
        // An empty value list gives the always-false condition 1 != 1, so the query returns no
        // rows instead of an unrestricted result.
        QFilter filter = null;
        if (valueList.size() > 0) {
            filter = new QFilter(field, "in", valueList);
        } else {
            filter = new QFilter("1", "!=", 1);
        }
        return filter;
    }

    private static boolean filterSpecialCharacter(String inputValue) {
    // 判断inputValue是不是为null、“”、“--”、“*”, 同时返回true或者false
        return StringUtils.isNotBlank(inputValue) && !inputValue.equals("--") && !inputValue.equals("*");
    }

    /**
     * Returns the highest row number seen in each sheet of the import data; sheets with no cells
     * are absent and callers treat them as 0.
     */
    public static Map<String, Integer> getLastLine(Map<String, String> importExcelDataMap) {
        Map<String, Integer> lastLineMap = new HashMap<>();
        for  (Map.Entry<String, String> entry : importExcelDataMap.entrySet()) {
            String[] splits = entry.getKey().split(SPLITSTRING);
            String sheetName = splits[0];
            Integer line = lastLineMap.getOrDefault(sheetName, 0);
            // Row numbers are compared as integers, so "10" ranks above "9".
            if (Integer.parseInt(splits[1]) > line) {
                lastLineMap.put(sheetName, Integer.parseInt(splits[1]));
            }
        }
        return lastLineMap;
    }
}
