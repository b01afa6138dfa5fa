// Stand-in for the host platform: the columns of a list are being created; listeners may change them.
package kd.bos.list.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.list.IListColumn;

public class CreateListColumnsEvent extends EventObject {
    private final List<IListColumn> listColumns;

    public CreateListColumnsEvent(Object source, List<IListColumn> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    public List<IListColumn> getListColumns() {
        return listColumns;
    }
}
