/*
 * Shrinks a list of DynamicRowModel for storage by replacing each model's row data with its row
 * count, and later rebuilds placeholder rows from that count. decode does not restore values. Each
 * rebuilt row maps every report item key, rewritten for that row index, to an empty string. decode
 * relies on the dataSize that encode recorded earlier.
 */
package kd.taxc.bdtaxr.common.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

/**
 * 主要针对整个List<DynamicRowModel>中的rowList进行处理
 * <p>
 * 编码时只保留行数，解码时按报表项和行数重新生成空数据行
 *
 */
public class DynamicRowDataEncoder {
    public static void encode(List<DynamicRowModel> dynList) {
        for (DynamicRowModel rowModel : dynList) {
            // A null rowList counts as 0 rows, so decode later builds no rows for it.
            rowModel.setDataSize(rowModel.getRowList() == null ? 0 : rowModel.getRowList().size());
            rowModel.setRowList(null);
        }
    }

    public static void decode(List<DynamicRowModel> dynList) {
        for (DynamicRowModel rowModel : dynList) {
            rowModel.setRowList(getDataByRowModel(rowModel));
        }
    }

    private static List<Map<String, String>> getDataByRowModel(DynamicRowModel rowModel) {
        List<Map<String, String>> rowList = new ArrayList<>(rowModel.getDataSize());
        // reportItems must be non-null; each key is parsed once here and reused for every row.
        List<String> keyList = rowModel.getReportItems();
        //先解析好需要的key，再重复利用
        Map<String, DeclareCellKeyVo> cellKeyMap = new HashMap<>(keyList.size());
        for (String cellKey : keyList) {
            cellKeyMap.put(cellKey, DeclareCellKeyService.getMembersByCellKey(cellKey));
        }
        Map<String, String> dataMap = null;
        DeclareCellKeyVo cellKeyVo = null;
        String newCellKey = null;
        int size = rowModel.getDataSize();
        for (int i = 0; i < size; i++) {
            dataMap = new HashMap<>(keyList.size());
            for (String cellKey : keyList) {
                cellKeyVo = cellKeyMap.get(cellKey);
                // Rows are numbered from 0. For example, with dataSize 2, a report item with row
                // member x and column member D gives x#0#D in the first map and x#1#D in the
                // second.
                newCellKey = cellKeyVo.getRowMember() + "#" + i + "#" + cellKeyVo.getColMember();
                dataMap.put(newCellKey, "");
            }
            rowList.add(dataMap);
        }
        return rowList;
    }
}
