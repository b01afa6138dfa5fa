// Stand-in for the host platform: a plain list column over a field.
package kd.bos.list;

public class ListColumn implements IListColumn {
    private final String listFieldKey;
    private int visible = 1;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public String getKey() {
        return listFieldKey;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getVisible() {
        return visible;
    }

    public IListColumn getParent() {
        return null;
    }
}
