/*
 * Carries the settings for building a template: a date range and a map of extra parameters, set
 * through the nested Builder, plus a template type and dimensions set afterwards through plain
 * setters. The Builder collects its three values and passes them to the private constructor in
 * build(), so code outside the class can only create an instance through the Builder or custom().
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 模板构造选项
 */
public class TemplateBuildOptions implements Serializable {

    /**
     * The Builder never sets this field or dimensions, so they stay null until their setters are
     * called on the built object.
     */
    private String templateType;
    /**
     * 开始日期
     */
    private Date startDate;

    /**
     * 结束日期
     */
    private Date endDate;

    private DimensionCollectionVo dimensions;

    /**
     * 扩展参数
     */
    private Map<String, Object> extendParams;

    private TemplateBuildOptions() {
    }

    /**
     * Stores the given references as they are, nulls included, with no copying or date-range
     * check.
     */
    private TemplateBuildOptions(Date startDate, Date endDate, Map<String, Object> extendParams) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.extendParams = extendParams;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    /**
     * Builds from an empty Builder, so every field of the result starts null; callers then fill
     * templateType and dimensions through the setters.
     */
    public static TemplateBuildOptions custom() {
        return new Builder().build();
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public DimensionCollectionVo getDimensions() {
        return dimensions;
    }

    public void setDimensions(DimensionCollectionVo dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Each setter returns this same builder so calls can be chained, and each build() call creates
     * a new options object from the values held at that moment.
     */
    public static class Builder {
        private Date startDate;
        private Date endDate;
        private Map<String, Object> extendParams;

        public TemplateBuildOptions build() {
            return new TemplateBuildOptions(startDate, endDate, extendParams);
        }

        public Builder setStartDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * The map is kept by reference, so changes made to it later show through in every options
         * object built from it.
         */
        public Builder setExtendParams(Map<String, Object> extendParams) {
            this.extendParams = extendParams;
            return this;
        }
    }
}
