/*
 * Names the cell summary entity, its property keys, and the sheetId and tpo_rule_cell keys.
 */
package kd.taxc.bdtaxr.common.constant;

public class TemplateCellSummaryConstant {

    /**
     * The entity key is spelled "cellsumary" with a single m, so refer to this constant rather
     * than retyping it.
     */
    public static final String CELLSUMMARY_ENTITY_NAME = "bdtaxr_cellsumary";
    public static final String SHEET_ID = "sheetId";
    public static final String TPO_RULE_CELL = "tpo_rule_cell";
    //主键ID
    @Deprecated
    public static final String ID = "id";
    /**单元格汇总范围*/
    public static final String CELLSUMMARYRANGE = "cellsummaryrange";
    /**是否启用单元格汇总*/
    public static final String ENABLECELLSUMMARY = "enablecellsummary";
    /**单元格汇总方式*/
    public static final String CELLSUMMARYWAY = "cellsummaryway";
    /**单元格汇总合计计算逻辑*/
    public static final String CELLSUMMARYTOTALLOGIC = "cellsummarytotallogic";
    /**单元格汇总数据计算逻辑*/
    public static final String CELLSUMMARYDATALOGIC = "cellsummarydatalogic";

    /**组织汇总范围字段*/
    @Deprecated
    public static final String ZJHZFZGLZD = "zjhzfzglzd";
    /**组织汇总方式字段*/
    @Deprecated
    public static final String ZJHZFZSZZD = "zjhzfzszzd";
    /** 标识类型 */
    public static final String IDENTITYTYPE = "identitytype";

}
