// Stand-in for the host platform: one row of a DataSet.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {
    private final DynamicObject data;

    public Row(DynamicObject data) {
        this.data = data;
    }

    public Object get(String field) {
        return data.get(field);
    }

    public String getString(String field) {
        return data.getString(field);
    }

    public Long getLong(String field) {
        return DynamicObject.toLong(data.get(field));
    }

    public Integer getInteger(String field) {
        Long v = getLong(field);
        return v == null ? null : v.intValue();
    }

    public BigDecimal getBigDecimal(String field) {
        return data.getBigDecimal(field);
    }

    public Boolean getBoolean(String field) {
        return DynamicObject.toBoolean(data.get(field));
    }

    public Date getDate(String field) {
        return data.getDate(field);
    }
}
