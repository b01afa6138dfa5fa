/*
 * Holds one sheet of a template as a list of rows of Cell objects, with its size, column widths,
 * frozen panes, a database id and an entity mapping. Getters and setters for the row and width
 * lists copy the outer list, so replacing or reordering it from outside doesn't change the sheet,
 * though the row lists and cells inside are shared. clone goes further and gives the copy its own
 * map, width list, row lists and cloned cells.
 */
package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public class Sheet  implements java.io.Serializable, Cloneable  {
    private String id;
    private String name; // 表名
    private int index; // 表的序号，0开始
    private int rowNum; // 表的行数
    private int colNum; // 表的列数
    private List<List<Cell>> rowList = new ArrayList<>(); //行列表，每行为单元格列表
    private List<Integer> colWidthList; //列宽
    private String dbIdStr;//数据库ID的字符串形式

    private long dbId;
    /**
     * 申报表与实体关系
     */
    private Map<String,String> entityMap;

    private int frozenRowCount; // 行冻结 0未冻结 >0冻结的行数
    private int frozenColumnCount; // 列冻结 0未冻结 >0冻结的列数

    @Override
    public Sheet clone() {
        try {
            Sheet clone = (Sheet) super.clone();
            // The copy always gets a fresh non-null map, even when this sheet's map is null.
            Map<String, String> newEntityMap = new HashMap<>(16);
            if(entityMap!=null&& EmptyCheckUtils.isNotEmpty(entityMap)) {
                newEntityMap.putAll(entityMap);
            }
            clone.setEntityMap(newEntityMap);
            List<Integer> newColWidthList = new ArrayList<Integer>(16);
            if(colWidthList!=null&&EmptyCheckUtils.isNotEmpty(colWidthList)) {
                newColWidthList.addAll(colWidthList);
            }
            clone.setColWidthList(newColWidthList);
            List<List<Cell>> newRowList = new ArrayList<>(16);
            if(rowList!=null&&EmptyCheckUtils.isNotEmpty(rowList)) {
                for(List<Cell> cells:rowList) {
                    List<Cell> newInnerList = new ArrayList<Cell>();
                    // A null or empty row is left out instead of copied, so later rows move up one
                    // place in the copy's list; null cells inside a row are dropped too.
                    if(cells!=null&&EmptyCheckUtils.isNotEmpty(cells)) {
                       for(Cell cell:cells) {
                           if(cell!=null) {
                               newInnerList.add(cell.clone());
                           }

                       }
                       newRowList.add(newInnerList);
                    }

                }
            }
            clone.setRowList(newRowList);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Sheet Clone Exception! ",e);
        }
    }
    public List<Integer> getColWidthList() {
        // Needs setColWidthList to have run first, since copying a null list throws
        // NullPointerException.
        return new ArrayList<>(colWidthList);
    }
    public void setColWidthList(List<Integer> colWidthList) {
        this.colWidthList = new ArrayList(colWidthList);
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public int getRowNum() {
        return rowNum;
    }
    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }
    public int getColNum() {
        return colNum;
    }
    public void setColNum(int colNum) {
        this.colNum = colNum;
    }

    public void addRow(List<Cell> cellList) {
        // Appends the caller's list itself, not a copy, unlike setRowList.
        rowList.add(cellList);
    }
    public List<List<Cell>> getRowList() {
        // Only the outer list is copied: the row lists and cells are the sheet's own, so changing
        // a cell through the result changes the sheet.
        return new ArrayList(rowList);
    }
    public void setRowList(List<List<Cell>> rowList) {
        this.rowList = new ArrayList<>(rowList);
    }

    public Map<String, String> getEntityMap() {
        // entityMap is returned and stored by reference, unlike the width and row lists.
        return entityMap;
    }

    public void setEntityMap(Map<String, String> entityMap) {
        this.entityMap = entityMap;
    }


    public int getFrozenRowCount() {
        return frozenRowCount;
    }

    public void setFrozenRowCount(int frozenRowCount) {
        this.frozenRowCount = frozenRowCount;
    }

    public int getFrozenColumnCount() {
        return frozenColumnCount;
    }

    public void setFrozenColumnCount(int frozenColumnCount) {
        this.frozenColumnCount = frozenColumnCount;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
        // Keeps the string form in step; setDbIdStr doesn't update dbId, so setting the string
        // alone lets the two differ.
        this.dbIdStr = String.valueOf(dbId);
    }

    public String getDbIdStr() {
        return dbIdStr;
    }

    public void setDbIdStr(String dbIdStr) {
        this.dbIdStr = dbIdStr;
    }
}
