/*
 * Acts as the importing app: it turns JSON input into the map shapes the import handlers take and
 * hands them to the handler that ImportHandlerFactory.createHandler returns for the type.
 * validExcelData passes flat cells keyed "sheet#row#col", and checkDynData passes dynamic rows
 * grouped by area. Both keep the order in which the JSON yields its keys.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.refactor.declare.ImportHandlerFactory;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/** The importing app's part: the Excel cells "sheet#row#col" in reading order, handed to the type's handler. */
public class ExcelImportCaller {

    /**
     * Each value becomes its String.valueOf text and nulls stay null; LinkedHashMap keeps the
     * order in which cells gives its keys.
     */
    public static ValidDataResultVo validExcelData(String type, JSONObject cells, DynamicObject template) {
        Map<String, String> excel = new LinkedHashMap<>();
        cells.forEach((k, v) -> excel.put(k, v == null ? null : String.valueOf(v)));
        return ImportHandlerFactory.createHandler(type).validExcelData(excel, template);
    }

    /** Dynamic rows per area: {"22.": [["A100000#5", {"A100000#5#1": "x", ...}], ...]}, rows and cells in reading order. */
    public static ValidDataResultVo checkDynData(String type, JSONObject areas, String sheetName) {
        // Area key, then a list of rows, each a row key paired with its ordered list of (cell key,
        // value) entries.
        Map<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>> dynRows = new LinkedHashMap<>();
        areas.forEach((area, rows) -> {
            List<Map.Entry<String, List<Map.Entry<String, String>>>> list = new ArrayList<>();
            // Each row is a two-item list: the row key first, then a JSONObject of that row's
            // cells.
            for (Object r : (List<?>) rows) {
                List<?> row = (List<?>) r;
                List<Map.Entry<String, String>> cells = new ArrayList<>();
                ((JSONObject) row.get(1)).forEach((k, v) -> cells.add(new AbstractMap.SimpleEntry<>(k, String.valueOf(v))));
                list.add(new AbstractMap.SimpleEntry<>(String.valueOf(row.get(0)), cells));
            }
            dynRows.put(area, list);
        });
        return ImportHandlerFactory.createHandler(type).checkDynData(dynRows, sheetName);
    }
}
