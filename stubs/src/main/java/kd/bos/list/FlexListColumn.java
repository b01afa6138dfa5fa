// Stand-in for the host platform: a list column over a flex (auxiliary) field.
package kd.bos.list;

public class FlexListColumn extends ListColumn {
    public FlexListColumn(String listFieldKey) {
        super(listFieldKey);
    }
}
