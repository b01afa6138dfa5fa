// Stand-in for the host platform: all rows of a list, formatted.
package kd.bos.entity.list;

import java.util.List;

public class ListQueryResult {
    private final List<FormatRowData> formatRowDatas;

    public ListQueryResult(List<FormatRowData> formatRowDatas) {
        this.formatRowDatas = formatRowDatas;
    }

    public List<FormatRowData> getFormatRowDatas() {
        return formatRowDatas;
    }
}
