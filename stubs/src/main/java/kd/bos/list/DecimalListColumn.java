// Stand-in for the host platform: a list column over a decimal field.
package kd.bos.list;

public class DecimalListColumn extends ListColumn {
    public DecimalListColumn(String listFieldKey) {
        super(listFieldKey);
    }
}
