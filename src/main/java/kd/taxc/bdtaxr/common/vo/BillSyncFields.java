/*
 * Describes one field mapping in a bill synchronization: which source field feeds which
 * destination field, a fallback value, and an optional map that translates source values into
 * target values (its own comment puts the source value as key). Instances are mutable holders with
 * no logic. The constructors set only the values they are given; destFieldDb stays null until its
 * setter is called.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * 同步字段设置
 */
public class BillSyncFields implements Serializable {

    // 目标单据字段标识
    private String destField;

    // 目标单据字段数据库
    private String destFieldDb;

    // 来源单据字段标识
    private String srcField;

    // 缺省值
    private Object defaultValue;

    // 值转换(前为来源值，后目标值)
    private Map<String, Object> valueMap = null;


    /**
     * defaultValue and valueMap stay null with this constructor, so consumers must handle a
     * missing fallback and a missing translation.
     */
    public BillSyncFields(String destField, String srcField) {
        this.destField = destField;
        this.srcField = srcField;
    }

    public BillSyncFields(String destField, String srcField, Object defaultValue) {
        this.destField = destField;
        this.srcField = srcField ;
        this.defaultValue = defaultValue;
    }

    public BillSyncFields(String destField, String srcField, Object defaultValue, Map<String, Object> valueMap) {
        this.destField = destField;
        this.srcField = srcField ;
        this.defaultValue = defaultValue;
        // The map is stored as given, not copied, so later changes made by the caller show through
        // this object.
        this.valueMap = valueMap;
    }

    public String getDestField() {
        return destField;
    }

    public void setDestField(String destField) {
        this.destField = destField;
    }

    public String getDestFieldDb() {
        return destFieldDb;
    }

    public void setDestFieldDb(String destFieldDb) {
        this.destFieldDb = destFieldDb;
    }

    public String getSrcField() {
        return srcField;
    }

    public void setSrcField(String srcField) {
        this.srcField = srcField;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }

    /**
     * @param valueMap the valueMap to set
     */
    public void setValueMap(Map<String, Object> valueMap) {
        this.valueMap = valueMap;
    }

}
