/*
 * Compacts a map of cell keys to values by replacing each key's row member and column member with
 * small integer indexes, then rebuilds the original map from that form. encode fills four lookup
 * maps, member to index and index to member, and writes the encoded keys and the values into two
 * parallel lists. decode reads those lists back and translates the indexes through the reverse
 * maps, so it depends on the state encode left behind or that the setters restored. The
 * no-argument constructor leaves both lists null, so setKeyList and setValueList must come before
 * encode or decode.
 */
package kd.taxc.bdtaxr.common.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

/**
 * 通用数据编码类
 * 主要思想 将cellKey中的行成员和列成员编码为索引，例如 x#1#D 编码为 行索引#1#列索引
 * 编码后的key和值分别存放在两个列表中
 */
public class DataMapEncoder implements Serializable {
    /**
     * The reverse maps below use String keys because decode reads each index back out of an
     * encoded key as a text member.
     */
    private Map<String, Integer> rowToIndex = new HashMap<>(100);
    private Map<String, String> indexToRow = new HashMap<>(100);
    private Map<String, Integer> colToIndex = new HashMap<>(100);
    private Map<String, String> indexToCol = new HashMap<>(100);
    private List<String> keyList = null;
    private List<String> valueList = null;

    public DataMapEncoder() {
    }

    /**
     * Both lists are sized to the input, and the whole map is encoded at once.
     */
    public DataMapEncoder(Map<String, String> originalMap) {
        int size = originalMap.size();
        this.keyList = new ArrayList<>(size);
        this.valueList = new ArrayList<>(size);
        this.encode(originalMap);
    }

    public void encode(Map<String, String> originalMap) {
        // Indexes start at 1 and grow by one for each new row or column member, in the order the
        // entries are iterated.
        int rowIndex = 1;
        int colIndex = 1;
        DeclareCellKeyVo membersByCellKey = null;
        String cellKey = null;
        String newCellKey = null;
        Integer row = null;
        Integer col = null;
        for (Map.Entry<String, String> entry : originalMap.entrySet()) {
            cellKey = entry.getKey();
            membersByCellKey = DeclareCellKeyService.getMembersByCellKey(cellKey);
            // A row member seen before reuses its index, so every key in the same row shares one
            // number.
            row = rowToIndex.get(membersByCellKey.getRowMember());
            if (row == null) {
                row = rowIndex++;
                rowToIndex.put(membersByCellKey.getRowMember(), row);
                indexToRow.put(String.valueOf(row), membersByCellKey.getRowMember());
            }
            col = colToIndex.get(membersByCellKey.getColMember());
            if (col == null) {
                col = colIndex++;
                colToIndex.put(membersByCellKey.getColMember(), col);
                indexToCol.put(String.valueOf(col), membersByCellKey.getColMember());
            }
            // A positive parsed index is kept between the two numbers. For example, if the first
            // entry has row x, index 3 and column D, it becomes 1#3#1, and a later entry with row
            // y and column D becomes 2#1 when its index is not positive.
            if (membersByCellKey.getIndex() > 0) {
                newCellKey = row + "#" + membersByCellKey.getIndex() + "#" + col;
            } else {
                newCellKey = row + "#" + col;
            }
            // Both lists grow together, so position i in keyList and position i in valueList
            // always form one pair.
            this.keyList.add(newCellKey);
            this.valueList.add(entry.getValue());

        }
    }

    /**
     * 将自己解码为原始结构
     *
     * @return
     */
    public Map<String, String> decode() {
        // decode walks keyList by position, so valueList must hold at least as many entries.
        int size = this.keyList.size();
        Map<String, String> originalMap = new HashMap<>(size);
        DeclareCellKeyVo membersByCellKey = null;
        String newCellKey = null;
        String rowMember = null;
        String colMember = null;
        String cellKey = null;
        String cellValue = null;
        for (int i = 0; i < size; i++) {
            cellKey = this.keyList.get(i);
            cellValue = this.valueList.get(i);
            // The encoded key is parsed with the same service, so its row and column members are
            // the index strings that the reverse maps store.
            membersByCellKey = DeclareCellKeyService.getMembersByCellKey(cellKey);
            rowMember = this.indexToRow.get(membersByCellKey.getRowMember());
            colMember = this.indexToCol.get(membersByCellKey.getColMember());
            if (rowMember != null && colMember != null) {
                if (membersByCellKey.getIndex() > 0) {
                    newCellKey = rowMember + "#" + membersByCellKey.getIndex() + "#" + colMember;
                } else {
                    newCellKey = rowMember + "#" + colMember;
                }
            }
            originalMap.put(newCellKey, cellValue);
        }
        return originalMap;
    }

    public Map<String, Integer> getRowToIndex() {
        return rowToIndex;
    }

    public void setRowToIndex(Map<String, Integer> rowToIndex) {
        this.rowToIndex = rowToIndex;
    }

    public Map<String, String> getIndexToRow() {
        return indexToRow;
    }

    public void setIndexToRow(Map<String, String> indexToRow) {
        this.indexToRow = indexToRow;
    }

    public Map<String, Integer> getColToIndex() {
        return colToIndex;
    }

    public void setColToIndex(Map<String, Integer> colToIndex) {
        this.colToIndex = colToIndex;
    }

    public Map<String, String> getIndexToCol() {
        return indexToCol;
    }

    public void setIndexToCol(Map<String, String> indexToCol) {
        this.indexToCol = indexToCol;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public List<String> getValueList() {
        return valueList;
    }

    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }
}
