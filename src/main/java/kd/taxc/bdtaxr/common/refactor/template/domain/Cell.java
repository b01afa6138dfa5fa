/*
 * Describes one cell of a template sheet: its position and span, text, style, formula, dynamic row
 * or column flags and front-end editing switches. Identifiers are derived rather than stored where
 * possible: getId builds and caches sheetId_row_col, getCellId uses the sheet name instead, and
 * getCellKey prefers a ${...} placeholder in the text over the stored key. The copy constructor
 * shares style and formula objects with the source, while clone gives the copy its own style and
 * formula.
 */
package kd.taxc.bdtaxr.common.refactor.template.domain;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class Cell  implements java.io.Serializable, Cloneable {
    private String id;// 唯一编码，sheet_行_列
    private String text;// 值
    private int row;// 行
    private int rowCount; // 占用行数
    private int col;// 列 
    private int colCount; // 占用列数
    private String type; // 类型
    private String sheetId; // sheet表格
    private Style style; // 单元格样式
    private boolean isSpan = false; // 是否存在单元格融合的情况
    private String entityId; // 单元格对应实体数据模型value,用于后台数据转换
    private FormulaVo formulaVo; // 公式
    private boolean isDynRowCell; // 是否在动态行维度下
    private boolean isDynColCell; // 是否在动态列维度下
    private String dynRowNo; // 动态维度行号
    private boolean disablefrontop = false; // 控制预填（前端）单元格行列的增删
    /**
     * Raw stored key; getCellKey returns it only when the text carries no ${...} placeholder and
     * this key is non-empty.
     */
    private String cellKey;
    private String comment;
    private boolean hide;
    private boolean hideModificationNote;
    private boolean isDimensionCell;
    private String sheetName;
    private String rowName;
    private String columnName;
    /**
     * These two flags are overwritten by setDisablefrontop, but can be set apart from it
     * afterwards.
     */
    private boolean disableaddrow = false;
    private boolean disabledelrow = false;
    private boolean enableCellTip = false;
    private String cellTipMessage;
    private String sheetDbId;

    public Cell() {
    }
    /**
     * 拷贝构造函数
     *
     * @param cell 被拷贝的单元格
     */
    public Cell(Cell cell) {
        this.text = cell.getText();
        this.row = cell.getRow();
        this.col = cell.getCol();
        this.style = cell.getStyle();
        this.isSpan = cell.isSpan();
        this.hide = cell.isHide();
        this.hideModificationNote = cell.isHideModificationNote();
        // Assigned directly rather than through setDisablefrontop, so the separately copied add
        // and delete row flags keep their own values.
        this.disablefrontop = cell.isDisablefrontop();
        this.dynRowNo = cell.getDynRowNo();
        this.isDynRowCell = cell.isDynRowCell();
        this.isDynColCell = cell.isDynColCell();
        this.entityId = cell.getEntityId();
        this.colCount = cell.getColCount();
        this.rowCount = cell.getRowCount();
        // Style and formula are copied by reference, so changing them through either cell affects
        // both; use clone for separate copies.
        this.formulaVo = cell.getFormulaVo();
        this.sheetId = cell.getSheetId();
        // Goes through getCellKey, so the copy stores the derived key, e.g. text ${A1} gives
        // cellKey A1 even when the source's own key field differs.
        this.cellKey = cell.getCellKey();
        // getId computes and caches the source's id if it was unset, so the copy receives that
        // cached id.
        this.id = cell.getId();
        this.type = cell.getType();
        this.comment = cell.getComment();
        this.isDimensionCell = cell.isDimensionCell();
        this.rowName = cell.getRowName();
        this.columnName=cell.getColumnName();
        this.disableaddrow=cell.isDisableaddrow();
        this.disabledelrow=cell.isDisabledelrow();
        this.enableCellTip=cell.isEnableCellTip();
        this.cellTipMessage=cell.getCellTipMessage();
        this.sheetName=cell.getSheetName();
        this.sheetDbId = cell.getSheetDbId();
    }

    /**
     * 获取单元格注释
     *
     * @return 单元格注释
     */
    public String getComment() {
        return comment;
    }

    /**
     * 设置单元格注释
     *
     * @param comment 单元格注释
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public String getSheetId() {
        return sheetId;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public String getId() {
        // Computed once on first read and then kept, so later setRow, setCol or setSheetId calls
        // don't change it; e.g. sheetId s1, row 2, col 3 gives s1_2_3, and a null sheetId gives
        // null_2_3.
        if (id == null) {
            id = this.sheetId + "_" + row + "_" + col;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public boolean isSpan() {
        return isSpan;
    }

    public void setSpan(boolean isSpan) {
        this.isSpan = isSpan;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public FormulaVo getFormulaVo() {
        return formulaVo;
    }

    public void setFormulaVo(FormulaVo formulaVo) {
        this.formulaVo = formulaVo;
    }

    public boolean isDynRowCell() {
        return isDynRowCell;
    }

    public void setDynRowCell(boolean dynRowCell) {
        isDynRowCell = dynRowCell;
    }

    public String getDynRowNo() {
        return dynRowNo;
    }

    public void setDynRowNo(String dynRowNo) {
        this.dynRowNo = dynRowNo;
    }

    /**
     * 单元格标识
     * 单元格的值为唯一标识或者拥有cellKey属性，表示这个单元格具备取值取能力
     *
     * @return 单元格标识
     */
    public String getCellKey() {
        // A placeholder in the text wins over a stored key: every ${ and } is removed, so text
        // ${A1} gives A1 and ${A}${B} gives AB.
        if (StringUtil.isNotEmpty(text) && text.contains("${") && text.contains("}")) {
            return text.replace("${", "")
                    .replace("}","");
        }
        // Without a placeholder, the text itself serves as the key unless a non-empty key was set.
        if (StringUtil.isEmpty(this.cellKey)) {
            return this.text;
        }
        return cellKey;
    }

    public void setCellKey(String cellKey) {
        this.cellKey = cellKey;
    }

    /**
     * 获取前端禁止增删默认为false
     *
     * @return 前端禁止增删 是否禁止增删
     */
    public boolean isDisablefrontop() {
        return disablefrontop;
    }

    /**
     * 设置是否禁止前端行列删除,禁止前端行列增加,禁止后端行列的增加和删除
     * @param disablefrontop 是否禁止前端行列操作
     */
    public void setDisablefrontop(boolean disablefrontop) {
        this.disablefrontop = disablefrontop;
        // The add and delete row switches follow this one, so a single call turns all three on or
        // off together.
        this.disableaddrow = disablefrontop;
        this.disabledelrow = disablefrontop;
    }

    public String getCellId(){
        // Dynamic row or column cells are identified by getCellKey; other cells by
        // sheetName_row_col, e.g. sheet S1, row 1, col 4 gives S1_1_4, which differs from getId
        // because getId uses sheetId.
        if (isDynRowCell() || isDynColCell())
            return getCellKey();
        return sheetName + "_" + row + "_" + col;
    }

    public boolean isHideModificationNote() {
        return hideModificationNote;
    }

    public void setHideModificationNote(boolean hideModificationNote) {
        this.hideModificationNote = hideModificationNote;
    }

    public boolean isDimensionCell() {
        return isDimensionCell;
    }

    public void setDimensionCell(boolean dimensionCell) {
        isDimensionCell = dimensionCell;
    }

    public String getRowName() {
        return rowName;
    }

    public void setRowName(String rowName) {
        this.rowName = rowName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public boolean isDisableaddrow() {
        return disableaddrow;
    }

    public void setDisableaddrow(boolean disableaddrow) {
        this.disableaddrow = disableaddrow;
    }

    public boolean isDisabledelrow() {
        return disabledelrow;
    }

    public void setDisabledelrow(boolean disabledelrow) {
        this.disabledelrow = disabledelrow;
    }

    public boolean isEnableCellTip() {
        return enableCellTip;
    }

    public void setEnableCellTip(boolean enableCellTip) {
        this.enableCellTip = enableCellTip;
    }

    public String getCellTipMessage() {
        return cellTipMessage;
    }

    public void setCellTipMessage(String cellTipMessage) {
        this.cellTipMessage = cellTipMessage;
    }

    public boolean isDynColCell() {
        return isDynColCell;
    }

    public void setDynColCell(boolean dynColCell) {
        isDynColCell = dynColCell;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    @Override
    public Cell clone() {
        try {
            // super.clone copies every field as it is, so strings and flags are shared and any
            // cached id carries over.
            Cell clone = (Cell) super.clone();
            // Style and formula are replaced by the results of their own clone methods, with null
            // kept as null, so edits to the copy's style or formula don't reach the original.
            clone.setStyle(getStyle() == null ? null : getStyle().clone());
            clone.setFormulaVo(getFormulaVo() == null ? null : getFormulaVo().clone());
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cell implements Cloneable, so Object.clone won't throw here; the catch only wraps
            // the checked exception as unchecked.
            throw new RuntimeException("Cell Clone Exception! " + toString(), e);
        }
    }


    public String getSheetDbId() {
        return sheetDbId;
    }

    public void setSheetDbId(String sheetDbId) {
        this.sheetDbId = sheetDbId;
    }
}
