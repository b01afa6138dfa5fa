/*
 * Collects dynamic-row validation errors grouped under string keys and reports success only while
 * no key has been added. It also expands each error into individual row-item keys that combine row
 * member, row index and column member.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicRowCheckResultVo implements Serializable {

    private Map<String, List<DynamicRowCheckErrorInfo>> errorInfos = new HashMap<>(10);

    /**
     * Counts keys, not errors, so a key mapped to an empty list still makes the result
     * unsuccessful.
     */
    public boolean isSuccess() {
        return errorInfos.size() == 0;
    }

    /**
     * Returns the live map, so callers record errors by putting into it directly.
     */
    public Map<String, List<DynamicRowCheckErrorInfo>> getErrorInfos() {
        return errorInfos;
    }

    /**
     * Takes the part of dynrowno before the first '#' and pairs every comma-separated row index
     * with every comma-separated column member. Example: dynrowno "R#5", rowIndex "1,2", colrange
     * "c1,c2" gives R#1#c1, R#1#c2, R#2#c1, R#2#c2. Order across keys follows HashMap iteration
     * and is not fixed.
     */
    public List<String> getErrorRowItems(){
        List<String> rowItems = new ArrayList<>(10);
        for (Map.Entry<String, List<DynamicRowCheckErrorInfo>> entry : getErrorInfos().entrySet()) {
            entry.getValue().forEach(v -> {
                String rowMember = v.getDynrowno().split("#")[0];
                String[] indexs = v.getRowIndex().split(",");
                String[] colMembers = v.getColrange().split(",");

                Arrays.stream(indexs)
                        .flatMap(rowIndex -> Arrays.stream(colMembers)
                                .map(colMember -> rowMember + "#" + rowIndex + "#" + colMember))
                        .forEach(rowItems::add);
            });
        }
        return rowItems;
    }
}
