/*
 * Presents a dynamic-row area as a list of rows of Cell without storing the rows. A
 * DynamicRowCellVo holds the template cells, a start row number and a row count. Each row is built
 * on demand by copying every template cell and rewriting its cell key for that row number. Parsed
 * cell keys are cached in cellKeyMap so each template key is parsed only once. add, addAll and
 * remove change only the stored count, and many other List methods throw.
 */
package kd.taxc.bdtaxr.common.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Style;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

/**
 * 基于DynamicRowCellVo的动态行视图，按行号动态生成每一行的cell列表
 * <p>
 * 只保存模版cell和行数，取值时才按行号生成新的cellKey
 */
public class DynamicRowCellVisitor implements List<List<Cell>> {
    /**
     * Must be non-null, because the constructor and every row method read it.
     */
    private DynamicRowCellVo vo = null;

    //用于缓存cellKeyVo
    private Map<String, DeclareCellKeyVo> cellKeyMap = new HashMap<>(16);

    /**
     * Parses every template key up front so that row generation normally reads the cache.
     */
    public DynamicRowCellVisitor(DynamicRowCellVo vo) {
        this.vo = vo;
        vo.getCellList().forEach(cell -> {
            DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cell.getCellKey());
            this.cellKeyMap.put(cell.getCellKey(), cellKeyVo);
        });
    }

    @Override
    public Stream<List<Cell>> stream() {
        // Builds rows for indexes 0 through size-1 on a parallel stream. Iteration still follows
        // index order, because the range stream is ordered.
        return IntStream.range(0, this.vo.getSize()).parallel().mapToObj(this::createCellList);
    }

    private List<Cell> createCellList(int rowIndex) {
        List<Cell> cells = new ArrayList<>(this.vo.getCellList().size());
        for (Cell templateCell : this.vo.getCellList()) {
            String cellKey = templateCell.getCellKey();
            //行号 = 行索引 + 起始行号
            int num = rowIndex + this.vo.getStartRowNum();
            DeclareCellKeyVo cellKeyVo = this.cellKeyMap.get(cellKey);
            if (cellKeyVo == null) {
                cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cellKey);
                this.cellKeyMap.put(cellKey, cellKeyVo);
            }
            String newCellKey = DeclareCellKeyService.newCellKeyByRowIndex(cellKeyVo, num);
            // Each row gets full copies, so later changes to one row never reach the template or
            // other rows.
            Cell newCell = this.copyCell(newCellKey, templateCell);
            cells.add(newCell);
        }
        return cells;
    }

    /**
     * 非全量处理，截取部分属性，可以用来避免除了更新动态行号的任何逻辑，保证和源模版key保持一致
     *
     * @param rowIndex
     * @return
     */
    public List<Cell> getLightCellList(int rowIndex) {
        List<Cell> cells = new ArrayList<>(vo.getCellList().size());
        for (Cell templateCell : vo.getCellList()) {
            String cellKey = templateCell.getCellKey();
            //行号 = 行索引 + 起始行号
            int num = rowIndex + vo.getStartRowNum();
            DeclareCellKeyVo cellKeyVo = cellKeyMap.get(cellKey);
            if (cellKeyVo == null) {
                cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cellKey);
                cellKeyMap.put(cellKey, cellKeyVo);
            }
            String newCellKey = DeclareCellKeyService.newCellKeyByRowIndex(cellKeyVo, num);
            Cell newCell = new Cell();
            //强制刷新cellKey
            newCell.setCellKey(newCellKey);
            //强制写影响逻辑的属性作为区分
            newCell.setDynRowCell(templateCell.isDynRowCell());
            cells.add(newCell);
        }
        return cells;
    }

    private Cell copyCell(String cellKey, Cell templateCell) {
        // The text is overwritten with the new key as well as cellKey.
        Cell newCell = new Cell(templateCell);
        //copy->new
        newCell.setText(cellKey);
        newCell.setCellKey(cellKey);
        FormulaVo vo = newCell.getFormulaVo();
        if (vo != null) {
            // The FormulaVo is copied before its key is changed, because the template's instance
            // is shared by every generated row.
            vo = new FormulaVo(vo);
            vo.setFormulaKey(cellKey);
            //copy->new
            newCell.setFormulaVo(vo);
        }
        Style style = newCell.getStyle();
        if (style != null) {
            // The Style is copied for the same reason, so a style edit on one row stays on that
            // row.
            style = new Style(style);
            newCell.setStyle(style);
        }
        return newCell;
    }

    @Override
    public int size() {
        return vo.getSize();
    }

    @Override
    public boolean isEmpty() {
        // Builds the stream and asks for any row, so this is true only when the stored size yields
        // no indexes.
        return !this.stream().findAny().isPresent();
    }

    @Override
    public Iterator<List<Cell>> iterator() {
        return this.stream().iterator();
    }

    @Override
    public List<Cell> get(int index) {
        if (index < 0) throw new IndexOutOfBoundsException("Index: " + index);
        // A fresh row is built on every call, so edits to the returned cells are not kept
        // anywhere.
        return this.createCellList(index);
    }

    @Override
    public List<List<Cell>> subList(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex > size() || fromIndex > toIndex) {
            throw new IndexOutOfBoundsException("fromIndex=" + fromIndex + ", toIndex=" + toIndex + ", size=" + size());
        }
        // Returns a newly built list of generated rows rather than a view, so changes to it do not
        // write back.
        return IntStream.range(fromIndex, toIndex).parallel().mapToObj(this::createCellList).collect(Collectors.toList());
    }

    @Override
    public boolean add(List<Cell> cells) {
        // The passed cells are ignored, and the count grows by one, so the new row is another copy
        // of the template.
        vo.setSize(vo.getSize() + 1);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends List<Cell>> c) {
        // Only c.size() matters; the contents of the rows are ignored.
        vo.setSize(vo.getSize() + c.size());
        return true;
    }

    @Override
    public boolean remove(Object o) {
        // Removing any List lowers the count by one, which drops the last generated row whatever
        // row was passed. A Cell changes nothing but still returns true, and any other type
        // throws.
        if (o instanceof List) {
            vo.setSize(vo.getSize() - 1);
            return true;
        } else if (o instanceof Cell) {
            //动态行中的cell一直存在，不做处理
            return true;
        }
        throw new UnsupportedOperationException();
    }

    public DynamicRowCellVo getVo() {
        return vo;
    }

    public void setVo(DynamicRowCellVo vo) {
        this.vo = vo;
    }

    /*----------------------------不支持的方法*/

    @Override
    public boolean contains(Object o) {
        // Throws on every call, and so does each method below it.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, Collection<? extends List<Cell>> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Cell> set(int index, List<Cell> element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int index, List<Cell> element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Cell> remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOf(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int lastIndexOf(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<List<Cell>> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<List<Cell>> listIterator(int index) {
        throw new UnsupportedOperationException();
    }

}
