/*
 * Turns spreadsheet-designer JSON into Sheet, Cell and Style objects and offers helpers that work
 * on the result. getJson recovers the JSON text from a Base64 string of gzip data. getSheets reads
 * the named styles and the ordered "sheets" map, then passes both to getSheetsByTemplateMap. That
 * method picks the visible sheets and builds each one in a fixed order: generateSheet, parseData,
 * parseColumns, parseSpans, then a fill pass that gives every grid position exactly one cell.
 * Other helpers convert Excel coordinates, test range overlap, merge several sheet documents and
 * build colour palettes. They share no mutable state except the logger.
 */
package kd.taxc.bdtaxr.common.refactor.template;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;
import kd.taxc.bdtaxr.common.refactor.template.domain.Style;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;

/**
 * Holds only static helpers; the logger is the only static field.
 */
public class SpreadUtils {
    /**
     * Most parse helpers below catch their exceptions, log them here and carry on, so a bad
     * fragment leaves a field unset instead of aborting the whole sheet.
     */
    private static Log LOGGER = LogFactory.getLog(SpreadUtils.class);

    /**
     * 得到json文件
     *
     * @param spreadJson
     * @return
     */
    public static String getJson(String spreadJson) {
        // The optional six-character "base64" marker is removed first; the Base64 decoder would
        // otherwise also read the marker letters as data.
        if (spreadJson.startsWith("base64")) {
            spreadJson = spreadJson.substring(6);
        }
        // The payload is Base64 of a gzip stream: it is decoded here, inflated by unCompress and
        // then read as UTF-8 text.
        byte[] bb = Base64.decodeBase64(spreadJson);
        byte[] bb2 = unCompress(bb);
        return new String(bb2, StandardCharsets.UTF_8);
    }

