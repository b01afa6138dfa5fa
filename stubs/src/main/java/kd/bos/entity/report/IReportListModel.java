// Stand-in for the host platform: the rows of a report list.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IReportListModel {
    int getRowCount();

    DynamicObject getRowData(int row);

    DynamicObjectCollection getRowData(int start, int count, boolean selectedOnly);
}
