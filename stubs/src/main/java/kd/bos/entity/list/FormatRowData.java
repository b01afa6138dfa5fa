// Stand-in for the host platform: one formatted list row, its cells in column order.
package kd.bos.entity.list;

import java.util.ArrayList;

public class FormatRowData extends ArrayList<FormatFieldData> {
    private static final long serialVersionUID = 1L;

    public FormatFieldData get(String fieldKey) {
        for (FormatFieldData f : this) {
            if (f.getFieldKey().equals(fieldKey)) {
                return f;
            }
        }
        return null;
    }
}
