/*
 * Describes one dynamic row block of a template: its cells, how many rows it spans and the row it
 * starts at. The int fields default to 0 until set, and cellList stays null until setCellList is
 * called.
 */
package kd.taxc.bdtaxr.common.domain;

import java.util.List;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;

/**
 * Template cells of one dynamic row with its start row number and row count.
 */
public class DynamicRowCellVo {
    private List<Cell> cellList;
    private int size;
    private int startRowNum;

    public List<Cell> getCellList() { return cellList; }
    public void setCellList(List<Cell> cellList) { this.cellList = cellList; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getStartRowNum() { return startRowNum; }
    public void setStartRowNum(int startRowNum) { this.startRowNum = startRowNum; }
}
