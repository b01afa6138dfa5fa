/*
 * Defines string codes for formula kinds and for cell display types; the private constructor
 * leaves only the static fields for use.
 */
package kd.taxc.bdtaxr.common.constant;

public class FormulaConstant {
    public static final String CALCULATE_TYPE = "1";
    public static final String VALIDATE_TYPE = "2";
    public static final String CELLTYPE_TYPE = "3";
    public static final String TEXT_TYPE = "4";
    public static final String CALCULATE = "calculate";
    public static final String VALIDATE = "validate";
    public static final String CELLTYPE = "cellType";
    /**
     * Cell type codes reuse the digits of the formula codes above: CELL_TYPE_TEXT and
     * CALCULATE_TYPE are both "1". A code is therefore meaningful only together with the set it
     * was read from.
     */
    public static final String CELL_TYPE_TEXT = "1";
    public static final String CELL_TYPE_SELECT = "2";
    public static final String CELL_TYPE_CHECKBOX = "3";
    public static final String CELL_TYPE_RADIO = "4";
    public static final String CELL_TYPE_BASEDATA = "5";
    public static final String CELL_TYPE_HREF = "6";
    public static final String CELL_TYPE_SENSITIVE = "7";
    public static final String SELECTED_CELL_KEY = "selectCellKey";
    public static final String CELL_TYPE_TEXT_AREA = "10";
    //单元格合并
    public static final String CELL_TYPE_MERGECOLUMN = "11";

    private FormulaConstant(){

    }
}
