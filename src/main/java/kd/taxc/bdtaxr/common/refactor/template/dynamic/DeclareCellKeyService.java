/*
 * Parses and rebuilds cell keys shaped like row#index#col or row#col, where the text before the
 * first "#" is the row member, the text after the last "#" is the column member, and anything
 * between them is a row index. getMembersByCellKey splits a key into a DeclareCellKeyVo, which
 * matchDynamicRowByMembers checks against each DynamicRowModel's row-number prefix to find the
 * dynamic row a cell belongs to. The newCellKeyByRowIndex overloads and newStaticCellKey rebuild
 * keys with a given index or without one. All methods are static and share no state beyond the
 * logger.
 */
package kd.taxc.bdtaxr.common.refactor.template.dynamic;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

public class DeclareCellKeyService {
    private static Log logger = LogFactory.getLog(DeclareCellKeyService.class);

    /**
     * Separator between row member, optional index and column member; every parse and rebuild here
     * depends on it.
     */
    private static final String SPLIT_STRING = "#";

    /**
     * 根据单元格key获取行次成员与列次成员
     * @param cellKey
     * @return
     */
    public static DeclareCellKeyVo getMembersByCellKey(String cellKey){
        // A blank key or one without "#" returns this VO with no members or index set.
        DeclareCellKeyVo cellKeyVo = new DeclareCellKeyVo();
        if(StringUtils.isBlank(cellKey)){
            return cellKeyVo;
        }
        int firstIndex = cellKey.indexOf(SPLIT_STRING);
        if(firstIndex < 0){
            return cellKeyVo;
        }
        // With one "#" the first and last positions are equal, so "A#B" gives row "A" and column
        // "B" with no index, while "A#3#B" also yields index "3".
        int lastIndex = cellKey.lastIndexOf(SPLIT_STRING);
        String rowMember = cellKey.substring(0, firstIndex);
        String colMember = cellKey.substring(lastIndex + 1);
        cellKeyVo.setRowMember(rowMember);
        cellKeyVo.setColMember(colMember);
        // 设置行下标
        if(firstIndex < lastIndex){
            // With more than two separators the middle keeps the inner "#", e.g. "A#1#2#B" stores
            // "1#2" as the index text but sets no numeric index.
            String cellIndexStr = cellKey.substring(firstIndex + 1, lastIndex);
            cellKeyVo.setIndexStr(cellIndexStr);
            // The digit check still lets through values too large for int, such as "99999999999";
            // parseInt then throws, the error is logged and the index stays unset.
            if(cellIndexStr.matches("\\d+")){
                try {
                    int cellIndex = Integer.parseInt(cellIndexStr);
                    cellKeyVo.setIndex(cellIndex);
                } catch (NumberFormatException e) {
                    logger.error(e);
                    logger.error("key格式不规范！无法解析出index！" + cellKey);
                }
            }
        }
        return cellKeyVo;
    }

    /**
     * 根据单元格key获取行次成员
     * @param cellKey
     * @return
     */
    public static String getRowMemberByCellKey(String cellKey) {
        // A key without "#" is returned whole, so it counts as its own row member.
        if (StringUtil.isBlank(cellKey) ||
                !cellKey.contains(SPLIT_STRING)) {
            return cellKey;
        }
        int firstIndex = cellKey.indexOf(SPLIT_STRING);
        return cellKey.substring(0, firstIndex);
    }

