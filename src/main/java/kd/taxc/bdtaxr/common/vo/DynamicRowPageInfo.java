/*
 * Carries paging state plus filter and sort settings for a dynamic-row page, and turns those
 * settings into a predicate and a comparator over rows. Each row is a List<Cell>. A column is
 * found by matching the column member decoded from a param's cell key against each cell's key. The
 * compared value is the displayed text looked up in a showData map, not the cell itself. Filter
 * params form a tree: a param with a combine value is a group, built recursively. Both builders
 * return null when given no usable params, so callers must treat null as no filtering or sorting.
 */
package kd.taxc.bdtaxr.common.vo;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

public class DynamicRowPageInfo {
    /**
     * These are plain stored values. No method here derives pageCount from totalCount and
     * pageSize, or checks pageIndex against them, so whoever fills this object keeps them
     * consistent.
     */
    private int pageIndex;
    private int pageSize;
    private int pageCount;
    private int totalCount;
    private List<FilterParam> filterParams;
    private List<SortParam> sortParams;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<FilterParam> getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(List<FilterParam> filterParams) {
        this.filterParams = filterParams;
    }

    public List<SortParam> getSortParams() {
        return sortParams;
    }

    public void setSortParams(List<SortParam> sortParams) {
        this.sortParams = sortParams;
    }

    // 筛选参数
    public static class FilterParam {
        /**
         * The column member decoded from this key selects the column to test. If the member is
         * empty or no cell matches it, the first column is used.
         */
        private String cellKey;
        private FilterOperator operator;
        private String value;
        private String fieldType;
        /**
         * When non-empty, this marks the param as a group. FilterBuilder then ignores cellKey,
         * operator and value and joins nestedParams with this word. Only "or", in any case, means
         * OR; any other text means AND.
         */
        private String combine;
        private List<FilterParam> nestedParams;

        public String getCellKey() {
            return cellKey;
        }

        public void setCellKey(String cellKey) {
            this.cellKey = cellKey;
        }

        public FilterOperator getOperator() {
            return operator;
        }

        public void setOperator(FilterOperator operator) {
            this.operator = operator;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getFieldType() {
            return fieldType;
        }

        public void setFieldType(String fieldType) {
            this.fieldType = fieldType;
        }

        public String getCombine() {
            return combine;
        }

        public void setCombine(String combine) {
            this.combine = combine;
        }

        public List<FilterParam> getNestedParams() {
            return nestedParams;
        }

        public void setNestedParams(List<FilterParam> nestedParams) {
            this.nestedParams = nestedParams;
        }

        public enum FilterOperator {
            CONTAINS,
            NOTCONTAINS,
            EQUALS,
            NOTEQUALS
        }
    }

    // 排序参数
    public static class SortParam {
        private String cellKey;
        private SortDirection direction;
        private String fieldType;

        public String getCellKey() {
            return cellKey;
        }

        public void setCellKey(String cellKey) {
            this.cellKey = cellKey;
        }

        public SortDirection getDirection() {
            return direction;
        }

        public void setDirection(SortDirection direction) {
            this.direction = direction;
        }

        public String getFieldType() {
            return fieldType;
        }

        public void setFieldType(String fieldType) {
            this.fieldType = fieldType;
        }

        public enum SortDirection {
            ASC,
            DESC
        }
    }

    // 筛选构造器（支持组合条件）
    public static class FilterBuilder {
        /**
         * Leaf predicates for this level, joined left to right by combineType.
         */
        private final List<Predicate<List<Cell>>> filters = new ArrayList<>(16);
        /**
         * Holds one builder per group param, and each one keeps its own combineType.
         */
        private final List<FilterBuilder> nestedBuilders = new ArrayList<>(16);
        /**
         * The top-level builder keeps this default, so top-level params are always ANDed with each
         * other.
         */
        private String combineType = "and";  // 默认使用 AND 组合


        /**
         * 从 FilterParam 列表构建筛选条件
         */
        public static Predicate<List<Cell>> buildFromParams(List<FilterParam> params, Map<String, String> showData) {
            // Returns null when params are null or empty, or when they contain only groups with no
            // conditions.
            return new FilterBuilder()
                    .parseParams(params, showData)
                    .build();
        }

