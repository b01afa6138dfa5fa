// Stand-in for the host platform: the model of a form: one row (with entries) of the form's entity; setting a
// value fires propertyChanged to the listeners with the old and new value, as the host does.
package kd.bos.mvc.bill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class BillModel implements IDataModel {
    private final MainEntityType type;
    private DynamicObject dataEntity;
    private boolean dataChanged;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final List<Consumer<PropertyChangedArgs>> listeners = new ArrayList<>();
    private final Set<String> firing = new HashSet<>();

    public BillModel(MainEntityType type, DynamicObject dataEntity) {
        this.type = type;
        this.dataEntity = dataEntity;
    }

    public void addPropertyChangeListener(Consumer<PropertyChangedArgs> listener) {
        listeners.add(listener);
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    /** The entry holding a field, or null for a header field. */
    public String entryOf(String name) {
        if (type.getProperties().containsKey(name)) {
            return null;
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof DynamicCollectionProperty
                    && ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType().getProperties().containsKey(name)) {
                return p.getName();
            }
        }
        return null;
    }

    public IDataEntityProperty getProperty(String name) {
        IDataEntityProperty p = type.getProperties().get(name);
        String entry = p == null ? entryOf(name) : null;
        if (entry != null) {
            p = ((DynamicCollectionProperty) type.getProperties().get(entry)).getDynamicCollectionItemPropertyType().getProperties().get(name);
        }
        return p;
    }

    public Object getValue(String name) {
        String entry = entryOf(name);
        return entry == null ? dataEntity.get(name) : getValue(name, getEntryCurrentRowIndex(entry));
    }

    public Object getValue(String name, int rowIndex) {
        DynamicObject row = holder(name, rowIndex);
        return row == null ? null : row.get(name);
    }

    public void setValue(String name, Object value) {
        String entry = entryOf(name);
        setValue(name, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    public void setValue(String name, Object value, int rowIndex) {
        DynamicObject row = holder(name, rowIndex);
        if (row == null) {
            return;
        }
        Object old = row.get(name);
        row.set(name, value);
        Object now = row.get(name);
        dataChanged = dataChanged || !same(old, now);
        if (same(old, now) || firing.contains(name)) {
            return;
        }
        IDataEntityProperty p = getProperty(name);
        PropertyChangedArgs args = new PropertyChangedArgs(p == null ? new DynamicProperty(name, Object.class) : p,
                new ChangeData[]{new ChangeData(entryOf(name) == null ? 0 : rowIndex, old, now)});
        firing.add(name);
        try {
            for (Consumer<PropertyChangedArgs> l : new ArrayList<>(listeners)) {
                l.accept(args);
            }
        } finally {
            firing.remove(name);
        }
    }

    private DynamicObject holder(String name, int rowIndex) {
        String entry = entryOf(name);
        return entry == null ? dataEntity : getEntryRowEntity(entry, rowIndex);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        }
        return Objects.equals(a, b);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * The includeEntry flag is ignored in this stub, which returns the same entity with its
     * entries either way; in the platform the flag tells whether entry rows are included in the
     * returned data.
     */
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public int getEntryCurrentRowIndex(String entryKey) {
        Integer row = currentRows.get(entryKey);
        if (row != null) {
            return row;
        }
        DynamicObjectCollection rows = rows(entryKey);
        return rows == null || rows.isEmpty() ? -1 : 0;
    }

    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        DynamicObjectCollection rows = rows(entryKey);
        return rows == null || rowIndex < 0 || rowIndex >= rows.size() ? null : rows.get(rowIndex);
    }

    private DynamicObjectCollection rows(String entryKey) {
        Object v = dataEntity.get(entryKey);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
    }

    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }
}
