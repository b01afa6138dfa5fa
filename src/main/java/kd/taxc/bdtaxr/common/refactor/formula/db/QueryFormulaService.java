/*
 * Loads the formula rows of one template from bdtaxr_formula_edit through
 * BusinessDataServiceHelper and turns them into FormulaVo objects. The public queries narrow the
 * rows by formula type through the private query and map each row with toVo. They then either keep
 * the list or key it by formula key with toMap.
 */
package kd.taxc.bdtaxr.common.refactor.formula.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Reads a template's formula rows (entity bdtaxr_formula_edit, one row per cell formula, field
 * templateid). Formula types: "1" calculation, "2" check, "3" cell configuration, "4" text.
 */
public class QueryFormulaService {
    public static final String ENTITY = "bdtaxr_formula_edit";
    /**
     * Every load uses the same field list, so toVo can read each of these properties from any row.
     */
    private static final String FIELDS = "id,templateid,formulakey,formula,formulatype,formulaname,title,content,name,celltype,datatype,checktype,describe,sheetid,items";

    private QueryFormulaService() {
    }

    /** All formula rows of the template. */
    public static DynamicObject[] getFormulaList(Long templateId) {
        // Returns the raw rows of every type, without conversion.
        return BusinessDataServiceHelper.load(ENTITY, FIELDS, new QFilter[]{new QFilter("templateid", "=", templateId)});
    }

    /** The calculation formulas (types 1 and 4) by cell key. */
    public static Map<String, FormulaVo> queryDBFormulaById(Long templateId) {
        // Calculation and text formulas share one map, so when both use the same key, the one that
        // comes later in the loaded rows wins.
        return toMap(query(templateId, "1", "4"));
    }

    /** The formulas of one type by cell key. */
    public static Map<String, FormulaVo> queryDBFormulaById(Long templateId, String formulaType) {
        return toMap(query(templateId, formulaType));
    }

    /** The check formulas of a template. */
    public static List<FormulaVo> queryDBFormulaByTmpId(Long templateId) {
        return query(templateId, "2");
    }

    /** The check formulas of the template; an empty template id gives none. */
    public static List<FormulaVo> queryDBFormulaType(String templateType, String skssqq, String skssqz, String templateId) {
        // A blank id gives an empty list; a non-numeric id makes Long.valueOf throw
        // NumberFormatException.
        return StringUtil.isBlank(templateId) ? new ArrayList<>() : query(Long.valueOf(templateId), "2");
    }

    /** The cell configurations (type 3) of the template. */
    public static List<FormulaVo> queryDBCellConfig(String templateType, String skssqq, String skssqz, String templateId) {
        return StringUtil.isBlank(templateId) ? new ArrayList<>() : query(Long.valueOf(templateId), "3");
    }

    private static List<FormulaVo> query(Long templateId, String... types) {
        QFilter filter = new QFilter("templateid", "=", templateId);
        // The types become one "in" condition added to the template filter, so query(id, "1", "4")
        // loads both types in a single call.
        filter.and(new QFilter("formulatype", "in", java.util.Arrays.asList(types)));
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, FIELDS, new QFilter[]{filter});
        List<FormulaVo> list = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            list.add(toVo(row));
        }
        return list;
    }

    private static FormulaVo toVo(DynamicObject row) {
        FormulaVo vo = new FormulaVo(row.getString("formulakey"), row.getString("formulatype"), row.getString("formula"));
        vo.setFormulaName(row.getString("formulaname"));
        vo.setTitle(row.getString("title"));
        vo.setContent(row.getString("content"));
        vo.setName(row.getString("name"));
        vo.setCellType(row.getString("celltype"));
        vo.setDatatype(row.getString("datatype"));
        vo.setChecktype(row.getString("checktype"));
        vo.setDescribe(row.getString("describe"));
        vo.setItems(row.getString("items"));
        Object sheet = row.get("sheetid");
        // A null or empty sheetid gives null. Any other text is parsed as a Long and throws if it
        // is not numeric.
        vo.setSheetId(sheet == null || "".equals(sheet.toString()) ? null : Long.valueOf(sheet.toString()));
        return vo;
    }

    private static Map<String, FormulaVo> toMap(List<FormulaVo> list) {
        Map<String, FormulaVo> map = new LinkedHashMap<>();
        for (FormulaVo vo : list) {
            // A repeated formula key keeps the last row's object at the position of the first row,
            // as LinkedHashMap does on re-insertion.
            map.put(vo.getFormulaKey(), vo);
        }
        return map;
    }
}