        /**
         * 解析 FilterParam 列表（支持递归嵌套）
         */
        private FilterBuilder parseParams(List<FilterParam> params, Map<String, String> showData) {
            if (params == null || params.isEmpty()) {
                return this;
            }

            for (FilterParam param : params) {
                // A non-empty combine marks the param as a group. Its nested params are parsed
                // recursively into their own builder and joined with that combine.
                if (param.getCombine() != null && !param.getCombine().isEmpty()) {
                    FilterBuilder nestedBuilder = new FilterBuilder();
                    nestedBuilder.combineType = param.getCombine();
                    // A group with null or empty nestedParams builds to null, and build() drops
                    // such groups instead of combining them.
                    nestedBuilder.parseParams(param.getNestedParams(), showData);
                    nestedBuilders.add(nestedBuilder);
                } else {
                    addCondition(param, showData);
                }
            }
            return this;
        }


        /**
         * 添加单个筛选条件
         */
        private void addCondition(FilterParam param, Map<String, String> showData) {
            // The lambdas capture cellKey and value, and they resolve the column index anew for
            // each row at evaluation time, so rows whose cells are ordered differently are each
            // searched.
            String cellKey = param.getCellKey();
            FilterParam.FilterOperator operator = param.getOperator();
            Object value = param.getValue();

            // The operator must be non-null; a null operator makes this switch throw
            // NullPointerException while building.
            switch (operator) {
                case CONTAINS:
                    // This is a substring test on the displayed text, so value "12" matches shown
                    // text "A123".
                    filters.add(row -> {
                        int columnIndex = getColumnIndex(cellKey, row);
                        String cellValue = getCellValue(row.get(columnIndex), showData);
                        return row.size() > columnIndex && (cellValue != null && cellValue.contains(value.toString()));
                    });
                    break;
                case NOTCONTAINS:
                    filters.add(row -> {
                        int columnIndex = getColumnIndex(cellKey, row);
                        String cellValue = getCellValue(row.get(columnIndex), showData);
                        return row.size() > columnIndex && (cellValue != null && !cellValue.contains(value.toString()));
                    });
                    break;
                case EQUALS:
                    filters.add(row -> {
                        int columnIndex = getColumnIndex(cellKey, row);

                        String cellValue = getCellValue(row.get(columnIndex), showData);
                        // The displayed text must match exactly, with case counted. A cell with no
                        // entry in showData reads as "".
                        return row.size() > columnIndex && (ObjectUtils.equals(cellValue, value));
                    });
                    break;
                case NOTEQUALS:
                    filters.add(row -> {
                        int columnIndex = getColumnIndex(cellKey, row);

                        String cellValue = getCellValue(row.get(columnIndex), showData);
                        return row.size() > columnIndex && (!ObjectUtils.equals(cellValue, value));
                    });
                    break;
            }
        }


        /**
         * Joins leaf filters first, then groups, then those two results, all with this level's
         * combineType. Example: top-level [a, group(or:[b, c])] gives a AND (b OR c). Likewise
         * group(or:[x, group(and:[y, z])]) gives x OR (y AND z). Java's Predicate and/or
         * short-circuit, so later predicates are skipped once the outcome is known.
         */
        public Predicate<List<Cell>> build() {
            if (filters.isEmpty() && nestedBuilders.isEmpty()) {
                return null;
            }

            // 当前层的筛选条件（内层条件）
            Predicate<List<Cell>> currentLevelFilter = null;

            // 1. 处理当前层的普通条件（组合它们自己）
            if (!filters.isEmpty()) {
                currentLevelFilter = filters.get(0);
                for (int i = 1; i < filters.size(); i++) {
                    if ("or".equalsIgnoreCase(combineType)) {
                        currentLevelFilter = currentLevelFilter.or(filters.get(i));
                    } else {
                        currentLevelFilter = currentLevelFilter.and(filters.get(i));
                    }
                }
            }

            // 2. 处理嵌套层的条件（递归构建）
            Predicate<List<Cell>> nestedFilter = null;
            if (!nestedBuilders.isEmpty()) {
                // 构建第一个嵌套组
                nestedFilter = nestedBuilders.get(0).build();

                // 组合后续嵌套组
                for (int i = 1; i < nestedBuilders.size(); i++) {
                    Predicate<List<Cell>> next = nestedBuilders.get(i).build();
                    if (next == null) {
                        continue;
                    }
                    if (nestedFilter == null) {
                        nestedFilter = next;
                    } else if ("or".equalsIgnoreCase(combineType)) {
                        nestedFilter = nestedFilter.or(next);
                    } else {
                        nestedFilter = nestedFilter.and(next);
                    }
                }
            }

            // 3. 把当前层条件和嵌套层条件组合
            if (currentLevelFilter != null && nestedFilter != null) {
                return "or".equalsIgnoreCase(combineType)
                        ? currentLevelFilter.or(nestedFilter)
                        : currentLevelFilter.and(nestedFilter);
            } else if (currentLevelFilter != null) {
                return currentLevelFilter;
            } else {
                return nestedFilter;
            }
        }
    }