    /**
     * Inflates gzip bytes. Null or empty input returns null. Any exception while reading is
     * logged, and the bytes collected before the failure are returned, so corrupt input gives a
     * partial or empty array instead of an exception.
     */
    private static byte[] unCompress(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 only at end of stream, so the loop runs until then; a read of zero
            // bytes writes nothing and the loop goes on.
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
        }
        return out.toByteArray();
    }

    /**
     * The text is parsed twice: once for the top-level namedStyles, and once with ordered fields
     * so the sheet map keeps the order of the document. A null or empty sheetName selects every
     * visible sheet.
     */
    public static List<Sheet> getSheets(String jsonString, String sheetName) {
        JSONObject json = JSONObject.parseObject(jsonString);
        Map<String, Style> styleMap = parseStyles(json);
        LinkedHashMap<String/*sheetId*/, LinkedHashMap/*sheet*/> jsonMap = getTemplateSheetMapFromJsonString(jsonString);
        return getSheetsByTemplateMap(jsonMap, styleMap, sheetName);
    }

    /**
     * Builds the Sheet list from a map of sheet key to raw sheet JSON. Hidden sheets are always
     * skipped. A non-empty sheetName is first resolved to one real sheet name. The result is
     * sorted by each sheet's "index" value, not by map order.
     */
    public static List<Sheet> getSheetsByTemplateMap(LinkedHashMap<String, LinkedHashMap> templateMap, Map<String, Style> styleMap, String sheetName) {
        Set<Map.Entry<String, LinkedHashMap>> set = templateMap.entrySet();
        List<Sheet> sheetList = new ArrayList<>(set.size());
        // 如果有sheetname，页面查看上报表预览时，根据sheetname可能找不到excel里的sheet，就取一个相对最接近的
        if (StringUtils.isNotEmpty(sheetName)) {
            // newName holds the best candidate so far, and lev holds the length left over after
            // the requested text is removed from that candidate's name.
            String newName = null;
            int lev = Integer.MAX_VALUE;
            for (Map.Entry<String, LinkedHashMap> entry : templateMap.entrySet()) {
                if (isSheetInvisible(entry)) {
                    continue;
                }
                String name = (String) entry.getValue().get("name");
                // A case-insensitive exact match wins at once and ends the search.
                if (sheetName.equalsIgnoreCase(name)) {
                    newName = name;
                    break;
                }
                // Example: for request "vat", the name "VAT main" leaves " main" (5 < 8), so it
                // becomes a candidate with lev 5. The name "Summary" leaves all 7 characters,
                // equal to its own length, so it is rejected. A name that does not contain the
                // request therefore never qualifies, and the shortest leftover wins.
                int length = name.toLowerCase().replace(sheetName.toLowerCase(), "").length();
                // 放在length < name.length() 判断里，免得反复置为null，取不到了
                if (length < lev && length < name.length()) {
                    lev = length;
                    newName = name;
                }
            }
            // No visible sheet contains the requested text, so an empty list is returned.
            if (newName == null) {
                return sheetList;
            }
            // The resolved name replaces the request, so the exact, case-sensitive filter below
            // matches the sheet's own spelling.
            sheetName = newName;
        }

        // Step order matters. parseData may raise the row and column counts that parseColumns and
        // the fill loop read. parseSpans must run before the fill so that covered positions are
        // already in existIdSet.
        for (Iterator<Map.Entry<String, LinkedHashMap>> iterator = set.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, LinkedHashMap> entry = iterator.next();
            if (SpreadUtils.isSheetInvisible(entry)) {
                continue;
            }
            String name = (String) entry.getValue().get("name");
            if (sheetName != null && !sheetName.equals(name)) {
                continue;
            }
            Sheet sheet = SpreadUtils.generateSheet(entry);

            try {
                // The map key becomes the sheet's database id when it is numeric.
                sheet.setDbId(Long.parseLong(entry.getKey()));
            } catch (NumberFormatException e) {
                e.getMessage();
                // A key that is not a number gives dbId 0.
                sheet.setDbId(0L);//默认值为0
            }

            // Returns cells keyed "row_col" from the raw dataTable keys, and grows the sheet's row
            // and column counts to fit them.
            Map<String, Cell> dataMap = SpreadUtils.parseData(sheet, entry, styleMap);

            //收集有实体的元数据番号
            Map<String, String> collectEntityMap = dataMap.entrySet().stream().filter(v -> StringUtils.isNotBlank(v.getValue()) && StringUtils.isNotBlank(v.getValue().getEntityId())).collect(Collectors.toMap(k -> k.getValue().getEntityId(), v -> v.getValue().getEntityId(), (k1, k2) -> k1));

            // Filled by parseSpans with every position a merge covers, the anchor included. The
            // fill loop below skips those positions, so each covered cell appears only through its
            // anchor.
            Set<String> existIdSet = new HashSet<>();
            // Widths are kept for the first colNum columns only; columns beyond the data extent
            // are dropped.
            List<Integer> colWidthList = SpreadUtils.parseColumns(entry, sheet.getColNum());
            sheet.setColWidthList(colWidthList);
            // Maps each row to the span anchor cells that start in it, already carrying their row
            // and column counts.
            Map<Integer, List<Cell>> rowMap = SpreadUtils.parseSpans(sheet, entry, dataMap, existIdSet);
            // Example: a span at 0_0 with rowCount 2 and colCount 2 marks 0_0, 0_1, 1_0 and 1_1.
            // Row 0 then holds the anchor plus fresh cells for columns 2 and up, and row 1 only
            // columns 2 and up. A position with no data gets an empty Cell.
            for (int i = 0; i < sheet.getRowNum(); i++) {
                List<Cell> listCell = rowMap.getOrDefault(i, new ArrayList<>());
                Collections.sort(listCell, Comparator.comparingInt(Cell::getCol));
                for (int index = 0; index < sheet.getColNum(); index++) {
                    String id = i + "_" + index;
                    if (!existIdSet.contains(id)) {
                        Cell cell = dataMap.get(id);
                        if (cell == null) {
                            cell = new Cell();
                        }
                        cell.setSheetId(sheet.getId());
                        cell.setRow(i);
                        cell.setRowCount(1);
                        cell.setCol(index);
                        cell.setColCount(1);
                        cell.setSheetDbId(sheet.getDbIdStr());
                        listCell.add(cell);
                        continue;
                    }

                }
                // Sorting again after the fill interleaves span anchors and filled cells by
                // column.
                Collections.sort(listCell, Comparator.comparingInt(Cell::getCol));
                // A row covered entirely by a span from above, with no anchor of its own, ends up
                // empty and is not added. rowList can therefore hold fewer rows than rowNum.
                if (!listCell.isEmpty()) {
                    sheet.addRow(listCell);
                }
            }
            // Lists the entity ids found in the sheet's cells; when an id repeats, the first entry
            // is kept.
            sheet.setEntityMap(collectEntityMap);
            sheetList.add(sheet);
        }
        // Sorting by index makes the output order independent of the map order that was passed in.
        Collections.sort(sheetList, Comparator.comparingInt(Sheet::getIndex));
        return sheetList;
    }

    /**
     * sheet 封装基础信息
     *
     * @param entry
     * @return
     */
    private static Sheet generateSheet(Map.Entry<String, LinkedHashMap> entry) {
        // The sheet id is the "index" value as text, not the map key, so "index" must be present
        // and numeric. Frozen counts are optional. rowNum starts at the length of the "rows" array
        // and may be raised later by parseData.
        Sheet sheet = new Sheet();
        String name = (String) entry.getValue().get("name");
        sheet.setName(name);
        sheet.setIndex(Integer.parseInt(entry.getValue().get("index").toString()));
        sheet.setId(entry.getValue().get("index").toString());
        if (entry.getValue().get("frozenRowCount") != null) {
            sheet.setFrozenRowCount(Integer.parseInt(entry.getValue().get("frozenRowCount").toString()));
        }
        if (entry.getValue().get("frozenColCount") != null) {
            sheet.setFrozenColumnCount(Integer.parseInt(entry.getValue().get("frozenColCount").toString()));
        }
        JSONArray rows = (JSONArray) entry.getValue().get("rows");
        if (rows != null) {
            sheet.setRowNum(rows.size());
        }
        return sheet;
    }


    /**
     * 封装spans结构
     *
     * @param sheet
     * @param entry
     * @param dataMap
     * @param existIdSet
     * @return
     */
    private static Map<Integer, List<Cell>> parseSpans(Sheet sheet,
                                                       Map.Entry<String, LinkedHashMap> entry,
                                                       Map<String, Cell> dataMap,
                                                       Set<String> existIdSet) {
        // Reads each span's row, rowCount, col and colCount. The anchor takes the parsed data cell
        // if one exists and is flagged as a span only then; otherwise a blank Cell stands in.
        // Either way it gets the span's full geometry.
        Map<Integer, List<Cell>> rowMap = new HashMap<>(16);
        JSONArray spans = (JSONArray) entry.getValue().get("spans");
        for (int i = 0; (spans != null) && (i < spans.size()); i++) {
            JSONObject item = (JSONObject) spans.get(i);
            Integer row = item.getInteger("row");
            Integer rowCount = item.getInteger("rowCount");
            Integer col = item.getInteger("col");
            Integer colCount = item.getInteger("colCount");
            Cell cell = dataMap.get(row + "_" + col);
            if (cell == null) {
                cell = new Cell();
            } else {
                cell.setSpan(true);
            }
            cell.setSheetId(sheet.getId());
            cell.setRow(row);
            cell.setRowCount(rowCount);
            cell.setCol(col);
            cell.setColCount(colCount);
            cell.setSheetDbId(sheet.getDbIdStr());
            // getOrDefault does not store the new list, so it is put back so that later spans in
            // the same row add to the same list.
            List<Cell> listCell = rowMap.getOrDefault(row, new ArrayList<>());
            listCell.add(cell);
            rowMap.put(row, listCell);
            // Marks every covered position, anchor included. Example: row 3, col 1, rowCount 1,
            // colCount 3 adds 3_1, 3_2 and 3_3.
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                for (int colIndex = 0; colIndex < colCount; colIndex++) {
                    existIdSet.add((row + rowIndex) + "_" + (colIndex + col));
                }
            }
        }
        return rowMap;

    }

    /**
     * Returns only span geometry as bare cells, with no sheet id, text or style. A missing "spans"
     * array gives an empty list.
     */
    public static List<Cell> getSpanCell(Map.Entry<String, LinkedHashMap> entry) {
        List<Cell> list = new ArrayList<>();
        JSONArray spans = (JSONArray) entry.getValue().get("spans");
        for (int i = 0; (spans != null) && (i < spans.size()); i++) {
            JSONObject item = (JSONObject) spans.get(i);
            Integer row = item.getInteger("row");
            Integer rowCount = item.getInteger("rowCount");
            Integer col = item.getInteger("col");
            Integer colCount = item.getInteger("colCount");
            Cell cell = new Cell();
            cell.setRow(row);
            cell.setRowCount(rowCount);
            cell.setCol(col);
            cell.setColCount(colCount);
            list.add(cell);
        }
        return list;
    }

    /**
     * Groups the cells found in dataTable by row number, in the key order of the JSON, and does
     * not fill gaps. A key that is not a number reads as 0, so such rows share key 0 and the last
     * one replaces earlier ones. The "data" object must be present; a missing dataTable gives an
     * empty map.
     */
    public static Map<Integer, List<Cell>> getDataCell(Map.Entry<String, LinkedHashMap> entry, Map<String, Style> styleMap) {
        Map<Integer, List<Cell>> cellMap = new LinkedHashMap<>();
        JSONObject data = (JSONObject) entry.getValue().get("data");
        JSONObject dataTable = (JSONObject) data.get("dataTable");
        if (dataTable == null) {
            return cellMap;
        }
        Set<String> keySet = dataTable.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Integer rownum = getInteger(key);
            JSONObject colObject = (JSONObject) dataTable.get(key);
            Set<String> colKeySet = colObject.keySet();
            Iterator<String> colIt = colKeySet.iterator();
            List<Cell> list = new ArrayList<>(colKeySet.size());

            while (colIt.hasNext()) {
                //封装data数据
                String colKey = colIt.next();
                Integer colNum = getInteger(colKey);
                JSONObject col = (JSONObject) colObject.get(colKey);
                Object valObj = col.get("value");
                Cell cell = new Cell();
                cell.setRow(rownum);
                cell.setCol(colNum);
                if (valObj != null) {
                    SpreadUtils.handleCellRichText(valObj, cell);
                }
                SpreadUtils.parseCellStyleFast(styleMap, cell, col.get("style"));
                list.add(cell);
            }
            cellMap.put(rownum, list);
        }
        return cellMap;
    }


    /**
     * Same grouping as the two-argument form, plus comments and dynamic rows. Rows come out in
     * numeric order. A row holding a "${...#...}" placeholder whose prefix is in dynRowList is
     * keyed "dynRow#<row>" and gets an extra marker cell; every other row is keyed by its number
     * as text.
     */
    public static Map<String, List<Cell>> getDataCell(Map.Entry<String, LinkedHashMap> entry, Map<String, Style> styleMap, List<String> dynRowList) {
        Map<String, List<Cell>> cellMap = new LinkedHashMap<>();
        JSONObject data = (JSONObject) entry.getValue().get("data");
        JSONObject dataTable = (JSONObject) data.get("dataTable");

        if (dataTable != null) {
            // 取出单元格批注
            JSONArray comments = (JSONArray) entry.getValue().get("comments");
            // Comment text is keyed "rowIndex_colIndex". Collectors.toMap has no merge function
            // here, so two comments at the same position throw IllegalStateException.
            Map<String, String> commentsMap = EmptyCheckUtils.isNotEmpty(comments) ? (Map<String, String>) comments.stream()
                    .map(a -> (JSONObject) a)
                    .collect(Collectors.toMap(a -> a.get("rowIndex") + "_" + a.get("colIndex"), b -> (String) b.get("text")))
                    : new HashMap<>(0);
            // 转换为整数
            List<Integer> keyList = dataTable.keySet().stream()
                    .map(TemplateShowUtils::getInteger)
                    .sorted()
                    .collect(Collectors.toList());

            // Rows are visited in numeric order, so "10" follows "9" and does not follow "1".
            for (Integer key : keyList) {
                int rownum = key;
                JSONObject colObject = (JSONObject) dataTable.get(key.toString());
                Set<String> colKeySet = colObject.keySet();
                Iterator<String> colIt = colKeySet.iterator();
                List<Cell> list = new ArrayList<>(colKeySet.size());
                String dynamicRowNo = null;

                while (colIt.hasNext()) {
                    //封装data数据
                    String colKey = colIt.next();
                    Integer colNum = getInteger(colKey);
                    JSONObject col = (JSONObject) colObject.get(colKey);
                    Object valObj = col.get("value");
                    Cell cell = new Cell();
                    cell.setRow(rownum);
                    cell.setCol(colNum);
                    // 单元格批注
                    if (commentsMap.containsKey(rownum + "_" + colNum)) {
                        cell.setComment(commentsMap.get(rownum + "_" + colNum));
                    }
                    if (valObj != null) {
                        String content = valObj.toString();
                        // The dynamic row number is the text between "${" and the last '#'.
                        // Example: in "${DQ1#FIELD1}" the last '#' is at index 5, so substring(2,
                        // 5) gives "DQ1". With no '#' past index 1 it is "". Only listed numbers
                        // count, and the last matching cell in the row wins.
                        if (content.startsWith("${") && content.endsWith("}")) {
                            String dynRowNo = content.lastIndexOf('#') < 2 ? "" : content.substring(2, content.lastIndexOf('#'));
                            if (dynRowList.contains(dynRowNo)) {
                                dynamicRowNo = dynRowNo;
                            }
                        }
                        SpreadUtils.handleCellRichText(valObj, cell);
                    }
                    SpreadUtils.parseCellStyleFast(styleMap, cell, col.get("style"));
                    list.add(cell);
                }
                if (StringUtils.isNotBlank(dynamicRowNo)) {
                    // 添加列表格式信息描述
                    int colNum = colKeySet.size();
                    Cell cell = new Cell();
                    cell.setRow(rownum);
                    cell.setCol(colNum);
                    cell.setText("dynRow#" + dynamicRowNo);
                    list.add(cell);

                    // The prefix lets callers tell dynamic rows apart from plain numbered rows
                    // without rescanning the cells.
                    cellMap.put("dynRow#" + rownum, list);
                } else {
                    cellMap.put(rownum + "", list);
                }
            }
        }
        return cellMap;
    }

    /**
     * The style string is first looked up as a named style. If no named style matches, the string
     * is parsed as inline style JSON. Unlike parseCellStyleFast, there is no parent merge, and
     * keys that are absent become null. A parse error is logged and leaves the cell's style null.
     */
    public static void parseCellStyle(Map<String, Style> styleMap, Cell cell, String style) {
        if (style == null || null == cell) {
            return;
        }
        //单元格样式或引用集团模板样式
        cell.setStyle(styleMap.get(style));

        try {
            if (cell.getStyle() == null) {
                JSONObject styleJson;
                styleJson = JSON.parseObject(style);
                Style parsedStyle = new Style();
                parsedStyle.sethAlign(styleJson.getInteger("hAlign"));
                parsedStyle.setvAlign(styleJson.getInteger("vAlign"));
                parsedStyle.setLocked(styleJson.getBoolean("locked"));
                parsedStyle.setFormatter(styleJson.getString("formatter"));
                parsedStyle.setFont(styleJson.getString("font"));
                parsedStyle.setBorderRight((Map<String, String>) styleJson.get("borderRight"));
                parsedStyle.setBorderLeft((Map<String, String>) styleJson.get("borderLeft"));
                parsedStyle.setBorderTop((Map<String, String>) styleJson.get("borderTop"));
                parsedStyle.setBorderBottom((Map<String, String>) styleJson.get("borderBottom"));
                parsedStyle.setBackColor(styleJson.getString("backColor"));
                parsedStyle.setForeColor(styleJson.getString("foreColor"));
                // wordWrap is set only when present, so Style's own default stays otherwise.
                if (styleJson.getBoolean("wordWrap") != null) {
                    parsedStyle.setWordWrap(styleJson.getBoolean("wordWrap"));
                }
                cell.setStyle(parsedStyle);
            }
        } catch (Exception e) {
            LOGGER.error("getDataCell style json parse error" + e);
        }
    }

    /**
     * The value is escaped with StringUtil.escapeText first. Text containing both "richText" and
     * "text" is treated as rich-text JSON and only its "text" entry is kept; a blank entry gives
     * null, and a parse error is logged with the text left unset. Any other value becomes the cell
     * text directly.
     */
    public static void handleCellRichText(Object valObj, Cell cell) {
        if (null == valObj || null == cell) {
            return;
        }
        String content = valObj.toString();
        content = StringUtil.escapeText(content);
        if (content.contains("richText") && content.contains("text")) {
            try {
                Map<String, Object> map = JsonUtil.fromJson(content, Map.class);

                cell.setText(StringUtils.isNotBlank(map.get("text")) ? map.get("text").toString() : null);
            } catch (Exception e) {
                LOGGER.error("parseData parse cell content error:" + e);
            }
        } else {
            cell.setText(content);
        }
    }


    /**
     * 封装column结构
     *
     * @param entry
     * @return
     */
    public static List<Integer> parseColumns(Map.Entry<String, LinkedHashMap> entry, int colNums) {
        // Example: columns [{size:80}, null, {size:-5}] with colNums 3 gives [80, 1, 1]. A null
        // item, a missing size or a negative size all fall back to 1. A missing array gives an
        // empty list, and a short array gives a shorter list.
        List<Integer> colWidthList = new ArrayList<>();
        JSONArray columns = (JSONArray) entry.getValue().get("columns");
        for (int i = 0; (columns != null) && (i < columns.size()); i++) {
            if (i >= colNums) {
                break;
            }
            JSONObject item = (JSONObject) columns.get(i);
            Integer size = 1;
            if (item != null && item.getInteger("size") != null) {
                size = item.getInteger("size");
                if (size < 0) {
                    size = 1;
                }
            }
            colWidthList.add(size);
        }
        return colWidthList;
    }

    /**
     * 封装data数据
     *
     * @param entry
     * @param sheet
     * @return
     */
    private static Map<String, Cell> parseData(Sheet sheet, Map.Entry<String, LinkedHashMap> entry, Map<String, Style> styleMap) {
        // Builds one cell per dataTable entry, keyed by the raw "row_col" JSON keys, with text,
        // entity id, style and tip. At the same time it grows rowNum and colNum to the highest
        // index plus one. The "data" object must be present; a missing dataTable gives an empty
        // map and leaves the counts unchanged.
        Map<String, Cell> dataMap = new HashMap<>(16);
        JSONObject data = (JSONObject) entry.getValue().get("data");
        JSONObject dataTable = (JSONObject) data.get("dataTable");
        if (dataTable == null) {
            return dataMap;
        }
        Set<String> keySet = dataTable.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Counts are one past the highest index. Example: row key "4" needs 5 rows. A key that
            // is not a number reads as 0 and needs 1.
            Integer rownum = getInteger(key) + 1;
            if (rownum > sheet.getRowNum()) {
                sheet.setRowNum(rownum);
            }
            JSONObject colObject = (JSONObject) dataTable.get(key);
            Set<String> colKeySet = colObject.keySet();
            Iterator<String> colIt = colKeySet.iterator();

            while (colIt.hasNext()) {
                //封装data数据
                String colKey = colIt.next();
                // Columns grow the same way; key "7" makes colNum at least 8.
                Integer colNum = getInteger(colKey) + 1;
                if (colNum > sheet.getColNum()) {
                    sheet.setColNum(colNum);
                }
                JSONObject col = (JSONObject) colObject.get(colKey);
                Object valObj = col.get("value");
                Cell cell = new Cell();
                cell.setSheetId(sheet.getId());
                // The id reuses the raw keys, so the fill loop's i + "_" + index lookup finds the
                // cell only when the keys are plain decimals.
                cell.setId(key + "_" + colKey);
                if (valObj != null) {
                    SpreadUtils.handleCellRichText(valObj, cell);
                    // Entity ids are taken only from cells that have a value, after rich-text
                    // handling has set the text.
                    SpreadUtils.parseCellEntityId(cell);
                }
                SpreadUtils.parseCellStyleFast(styleMap, cell, col.get("style"));
                SpreadUtils.parseCellTip(cell, (Map<String, Object>) col.get("cellTipParam"));
                dataMap.put(cell.getId(), cell);
            }
        }
        // rowNum is also at least the number of row entries, which covers keys that read as 0.
        if (sheet.getRowNum() < keySet.size()) {
            sheet.setRowNum(keySet.size());
        }
        return dataMap;
    }

    /**
     * Accepts the style as a JSONObject or as a JSON string. It starts from the named parent style
     * when parentName names one in styleMap, and from an empty Style otherwise. Only keys present
     * in the JSON override it. A parse error is logged and leaves the cell's style as it was.
     */
    private static void parseCellStyleFast(Map<String, Style> styleMap, Cell cell, Object styleObj) {
        if (null == cell || null == styleObj) {
            return;
        }

        try {
            JSONObject styleJSON = null;
            if (styleObj instanceof JSONObject) {
                styleJSON = (JSONObject) styleObj;
            } else {
                styleJSON = JSON.parseObject(styleObj.toString());
            }
            Style style = new Style();
            String parentName = styleJSON.getString("parentName");
            if (StringUtils.isNotBlank(parentName)) {
                Style parentStyle = styleMap.get(parentName);
                if (parentStyle != null) {
                    style = new Style(parentStyle);
                }
            }
            if (styleJSON.containsKey("hAlign")) {
                style.sethAlign(styleJSON.getInteger("hAlign"));
            }
            if (styleJSON.containsKey("vAlign")) {
                style.setvAlign(styleJSON.getInteger("vAlign"));
            }

            if (styleJSON.containsKey("locked")) {
                style.setLocked(styleJSON.getBoolean("locked"));
            }

            if (styleJSON.containsKey("formatter")) {
                style.setFormatter(styleJSON.getString("formatter"));
            }

            if (styleJSON.containsKey("font")) {
                style.setFont(styleJSON.getString("font"));
            }

            if (styleJSON.containsKey("borderRight")) {
                style.setBorderRight((Map<String, String>) styleJSON.get("borderRight"));
            }
            if (styleJSON.containsKey("borderLeft")) {
                style.setBorderLeft((Map<String, String>) styleJSON.get("borderLeft"));
            }
            if (styleJSON.containsKey("borderTop")) {
                style.setBorderTop((Map<String, String>) styleJSON.get("borderTop"));
            }
            if (styleJSON.containsKey("borderBottom")) {
                style.setBorderBottom((Map<String, String>) styleJSON.get("borderBottom"));
            }
            if (styleJSON.containsKey("backColor")) {
                style.setBackColor(styleJSON.getString("backColor"));
            }
            if (styleJSON.containsKey("foreColor")) {
                style.setForeColor(styleJSON.getString("foreColor"));
            }
            // wordWrap is tested by value, not by key, so an explicit null keeps the parent's
            // setting.
            if (styleJSON.getBoolean("wordWrap") != null) {
                style.setWordWrap(styleJSON.getBoolean("wordWrap"));
            }

            cell.setStyle(style);
        } catch (Exception e) {
            LOGGER.error("getDataCell style json parse error" + e);
        }

    }


    /**
     * Example: "${DQ1#FIELD1}" splits on "${" into "" and "DQ1#FIELD1}". The second piece has '}'
     * at index 10, so cellKey is "DQ1#FIELD1" and the entity id is "DQ1". With several
     * placeholders the last one containing '#' wins. Plain text such as "DQ1#F" also gives "DQ1".
     * Nothing is set when StringUtil.isContainChinese(text) is true.
     */
    private static void parseCellEntityId(Cell cell) {
        if (null == cell) {
            return;
        }
        String text = cell.getText();
        if (StringUtils.isNotBlank(text)) {
            if (text.contains("${")) {
                String[] str = text.split("\\$\\{");
                for (String s : str) {
                    int index = s.indexOf('}');
                    if (index > 0) {
                        String cellKey = s.substring(0, index);
                        if (!StringUtil.isContainChinese(text)) {
                            if (cellKey.contains("#") && cellKey.split("#").length > 0) {
                                cell.setEntityId(cellKey.split("#")[0]);
                            }
                        }
                    }
                }
            } else {
                if (!StringUtil.isContainChinese(text) && text.contains("#") && text.split("#").length > 0) {
                    cell.setEntityId(text.split("#")[0]);
                }
            }
        }
    }


    /**
     * 封装style结构
     */
    public static Map<String, Style> parseStyles(JSONObject json) {
        // Reads only name, hAlign, vAlign, formatter, wordWrap and locked from each named style; a
        // missing wordWrap or locked defaults to false. A later style with the same name replaces
        // an earlier one. A null json or a missing array gives an empty map.
        if (json == null) {
            return new HashMap<>(0);
        }
        Map<String, Style> dataMap = new HashMap<>(16);
        JSONArray namedStyles = json.getJSONArray("namedStyles");
        for (int i = 0; (namedStyles != null) && (i < namedStyles.size()); i++) {
            JSONObject item = (JSONObject) namedStyles.get(i);
            String name = item.getString("name");
            Integer hAlign = item.getInteger("hAlign");
            Integer vAlign = item.getInteger("vAlign");
            Boolean wordWrap = item.getBoolean("wordWrap") != null ? item.getBoolean("wordWrap") : false;
            Boolean locked = item.getBoolean("locked") != null ? item.getBoolean("locked") : false;
            String formatter = item.getString("formatter");
            Style style = new Style();
            style.setName(name);
            style.sethAlign(hAlign);
            style.setvAlign(vAlign);
            style.setFormatter(formatter);
            style.setWordWrap(wordWrap);
            style.setLocked(locked);
            dataMap.put(name, style);
        }
        return dataMap;
    }

    /**
     * Any input that is not an integer, null included, reads as 0 and raises no error.
     */
    private static Integer getInteger(String str) {
        try {
            return Integer.valueOf(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 判断sheet是否是不可见
     *
     * @param entry
     * @return
     */
    public static boolean isSheetInvisible(Map.Entry<String, LinkedHashMap> entry) {
        //excel 默认显示
        if (entry.getValue().get("visible") instanceof Boolean) {
            // A Boolean false hides the sheet. A non-Boolean value hides it unless its text is
            // exactly "1", so 0, "true" and "false" all hide it. A missing flag leaves the sheet
            // visible.
            Boolean visible = (Boolean) entry.getValue().get("visible");
            if (visible != null && !visible) {
                return true;
            }
            return false;
        } else {
            if ((entry.getValue().get("visible") != null)) {
                Boolean visible = "1".equals(entry.getValue().get("visible").toString());
                if (!visible) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断sheet是否是不可见（新定义）
     *
     * @param entry
     * @return
     */
    public static boolean isSheetInvisible(Map.Entry<String, LinkedHashMap> entry, List<String> hideSheets) {
        // The hide list is matched against the map key, the sheet id, before the sheet's own
        // visible flag is consulted.
        if (CollectionUtils.isNotEmpty(hideSheets) && hideSheets.contains(entry.getKey())) {
            return true;
        } else {
            //excel 默认显示
            return isSheetInvisible(entry);
        }
    }

    /**
     * 查询sheetMap
     *
     * @param jsonString
     * @return
     */
    public static LinkedHashMap<String/*sheetId*/, LinkedHashMap/*sheet*/> getTemplateSheetMapFromJsonString(String jsonString) {
        // Empty input gives an empty map. Feature.OrderedField keeps the sheets in document order,
        // which decides sheet order before the final sort by index.
        if (StringUtils.isEmpty(jsonString)) {
            return new LinkedHashMap<>();
        }
        JSONObject sheets = JSONObject.parseObject(jsonString, JSONObject.class, Feature.OrderedField).getJSONObject("sheets");
        return sheets.toJavaObject(new TypeReference<LinkedHashMap<String, LinkedHashMap>>() {
        });
    }

    /**
     * 多个sheet指标汇总
     *
     * @param sheets
     * @return
     */
    public static Map<String, String> getMetadataNumberMap(List<Sheet> sheets) {
        // Joins the entity maps of all sheets; when a key repeats, the earliest sheet's value is
        // kept.
        return sheets.stream().flatMap(v -> v.getEntityMap().entrySet().stream()).collect(Collectors.toMap(k -> k.getKey(), v -> v.getValue(), (k1, k2) -> k1));
    }

    /**
     * 筛选带${}的字段例如：${XX#DQ1#FIELD1}
     *
     * @param sheetList
     * @return
     */
    public static Map<String, FormulaVo> convertSpreadFormatter(List<Sheet> sheetList, Map<String, EntityField> fieldMap) {
        // Each cell's text goes through StringUtil.getMatchContent and is looked up in fieldMap. A
        // matching cell that has a style yields a FormulaVo of formula type "3", keyed by the
        // field id, with the style's formatter as cell type. Cells without a style are skipped,
        // and a later cell with the same field id replaces an earlier one.
        Map<String, FormulaVo> cellTypeFormulaMap = new HashMap<>();
        if (EmptyCheckUtils.isNotEmpty(sheetList)) {
            for (Sheet sheet : sheetList) {
                for (List<Cell> cellList : sheet.getRowList()) {
                    for (Cell cell : cellList) {
                        EntityField entityField = fieldMap.get(StringUtil.getMatchContent(cell.getText()));
                        if (EmptyCheckUtils.isNotEmpty(entityField)) {
                            FormulaVo vo = new FormulaVo();
                            if (EmptyCheckUtils.isNotEmpty(cell.getStyle())) {
                                vo.setCellType(cell.getStyle().getFormatter());
                                vo.setFormulaType("3");
                                vo.setFormulaKey(entityField.getFieldId());
                                vo.setContent("");
                                vo.setFormulaName("");
                                cellTypeFormulaMap.put(entityField.getFieldId(), vo);
                            }
                        }
                    }
                }
            }
        }
        return cellTypeFormulaMap;
    }

    /**
     *获取模板键值对
     *
     * @param sheets sheet集合
     * @return 键值对
     */
    public static Map<String, String> getTemplateKeys(List<Sheet> sheets) {
        // Collects the cell keys of cells that have an entity id; key and value are the same, so
        // the map works as a set.
        Map<String, String> keys = new HashMap<>();
        for (Sheet sheet : sheets) {
            List<List<Cell>> rowList = sheet.getRowList();
            for (List<Cell> cells : rowList) {
                for (Cell cell : cells) {
                    if (EmptyCheckUtils.isNotEmpty(cell.getEntityId())) {
                        keys.put(cell.getCellKey(), cell.getCellKey());
                    }
                }
            }
        }
        return keys;
    }

    /**
     * 封装celltip结构
     * @param cell
     * @param cellTipParam
     */
        public static void parseCellTip(Cell cell, Map<String, Object> cellTipParam) {
        // The tip is applied only when both enableCellTip and cellTipText are present; otherwise
        // the cell is left unchanged.
        if (cellTipParam == null) {
            return;
        } else {
            String cellTipText = (String) cellTipParam.get("cellTipText");
            Boolean enableCellTip = (Boolean) cellTipParam.get("enableCellTip");
            if (enableCellTip != null && cellTipText != null) {
                try {
                    cell.setCellTipMessage(cellTipText);
                    cell.setEnableCellTip(enableCellTip);
                } catch (Exception e) {
                    LOGGER.error("getDataCell cellTip json parse error" + e);
                }
            }
        }
    }

    /**
     * Returns null for a null parent or an absent key, and throws IllegalArgumentException when
     * the value is not a Map.
     */
    public static Map<String, Object> getNestedMap(Map<String, Object> parent, String key) {
        if (parent == null) {
            return null;
        }
        Object value = parent.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        throw new IllegalArgumentException(key + " does not map to a Map<String, Object>");
    }

    /**
     * 将行列信息转换为Excel坐标
     *
     * @param row 行索引（从0开始）
     * @param col 列索引（从0开始）
     * @return Excel坐标（例如，"A1"）
     */
    public static String convertRowColToExcelCoordinate(int row, int col) {
        // Example: row 0, col 27 gives "AB" + 1 = "AB1".
        if (row < 0 || col < 0) {
            throw new IllegalArgumentException("Row and column must be non-negative");
        }
        return convertColumnIndexToExcelColumn(col) + (row + 1);
    }

    /**
     * 将列索引转换为Excel列标识符
     *
     * @param columnIndex 列索引（从0开始）
     * @return Excel列标识符（例如，"A", "B", "C", ...）
     */
    private static String convertColumnIndexToExcelColumn(int columnIndex) {
        if (columnIndex < 0) {
            throw new IllegalArgumentException("Column index must be non-negative");
        }
        StringBuilder result = new StringBuilder();
        int tempIndex = columnIndex;
        // This is bijective base 26, so the -1 after each division is needed. Example 27:
        // remainder 1 gives "B" and temp becomes 0; remainder 0 gives "A" and temp becomes -1, so
        // the result is "AB". For 26 the result is "AA", and for 25 it is "Z".
        do {
            int remainder = tempIndex % 26;
            result.insert(0, (char) ('A' + remainder));
            tempIndex = (tempIndex / 26) - 1;
        } while (tempIndex >= 0);
        return result.toString();
    }

    /**
     * 解析 Excel 坐标并转换为起始和结束的行列值
     *
     * @param excelCoordinate Excel 坐标字符串（例如："A1:B2"）
     * @return 包含起始和结束行列值的 Map
     */
    public static Map<String, Integer> parseCoordinate(String excelCoordinate) {
        // Drops a "Sheet!" prefix and takes the text after the first '!'. The range must contain
        // exactly one ':', so a single cell such as "A1" throws. Values come back zero-based:
        // "A1:B2" gives startRow 0, endRow 1, startCol 0, endCol 1.
        if (excelCoordinate.contains("!")) {
            String[] items = excelCoordinate.split("!");
            if (items.length < 2) {
                throw new IllegalArgumentException("Invalid Excel coordinate format: " + excelCoordinate);
            }
            excelCoordinate = items[1];
        }
        // 分割起始和结束的行列值
        String[] parts = excelCoordinate.split(":");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid Excel coordinate format: " + excelCoordinate);
        }

        String startCell = parts[0];
        String endCell = parts[1];

        // 解析起始和结束的行列值
        int[] startRowCol = convertToRowCol(startCell);
        int[] endRowCol = convertToRowCol(endCell);

        Map<String, Integer> rangeMap = new HashMap<>(10);
        rangeMap.put("startRow", startRowCol[0] - 1);
        rangeMap.put("endRow", endRowCol[0] - 1);
        rangeMap.put("startCol", startRowCol[1] - 1);
        rangeMap.put("endCol", endRowCol[1] - 1);

        return rangeMap;
    }

    /**
     * 将Excel行列坐标转换为行列值
     *
     * @param coordinate Excel坐标字符串（例如："A1"）
     * @return 包含行列值的数组
     */
    public static int[] convertToRowCol(String coordinate) {
        // Returns a one-based [row, col]. Letters and digits are collected from anywhere in the
        // string. Example "AB12": B counts 2 and A counts 1 × 26, so col is 28 and row is 12. A
        // string with no digits makes parseInt throw NumberFormatException.
        int[] rowCol = new int[2];

        // 提取列和行的部分
        String colStr = coordinate.replaceAll("[^a-zA-Z]", "").toUpperCase();
        int col = 0;
        for (int i = colStr.length() - 1; i >= 0; i--) {
            char c = colStr.charAt(i);
            col += (c - 'A' + 1) * Math.pow(26, colStr.length() - 1 - i);
        }
        int row = Integer.parseInt(coordinate.replaceAll("[^0-9]", ""));

        rowCol[0] = row;
        rowCol[1] = col;

        return rowCol;
    }

    /**
     * 判断输入的两个单元格范围是否有交集
     *
     * @param region1 单元格1
     * @param region2 单元格2
     * @return 是否有交集
     */
    public static boolean isRegionIntersecting(String region1, String region2) {
        // Blank input gives false. Both ranges are closed intervals, so sharing a single cell
        // counts. Example: A1:B2 against B2:C3 compares rows 0-1 with 1-2 and columns 0-1 with
        // 1-2, so it returns true. Sheet prefixes are dropped, so ranges on different sheets are
        // compared as if on one sheet.
        if (StringUtil.isBlank(region1) || StringUtil.isBlank(region2)) {
            return false;
        }
        // 解析单元格区域
        Map<String, Integer> regionMap1 = parseCoordinate(region1);
        Map<String, Integer> regionMap2 = parseCoordinate(region2);
        boolean rowsIntersect = regionMap1.get("endRow") >= regionMap2.get("startRow") && regionMap1.get("startRow") <= regionMap2.get("endRow");
        boolean colsIntersect = regionMap1.get("endCol") >= regionMap2.get("startCol") && regionMap1.get("startCol") <= regionMap2.get("endCol");

        return rowsIntersect && colsIntersect;
    }

    /**
     * 构建 cell 信息 map
     *
     * @param templateVo 网报填报信息
     * @return cell 信息 map
     */
    public static Map<String, Cell> buildCellMap(TemplateVo templateVo) {
        // Template cells are keyed "sheetName_row_col", and dynamic-row cells by their own cell
        // id. Dynamic rows are added last, so on a key collision they replace template cells;
        // within each pass, later cells replace earlier ones.
        Map<String, Cell> cellMap = new HashMap<>(10);
        templateVo.getTemplate().stream().forEach(v -> {
            if (v.getRowList() != null && v.getRowList().size() > 0) {
                v.getRowList().stream().flatMap(Collection::stream).forEach(cell -> cellMap.put(String.format("%s_%s_%s", cell.getSheetName(), cell.getRow(), cell.getCol()), cell));
            }
        });
        if (templateVo.getDynamicRow() != null) {
            templateVo.getDynamicRow().values().stream().forEach(v -> {
                if (v != null && v.size() > 0) {
                    v.stream().flatMap(Collection::stream).forEach(cell -> cellMap.put(cell.getCellId(), cell));
                }
            });
        }
        return cellMap;
    }

    /**
     * Hues are evenly spaced with saturation 0.7 and brightness 0.5. Example: size 4 gives hues 0,
     * 0.25, 0.5 and 0.75, and hue 0 gives RGB (128, 38, 38), which is "#802626". A size of 0
     * returns an empty list, since the loop never runs.
     */
    public static List<String> generateContrastColors(int size) {
        List<String> colors = new ArrayList<>(10);
        float hueIncrement = 1.0f / size;
        for (int i = 0; i < size; i++) {
            float hue = i * hueIncrement;
            Color newColor = new Color(Color.HSBtoRGB(hue, 0.7f, 0.5f));
            String hexColor = "#" + toHex(newColor.getRed()) + toHex(newColor.getGreen()) + toHex(newColor.getBlue());
            colors.add(hexColor);
        }
        return colors;
    }

    /**
     * Formats a value as two uppercase hex digits, so 128 gives "80" and 5 gives "05".
     */
    private static String toHex(int decimal) {
        return String.format("%02X", decimal);
    }

    /**
     * 1. 根据sheet参数json转为sheet实体类
     *
     * @param contentTagMap sheetId 和 sheet参数json
     */
    public static List<Sheet> getSheetsBySheetContentTagWithDbId(Map<Long, String> contentTagMap) {
        // Each map value is a complete spread JSON document, and its sheets are stored under the
        // map key as text so that getSheetsByTemplateMap parses that key into the sheet's dbId.
        // Entries with blank JSON are logged and skipped, and an empty input map gives an empty
        // list.
        if (kd.bos.orm.util.CollectionUtils.isEmpty(contentTagMap)) {
            return new ArrayList<>();
        }
        LinkedHashMap<String, LinkedHashMap> sheetsMap = new LinkedHashMap<>(8);
        Map<String, Style> styleMap = null;
        for (Map.Entry<Long, String> entry : contentTagMap.entrySet()) {
            String contentTagJson = entry.getValue();
            Long sheetDbId = entry.getKey();
            if (StringUtil.isBlank(contentTagJson)) {
                LOGGER.error("contentTagJson is null, sheetDbId:{}", sheetDbId);
                continue;
            }
            JSONObject json = JSONObject.parseObject(contentTagJson);
            styleMap = parseStyles(json);

            JSONObject sheets = json.getJSONObject("sheets");
            LinkedHashMap<String, LinkedHashMap> singleSheetMap = JSON.parseObject(sheets.toJSONString(), new TypeReference<LinkedHashMap<String, LinkedHashMap>>() {
            }, new Feature[]{});

            for (Map.Entry<String, LinkedHashMap> e : singleSheetMap.entrySet()) {
                LinkedHashMap sheetContent = e.getValue();
                sheetsMap.put(String.valueOf(sheetDbId), sheetContent);
            }
        }
        // A null sheetName selects every visible sheet.
        return SpreadUtils.getSheetsByTemplateMap(sheetsMap, styleMap, null);
    }

    /**
     * 字符串集合sheetJsonList（多个sheet信息，每个json代表一个sheet信息）转换为json格式字符串
     *
     * @param sheetJsonList
     * @return
     */
    public static String mergeSheetJsonToJsonString(List<String> sheetJsonList) {
        // An empty or null list gives "", not an empty JSON object.
        if (CollectionUtils.isEmpty(sheetJsonList)) {
            return "";
        }
        return mergeSheetJson(sheetJsonList).toJSONString();
    }

    /**
     * 对象集合sheetJsonList转换为json格式字符串
     *
     * @param sheetJsonList 字符串集合（多个sheet信息，每个json代表一个sheet信息）
     * @return JSONObject
     */
    public static JSONObject mergeSheetJson(List<String> sheetJsonList) {
        // Uses the first document as the base and sets sheetCount to the number of documents.
        // Example: three documents holding sheets s1, s2 and s3 give sheetCount 3, with s1 keeping
        // its own index and s2 and s3 getting indexes 1 and 2.
        if (CollectionUtils.isEmpty(sheetJsonList)) {
            return new JSONObject(0);
        }

        // Parse the first JSON object as the base
        JSONObject firstJson = JSON.parseObject(sheetJsonList.get(0));
        firstJson.put("sheetCount", sheetJsonList.size());
        // Create a new JSONObject to store the merged "sheets" data
        JSONObject sheets = new JSONObject(true);
        // An ordered JSONObject keeps sheets in merge order; the first document's sheets are
        // copied unchanged.
        sheets.putAll(firstJson.getJSONObject("sheets"));

        // Merge additional sheets from remaining JSON objects
        for (int i = 1; i < sheetJsonList.size(); i++) {
            JSONObject currentJson = JSON.parseObject(sheetJsonList.get(i));
            JSONObject currentSheets = currentJson.getJSONObject("sheets");

            // Merge each sheet into the "sheets" object
            for (String key : currentSheets.keySet()) {
                // Only object-valued sheets from later documents are merged; any other value is
                // dropped. A later sheet with the same key replaces the earlier one.
                Object sheet = currentSheets.get(key);
                // Only JSONObject sheets are merged
                if (sheet instanceof JSONObject) {
                    JSONObject subJsonObject = (JSONObject) sheet;
                    // The index becomes the document's position in the list, so sorting by index
                    // follows the list order.
                    subJsonObject.put("index", i);
                    sheets.put(key, subJsonObject);
                }
            }
        }

        // Update the "sheets" in the first JSON object
        firstJson.put("sheets", sheets);

        // Return the JSONObject
        return firstJson;
    }


}
