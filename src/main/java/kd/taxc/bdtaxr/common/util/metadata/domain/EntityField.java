package kd.taxc.bdtaxr.common.util.metadata.domain;

import java.io.Serializable;
import java.text.Format;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.entity.ValueMapItem;

/**
 * A field of a declaration table: where it is (entity, row ewblxh, report cell id), its caption
 * and type ("Text", "Integer", "Long", "Decimal", "Date", "Boolean", "Combo", "Basedata") with
 * length, precision, scale, combo items, referenced entity and value format.
 */
public class EntityField implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String reportId;
    private String entityId;
    private String entityName;
    private String ewblxh;
    private String ewblName;
    private String fieldId;
    private String fieldName;
    private String fieldType;
    private int maxLength;
    private int precision;
    private int scale;
    private boolean mustInput;
    private List<ValueMapItem> comboItems;
    private String baseEntityId;
    private String displayProp;
    private transient Format format;
    private String formatStr;
    private Object defaultValue;
    private String excelFormatter;

    @Override
    public EntityField clone() {
        try {
            return (EntityField) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEwblxh() {
        return ewblxh;
    }

    public void setEwblxh(String ewblxh) {
        this.ewblxh = ewblxh;
    }

    public String getEwblName() {
        return ewblName;
    }

    public void setEwblName(String ewblName) {
        this.ewblName = ewblName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /** Parses and formats the field's values (dates only); not serialised, formatStr carries its pattern. */
    @JSONField(serialize = false, deserialize = false)
    public Format getFormat() {
        return format;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setFormat(Format format) {
        this.format = format;
    }

    public String getFormatStr() {
        return formatStr;
    }

    public void setFormatStr(String formatStr) {
        this.formatStr = formatStr;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getExcelFormatter() {
        return excelFormatter;
    }

    public void setExcelFormatter(String excelFormatter) {
        this.excelFormatter = excelFormatter;
    }
}
