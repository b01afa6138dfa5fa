/*
 * Serves formulas by cell key through a Map view over an inner map. get and containsKey first try
 * the exact key and then the static key, so one formula stored under a static key answers every
 * dynamic row key. getAllFormula builds a separate plain map for a fixed set of cell types and
 * expands each dynamic-row formula into one copy per row. Most other Map methods pass straight to
 * the inner map, and the remaining ones throw. The inner map must be set through the constructor
 * or setFormulaMap before any call, since every method dereferences it.
 */
package kd.taxc.bdtaxr.common.domain;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

/**
 * cellkey的动态映射
 * <p>
 * 例如 x#1#D,x#2#D,x#3#D 可以只存一份公式，取值时找不到动态key再按静态key查找
 */
public class CellFormulaVisitor implements Map<String, FormulaVo> {
    /**
     * Stays null after the no-argument constructor until setFormulaMap is called.
     */
    private Map<String, FormulaVo> formulaMap = null;

    public CellFormulaVisitor() {
    }

    public CellFormulaVisitor(Map<String, FormulaVo> formulaMap) {
        this.formulaMap = formulaMap;
    }

    /**
     * 按单元格类型筛选公式，并将动态行公式展开为每一行的key
     *
     * @return
     */
    public Map<String, FormulaVo> getAllFormula(List<DynamicRowModel> dynamicRowList) {
        // getAllFormula builds a new map; the inner map itself is only read.
        Map<String, FormulaVo> formulas = formulaMap;
        // Sized large up front because row expansion can add one entry per dynamic row for each
        // formula.
        Map<String, FormulaVo> cellTypeMap = new HashMap<>(10000);
        for (FormulaVo formulaVo : formulas.values()) {
            String celltype = formulaVo.getCellType();
            // Only cell types 2, 3, 4, 5, 6, 7, 10 and 11 are kept, and every other formula is
            // dropped from the result.
            if (!("2".equals(celltype) || "3".equals(celltype) || "4".equals(celltype) || "5".equals(celltype) || "6".equals(celltype) || "7".equals(celltype) || "10".equals(celltype) || "11".equals(celltype))) {
                continue;
            }
            // With no dynamic rows, each kept formula is stored under its own key without any
            // expansion.
            if (CollectionUtils.isEmpty(dynamicRowList)) {
                cellTypeMap.put(formulaVo.getFormulaKey(), formulaVo);
                continue;
            }
            String cellKey = formulaVo.getFormulaKey();
            DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cellKey);
            // A null result means the key lies in no dynamic area, so the formula is kept once
            // under its own key.
            DynamicRowModel dynamicRowModel = DynamicRowService.matchDyn(dynamicRowList, cellKey);
            if (null != dynamicRowModel) {
                // The row count is the size of rowList, or 1 when it is null or empty, so at least
                // one key is always generated.
                int dynamicRowSize = (dynamicRowModel.getRowList() != null && dynamicRowModel.getRowList().size() != 0) ? dynamicRowModel.getRowList().size() : 1;
                int startRow = dynamicRowModel.getStartRow().intValue();
                // For example, startRow 3 with two entries in rowList gives i = 3 and 4, so the
                // keys become row#3#col and row#4#col. Each key gets its own FormulaVo copy, so
                // setting formulaKey leaves the original untouched.
                for (int i = startRow; i <= dynamicRowSize + startRow - 1; i++) {
                    String formulakey = cellKeyVo.getRowMember() + "#" + i + "#" + cellKeyVo.getColMember();
                    FormulaVo newFormulaVo = new FormulaVo(formulaVo);
                    newFormulaVo.setFormulaKey(formulakey);
                    cellTypeMap.put(formulakey, newFormulaVo);
                }
            } else {
                cellTypeMap.put(formulaVo.getFormulaKey(), formulaVo);
            }
        }
        return cellTypeMap;
    }

    /**
     * 取值时先按传入的key查找，找不到时按对应的静态key查找
     */
    @Override
    public FormulaVo get(Object key) {
        // The key is cast to String, so a key of any other type throws ClassCastException.
        return this.getFormulaVo((String) key);
    }

    /**
     * 按cellKey取公式，未命中时转为静态key再取
     *
     * @param cellKey
     * @return
     */
    private FormulaVo getFormulaVo(String cellKey) {
        // Tries the exact key first. On a miss it derives the static key and looks that up, and it
        // returns null when both lookups miss.
        FormulaVo field = formulaMap.get(cellKey);
        //动态行只存了静态key的公式
        if (field == null) {
            String staticCellKey = DeclareCellKeyService.newStaticCellKey(cellKey);
            field = formulaMap.get(staticCellKey);
        }
        return field;
    }

    @Override
    public int size() {
        // Counts only the stored entries, not the dynamic keys that get would resolve through the
        // fallback.
        return this.formulaMap.size();
    }

    @Override
    public boolean isEmpty() {
        return this.formulaMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        // Uses the same fallback as get, so this can be true for a key that keySet does not
        // contain.
        return this.get(key) != null;
    }

    /**
     * Returns the inner map itself, so changes to it show through this visitor.
     */
    public Map<String, FormulaVo> getFormulaMap() {
        return formulaMap;
    }

    public void setFormulaMap(Map<String, FormulaVo> formulaMap) {
        this.formulaMap = formulaMap;
    }

    /*----------------------------直接委托给内部map的方法*/
    @Override
    public FormulaVo put(String key, FormulaVo value) {
        return this.formulaMap.put(key, value);
    }

    @Override
    public FormulaVo remove(Object key) {
        // Removes only an exact key; a dynamic key whose formula sits under its static key removes
        // nothing.
        return this.formulaMap.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends FormulaVo> m) {
        this.formulaMap.putAll(m);
    }

    @Override
    public void clear() {
        this.formulaMap.clear();
    }

    @Override
    public Set<String> keySet() {
        return this.formulaMap.keySet();
    }

    @Override
    public Collection<FormulaVo> values() {
        return this.formulaMap.values();
    }

    @Override
    public Set<Entry<String, FormulaVo>> entrySet() {
        return this.formulaMap.entrySet();
    }

    @Override
    public FormulaVo getOrDefault(Object key, FormulaVo defaultValue) {
        // Unlike get, this skips the static-key fallback, so a dynamic key stored only statically
        // returns defaultValue.
        return this.formulaMap.getOrDefault(key, defaultValue);
    }

    @Override
    public boolean remove(Object key, Object value) {
        return this.formulaMap.remove(key, value);
    }

    /*----------------------------禁用的内部方法*/

    /**
     * 无法使用
     *
     * @param value
     * @return
     */
    @Override
    public boolean containsValue(Object value) {
        // Throws on every call, and so do all the methods below it.
        throw new UnsupportedOperationException();
    }

    @Override
    public FormulaVo putIfAbsent(String key, FormulaVo value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void replaceAll(BiFunction<? super String, ? super FormulaVo, ? extends FormulaVo> function) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean replace(String key, FormulaVo oldValue, FormulaVo newValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormulaVo replace(String key, FormulaVo value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormulaVo computeIfAbsent(String key, Function<? super String, ? extends FormulaVo> mappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormulaVo computeIfPresent(String key, BiFunction<? super String, ? super FormulaVo, ? extends FormulaVo> remappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormulaVo compute(String key, BiFunction<? super String, ? super FormulaVo, ? extends FormulaVo> remappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FormulaVo merge(String key, FormulaVo value, BiFunction<? super FormulaVo, ? super FormulaVo, ? extends FormulaVo> remappingFunction) {
        throw new UnsupportedOperationException();
    }

}
