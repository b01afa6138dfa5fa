/*
 * Derives row and column identifiers for one Cell, each prefixed with the cell's sheet name: plain
 * position ids, one id per spanned row or column, and member ids taken from the key that
 * DeclareCellKeyService parses out of getCellKey. A dynamic cell gets the parsed index appended
 * only on its dynamic axis.
 */
package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

public class CellVisitor {
    private Cell cell = null;

    public CellVisitor(Cell cell) {
        this.cell = cell;
    }

    public String getRowId() {
        return String.format("%s_%s",cell.getSheetName(),cell.getRow());
    }

    public List<String> getRowIds() {
        List<String> rowIds = new ArrayList(16);
        // Covers row through row+rowCount-1; e.g. sheet S, row 4, rowCount 2 gives S_4 and S_5,
        // and a rowCount of 0 gives an empty list.
        for (int i = cell.getRow(); i < (cell.getRow()+cell.getRowCount()); i++) {
            rowIds.add(String.format("%s_%s",cell.getSheetName(),i));
        }
        return rowIds;
    }


    /**
     * 获取单元格的行成员编码，兼容多维取值的数据
     *
     * @return 成员编码
     */
    public String getRowMemberId() {
        DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cell.getCellKey());

        if (cell.isDynColCell() || cell.isDynRowCell()) {
            // A cell flagged both ways takes this branch, so its row member id carries no index.
            if (cell.isDynColCell()) {
                return String.format("%s_%s", cell.getSheetName(), cellKeyVo.getRowMember());
            }
            // Only cells in a dynamic row add the parsed index here, giving sheet_member_index.
            if (cell.isDynRowCell()) {
                return String.format("%s_%s_%s", cell.getSheetName(), cellKeyVo.getRowMember(), cellKeyVo.getIndex());
            }
        }
        return String.format("%s_%s", cell.getSheetName(), cellKeyVo.getRowMember());
    }

    public String getColId() {
        return String.format("%s_%s",cell.getSheetName(),cell.getCol());
    }


    public List<String> getColIds() {
        List<String> colIds = new ArrayList(16);
        for (int i = cell.getCol(); i < (cell.getCol()+cell.getColCount()); i++) {
            colIds.add(String.format("%s_%s",cell.getSheetName(),i));
        }
        return colIds;
    }


    /**
     * 获取单元格的列成员编码，兼容多维取值的数据
     *
     * @return 成员编码
     */
    public String getColMemberId() {
        DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cell.getCellKey());

        if (cell.isDynRowCell() || cell.isDynColCell()) {
            // Checked first here as well, so a cell flagged both ways gets the index on its column
            // id and, from getRowMemberId, none on its row id.
            if (cell.isDynColCell()) {
                return String.format("%s_%s_%s",cell.getSheetName(),cellKeyVo.getColMember(),cellKeyVo.getIndex());
            }
            if (cell.isDynRowCell()) {
                return String.format("%s_%s",cell.getSheetName(),cellKeyVo.getColMember());
            }
        }
        return String.format("%s_%s",cell.getSheetName(),cellKeyVo.getColMember());
    }
}