    // 排序构造器（支持多字段排序）
    public static class SortBuilder {
        /**
         * Comparators are kept in param order. The first is the primary key, and later ones only
         * break ties.
         */
        private final List<Comparator<List<Cell>>> sorts = new ArrayList<>(16);

        /**
         * 从 SortParam 列表构建排序条件
         */
        public static Comparator<List<Cell>> buildFromParams(List<SortParam> sortParams, Map<String, String> showData) {
            // Returns null when sortParams is null or empty.
            return new SortBuilder()
                    .parseParams(sortParams, showData)
                    .build();
        }


        /**
         * 解析 SortParam 列表
         */
        private SortBuilder parseParams(List<SortParam> sortParams, Map<String, String> showData) {
            if (sortParams == null || sortParams.isEmpty()) {
                return this;
            }

            for (SortParam param : sortParams) {
                sorts.add(createSort(param, showData));
            }
            return this;
        }

        private static Comparator<List<Cell>> createSort(SortParam param,  Map<String, String> showData) {
            // The column index is resolved from row1 and reused for row2. If either row is shorter
            // than that index, the rows count as equal.
            return (row1, row2) -> {
                int columnIndex = getColumnIndex(param.getCellKey(), row1);
                if (row1.size() > columnIndex && row2.size() > columnIndex) {
                    Cell cell1 = row1.get(columnIndex);
                    Cell cell2 = row2.get(columnIndex);

                    // 获取单元格值进行比较
                    String cell1Value = getCellValue(cell1, showData);
                    String cell2Value = getCellValue(cell2, showData);

                    // 处理可能为 null 的情况
                    if (cell1Value == null && cell2Value == null) return 0;
                    if (cell1Value == null) return -1;
                    if (cell2Value == null) return 1;

                    // Plain String comparison of the displayed text, which counts case and
                    // compares character by character, so "10" sorts before "9".
                    int result = cell1Value.compareTo(cell2Value);
                    // DESC negates the result. ASC or a null direction keeps ascending order.
                    return SortParam.SortDirection.DESC == param.getDirection() ? -result : result;
                }
                return 0;
            };
        }

        public Comparator<List<Cell>> build() {
            if (sorts.isEmpty()) {
                return null;
            }

            Comparator<List<Cell>> comparator = null;
            for (Comparator<List<Cell>> sort : sorts) {
                if (comparator == null) {
                    comparator = sort;
                } else {
                    // thenComparing consults the next comparator only when every earlier one
                    // returned 0.
                    comparator = comparator.thenComparing(sort);
                }
            }
            return comparator;
        }
    }

    /**
     * 获取Cell值
     *
     * @param cell
     * @param showData
     * @return java.lang.String
     */
    private static String getCellValue(Cell cell,  Map<String, String> showData) {
        // The cell must be non-null. For formula cell types "5" and "11", the lookup key gets a
        // "_text" suffix, so cell key K reads showData["K_text"]. In every other case, including
        // cells without a FormulaVo, it reads showData[K]. A missing key gives "".
        FormulaVo formulaVo = cell.getFormulaVo();
        String cellKey = cell.getCellKey();
        if (formulaVo != null) {
            // 基础资料字段
            List<String> baseDataTypes = Lists.newArrayList("5", "11");
            if (baseDataTypes.contains(formulaVo.getCellType())) {
                cellKey += "_text";
            }
        }

        return showData.getOrDefault(cellKey, "");
    }

    /**
     * 获取单元格Cell Key对应列成员在List<Cell>中的索引
     *
     * @param cellKey
     * @param cellList
     * @return int
     */
    private static int getColumnIndex(String cellKey, List<Cell> cellList) {
        // Only the column member of the decoded key is used, and row members are ignored, so one
        // key finds its column in any row. Returns 0 when the key has no column member or no cell
        // in the list shares it.
        DeclareCellKeyVo fieldCellKey = DeclareCellKeyService.getMembersByCellKey(cellKey);
        String colMember = fieldCellKey.getColMember();

        if (StringUtil.isEmpty(colMember)) {
            return 0;
        }

        for (int i = 0, size = cellList.size(); i < size; i++) {
            Cell cell = cellList.get(i);

            String tempCellKey = cell.getCellKey();
            DeclareCellKeyVo membersByCellKey = DeclareCellKeyService.getMembersByCellKey(tempCellKey);
            // The match ignores case, and if several cells share the member, the first one wins.
            if (colMember.equalsIgnoreCase(membersByCellKey.getColMember())) {
                return i;
            }
        }

        return 0;
    }


}