    /**
     * 判断是不是同一行的单元格
     * @param cellKeys
     * @return
     */
    public static boolean isSameRow(String... cellKeys) {
        // Compares each key with the one before it, so zero or one key returns true.
        for (int i = 1; i < cellKeys.length; i++) {
            String cellKey = cellKeys[i - 1];
            int firstIndex = cellKey.indexOf(SPLIT_STRING);
            int lastIndex = cellKey.lastIndexOf(SPLIT_STRING);
            String rowMember  = firstIndex < 0 ? cellKey : cellKey.substring(0, firstIndex);
            String cellKeyNext = cellKeys[i];
            int firstIndexNext = cellKeyNext.indexOf(SPLIT_STRING);
            int lastIndexNext = cellKeyNext.lastIndexOf(SPLIT_STRING);
            String rowMemberNext  = firstIndexNext < 0 ? cellKeyNext : cellKeyNext.substring(0, firstIndexNext);
            if (!rowMember.equals(rowMemberNext)) {
                return false;
            }
            // One key carrying an index segment and the other not means different rows.
            if (firstIndex == lastIndex && firstIndexNext != lastIndexNext ||
                    firstIndex != lastIndex && firstIndexNext == lastIndexNext) {
                return false;
            }
            if (firstIndex != lastIndex && firstIndexNext != lastIndexNext) {
                try {
                    // Indexes are compared as numbers and the column member is ignored, so
                    // "A#01#B" and "A#1#C" count as the same row; an index that is not a number
                    // returns false.
                    int cellIndex = Integer.parseInt(cellKey.substring(firstIndex + 1, lastIndex));
                    int cellIndexNext = Integer.parseInt(cellKeyNext.substring(firstIndexNext + 1, lastIndexNext));
                    if (cellIndex != cellIndexNext) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    logger.error("key格式不规范！无法解析出index！");
                    logger.error(e);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据cellkey和行号，解析出新的cellkey
     * @param cellKey
     * @return
     */
    public static String newCellKeyByRowIndex(String cellKey, int rowIndex){
        // Keys without "#" come back unchanged; otherwise any existing index is replaced, e.g.
        // "A#B" with 5 gives "A#5#B" and "A#2#B" with 5 gives "A#5#B".
        if(StringUtil.isBlank(cellKey) || cellKey.indexOf(SPLIT_STRING) < 0){
            return cellKey;
        }
        int firstIndex = cellKey.indexOf(SPLIT_STRING);
        int lastIndex = cellKey.lastIndexOf(SPLIT_STRING);
        String rowMember = cellKey.substring(0, firstIndex);
        String colMember = cellKey.substring(lastIndex + 1);

        return rowMember + SPLIT_STRING + rowIndex + SPLIT_STRING + colMember;
    }

    /**
     * 根据单元格地址对象，生成新的key
     * @param cellKeyVo
     * @param rowIndex
     * @return
     */
    public static String newCellKeyByRowIndex(DeclareCellKeyVo cellKeyVo, int rowIndex){
        // Uses the VO members as they are, so an unset member becomes the text "null" in the key.
        return cellKeyVo.getRowMember() + SPLIT_STRING + rowIndex + SPLIT_STRING + cellKeyVo.getColMember();
    }

    /**
     * 根据单元格key匹配动态行数据
     * @param dynRow
     * @param cellKey
     * @return
     */
    public static DynamicRowModel matchDynamicRow(List<DynamicRowModel> dynRow, String cellKey){
        if(CollectionUtils.isEmpty(dynRow) || StringUtil.isBlank(cellKey)){
            return null;
        }
        // Reuses the string parser so the index and members follow the same rules as
        // getMembersByCellKey.
        DeclareCellKeyVo cellKeyVo = getMembersByCellKey(cellKey);
        return matchDynamicRowByMembers(dynRow, cellKeyVo);
    }

    /**
     * 根据单元格地址对象匹配动态行数据
     * @param dynRow
     * @param cellKeyVo
     * @return
     */
    public static DynamicRowModel matchDynamicRowByMembers(List<DynamicRowModel> dynRow, DeclareCellKeyVo cellKeyVo){
        if(CollectionUtils.isEmpty(dynRow) || cellKeyVo == null){
            return null;
        }
        for(DynamicRowModel rowModel: dynRow){
            //获取动态行次编号，若是定位动态列的动态行，则只会有列次成员
            String dynRowNo = rowModel.getDynRowNo();
            String dynRowMatchKey = DeclareCellKeyService.getRowMemberByDynamicRowNo(dynRowNo);
            // 匹配key
            String rowMember = rowModel.isDynamicCol()? cellKeyVo.getColMember(): cellKeyVo.getRowMember();
            int startRow = rowModel.getStartRow().intValue();
            // The first row whose key matches and whose start row is not after the cell's index is
            // returned; e.g. index 2 with start row 5 skips that row and keeps looking.
            if (rowMember.equals(dynRowMatchKey)) {
                int rowIndex = cellKeyVo.getIndex();
                /*
                 * rowIndex为0，兼容提供静态单元格地址，可能出现没有对应下标情况
                 */
                if(rowIndex != 0 && rowIndex < startRow){
                    continue;
                }
                return rowModel;
            }
        }
        // Null when no row matched by member and start row.
        return null;
    }

    /**
     * 根据动态行编号获取行次成员，若是定位动态列的动态行，则只会有列次成员
     * @param dynamicRowNo
     * @return
     */
    public static String getRowMemberByDynamicRowNo(String dynamicRowNo) {
        // Uses an emptiness check rather than blankness, so a whitespace-only number goes on to
        // the separator test and is returned unchanged.
        if (StringUtil.isEmpty(dynamicRowNo) || !dynamicRowNo.contains(SPLIT_STRING)) {
            return dynamicRowNo;
        }
        int firstIndex = dynamicRowNo.indexOf(SPLIT_STRING);
        return dynamicRowNo.substring(0, firstIndex);
    }

    /**
     * 生成静态单元格KEY，去除动态下标
     * @param cellKey
     * @return
     */
    public static String newStaticCellKey(String cellKey) {
        if(cellKey == null || cellKey.isEmpty()){
            return cellKey;
        }
        int firstIndex = cellKey.indexOf(SPLIT_STRING);
        if(firstIndex == -1){
            return cellKey;
        }
        // Drops everything between the first and last "#", so "A#3#B" becomes "A#B" and "A#B"
        // keeps the same value.
        int lastIndex = cellKey.lastIndexOf(SPLIT_STRING);
        String rowMember = cellKey.substring(0, firstIndex);
        String colMember = cellKey.substring(lastIndex + 1);

        return rowMember + SPLIT_STRING + colMember;
    }
}
