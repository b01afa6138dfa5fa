// Stand-in for the host platform: a list control over an entity; it queries the store with its filters,
// lets listeners change columns, filters and cell values, and records what it shows on the view.
package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataListener;
import kd.bos.entity.list.FormatFieldData;
import kd.bos.entity.list.FormatRowData;
import kd.bos.entity.list.ListQueryResult;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SetFilterListener;
import kd.bos.list.events.CreateListColumnsEvent;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class BillList extends Control {
    private final String entityId;
    private final List<PackageDataListener> packageDataListeners = new ArrayList<>();
    private final List<SetFilterListener> setFilterListeners = new ArrayList<>();
    private final List<CreateListColumnsListener> createListColumnsListeners = new ArrayList<>();
    private QFilter filter;
    private List<IListColumn> columns;
    private List<FormatRowData> rows;

    public BillList(String key, IFormView view, String entityId) {
        super(key, view);
        this.entityId = entityId;
    }

    public void addPackageDataListener(PackageDataListener listener) {
        packageDataListeners.add(listener);
    }

    public void addSetFilterListener(SetFilterListener listener) {
        setFilterListeners.add(listener);
    }

    public List<CreateListColumnsListener> getCreateListColumnsListenerListeners() {
        return createListColumnsListeners;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    public List<ListField> getListFields() {
        List<ListField> fields = new ArrayList<>();
        for (IListColumn c : columns()) {
            if (!(c instanceof ListColumn) || ((ListColumn) c).getVisible() != 0) {
                IDataEntityProperty p = host.Store.type(entityId).getProperties().get(c.getListFieldKey().split("\\.")[0]);
                LocaleString caption = p == null ? null : p.getDisplayName();
                fields.add(new ListField(c.getListFieldKey(), caption == null ? new LocaleString(c.getListFieldKey()) : caption));
            }
        }
        return fields;
    }

    /** The list's columns in order, hidden ones included. */
    public List<IListColumn> getListColumns() {
        return columns();
    }

    public ListQueryResult queryAllData() {
        if (rows == null) {
            refresh();
        }
        return new ListQueryResult(rows);
    }

    /** Queries the store again and records the shown rows on the view. */
    public void refresh() {
        columns = null;
        List<QFilter> filters = new ArrayList<>();
        if (filter != null) {
            filters.add(filter);
        }
        for (SetFilterListener l : setFilterListeners) {
            l.setFilter(new SetFilterEvent(this, filters));
        }
        rows = new ArrayList<>();
        List<Object> shown = new ArrayList<>();
        for (DynamicObject row : host.Store.select(entityId, filters.toArray(new QFilter[0]), null)) {
            FormatRowData data = new FormatRowData();
            Map<String, Object> printed = new LinkedHashMap<>();
            for (IListColumn c : columns()) {
                if (c instanceof ListColumn && ((ListColumn) c).getVisible() == 0) {
                    continue;
                }
                String k = c.getListFieldKey();
                Object value = row.get(k);
                PackageDataEvent e = new PackageDataEvent(new AbstractColumnDesc(k) {
                }, row, value);
                for (PackageDataListener l : packageDataListeners) {
                    l.packageData(e);
                }
                data.add(new FormatFieldData(k, value, e.getFormatValue() == value ? null : e.getFormatValue()));
                printed.put(k, e.getFormatValue());
            }
            rows.add(data);
            shown.add(printed);
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("entity", entityId);
        state.put("filters", String.valueOf(filters));
        state.put("rows", shown);
        ((FormView) view).setState("list", key, state);
    }

    private List<IListColumn> columns() {
        if (columns == null) {
            columns = new ArrayList<>();
            for (IDataEntityProperty p : host.Store.type(entityId).getProperties()) {
                if (p instanceof DynamicCollectionProperty) {
                    continue;
                }
                if (p instanceof BasedataProp) {
                    columns.add(new ListColumn(p.getName() + ".name"));
                } else if (p instanceof DecimalProp) {
                    columns.add(new DecimalListColumn(p.getName()));
                } else if (p instanceof FlexProp) {
                    columns.add(new FlexListColumn(p.getName()));
                } else {
                    columns.add(new ListColumn(p.getName()));
                }
            }
            for (CreateListColumnsListener l : createListColumnsListeners) {
                l.createListColumns(new CreateListColumnsEvent(this, columns));
            }
        }
        return columns;
    }
}
