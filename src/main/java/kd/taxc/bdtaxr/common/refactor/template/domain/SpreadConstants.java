/*
 * Collects string constants for spreadsheet actions and data keys, and maps three operation names
 * onto the action that carries them out. The mapping is filled once in a static block and shared
 * by every caller.
 */
package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.util.HashMap;
import java.util.Map;

public class SpreadConstants {
    /**
     * Filled by the static block below and not changed anywhere inside this class.
     */
    private static final Map<String, String> ACTION_MAPPINGS = new HashMap(16);
    private static final int DEFAULT_ADD_SHEET_COUNT = 3;

    public static final String UPDATE_VALUE = "updataValue";
    public static final String INSERT_ROW = "insertRow";
    public static final String INSERT_COL = "insertCol";
    public static final String SET_CELL_STYLE = "setCellStyle";
    public static final String SET_SPREAD_JSON = "setSpreadJson";
    public static final String REGISTER_CUSTOM_FORMULA = "registerCustomFormula";
    public static final String SET_CUSTOM_FORMULA_CELL = "setCustomFormulaCell";
    public static final String SET_FORMULA = "setFormula";
    public static final String GET_SPREAD_JSON = "getSpreadJson";
    public static final String UNLOCK_CELL = "unlockCell";
    public static final String DELETE_SHEET = "deleteSheet";
    public static final String MODIFY_SHEETNAME = "modifySheetName";
    public static final String DELETE_COL = "deleteCol";
    public static final String DELETE_ROW = "deleteRow";
    public static final String DELETE_SHEETS = "deleteSheets";
    public static final String HIDE_SHEET = "hideSheet";
    public static final String SET_SHEETS_VISIBLE = "setSheetsVisible";
    public static final String INSERT_SHEET = "insertSheet";
    public static final String SWITCH_SHEET = "activeSheetChange";
    public static final String CREATE_SHEET = "newTab";
    public static final String ADD_SHEETS = "addSheets";

    // 操作名到实际执行动作的映射
    static {
        // Each pair links a single-sheet operation to its plural or visibility action, e.g.
        // deleteSheet to deleteSheets; keys match DELETE_SHEET, HIDE_SHEET and INSERT_SHEET and
        // values match DELETE_SHEETS, SET_SHEETS_VISIBLE and ADD_SHEETS, but the literals are
        // written out, so changing a constant needs the same change here.
        ACTION_MAPPINGS.put("deleteSheet", "deleteSheets");
        ACTION_MAPPINGS.put("hideSheet", "setSheetsVisible");
        ACTION_MAPPINGS.put("insertSheet", "addSheets");
    }

    public SpreadConstants() {
    }

    public static Map<String, String> getActionMappings() {
        // Returns the shared map itself, so a caller's put or remove affects all later lookups.
        return ACTION_MAPPINGS;
    }

    public static int getDefaultAddSheetCount() {
        // Returns the literal 3 instead of DEFAULT_ADD_SHEET_COUNT, so changing the field alone
        // doesn't change this result.
        return 3;
    }

    public static final String R = "r";
    public static final String C = "c";
    public static final String RC = "rc";
    public static final String CC = "cc";
    public static final String V = "v";
    public static final String RANGE = "range";
    public static final String STYLE = "style";
    public static final String BKC = "bkc";
    public static final String F = "f";
    public static final String NAME = "name";

}
