/*
 * Describes custom fields to add as columns in a dynamic table and the field after which they
 * appear.
 */
package kd.taxc.bdtaxr.common.dto.declarereport;

import java.util.List;

import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * 动态表格列信息自定义字段类
 */
public class ListColumnsDto {

    /**
     * 展示在字段之后
     */
    private String insertAfterField = "";

    /**
     * 自定义字段
     */
    private List<EntityField> customFields;

    public ListColumnsDto() {
    }

    /**
     * Takes the fields first and the anchor field second; the no-argument constructor instead
     * leaves customFields null and insertAfterField as an empty string.
     */
    public ListColumnsDto(List<EntityField> customFields, String insertAfterField) {
        this.customFields = customFields;
        this.insertAfterField = insertAfterField;
    }

    public String getInsertAfterField() {
        return insertAfterField;
    }

    public void setInsertAfterField(String insertAfterField) {
        this.insertAfterField = insertAfterField;
    }

    public List<EntityField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<EntityField> customFields) {
        this.customFields = customFields;
    }
}
