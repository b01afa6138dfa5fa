/*
 * Defines the kinds of problems a sheet check can report, each carrying a lookup code, a localized
 * title, a severity of "error" or "warn", and a suggestion text. Callers resolve a stored code
 * back to its constant with getFiexType and then read its title and severity for display.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * 表格修复类型枚举类
 *
 */
public enum SheetFixTypeEnum {

    /**
     * 类型:基础资料重复
     */
    BASEDATA_REPEAT("basedataRepeat", new MultiLangEnumBridge("基础资料重复", "SheetFixTypeEnum_0", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:基础资料不合法
     */
    BASEDATA_VOLID("basedataVolid", new MultiLangEnumBridge("基础资料不合法", "SheetFixTypeEnum_1", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:公式关系KEY是否重复
     */
    RELATION_REPEAT("relationRepeat", new MultiLangEnumBridge("公式关系重复", "SheetFixTypeEnum_2", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:单元格key重复
     */
    CELL_REPEAT("cellRepeat", new MultiLangEnumBridge("单元格key重复", "SheetFixTypeEnum_3", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:单元格是否有配置映射关系
     */
    CELL_NOTMAPPING("cellNotMapping", new MultiLangEnumBridge("单元格没有配置映射关系", "SheetFixTypeEnum_4", "taxc-bdtaxr-common"), "warn", ""),
    /**
     * 类型:实体是否存在
     */
    ENTITY_NOTEXIST("entityNotExist", new MultiLangEnumBridge("实体不存在", "SheetFixTypeEnum_5", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:实体属性是否存在
     */
    PROPERTY_NOTEXIST("propertyNotExist", new MultiLangEnumBridge("实体属性不存在", "SheetFixTypeEnum_6", "taxc-bdtaxr-common"), "warn", ""),
    /**
     * 类型:实体属性类型是否匹配
     */
    PROPERTY_VOLID("perpertyVolid", new MultiLangEnumBridge("属性类型不匹配", "SheetFixTypeEnum_7", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:单元格是否有配置报表项
     */
    CELL_NOTREPORTITEM("cellNotReportItem", new MultiLangEnumBridge("单元格没有报表项", "SheetFixTypeEnum_8", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:报表项是否有获取单元格
     */
    REPORTITEM_NOTCELL("ReportItemNotCell", new MultiLangEnumBridge("报表项未配置单元格", "SheetFixTypeEnum_9", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:计算公式是否配置正确
     */
    CALFORMULA_VOLID("calFormulaVolid", new MultiLangEnumBridge("计算公式配置错误", "SheetFixTypeEnum_10", "taxc-bdtaxr-common"), "error", ""),
    /**
     * 类型:单元格是否有获取到取数公式
     */
    CELL_NOTCALFORMULA("cellNotCalFormula", new MultiLangEnumBridge("单元格没有配置取数公式", "SheetFixTypeEnum_11", "taxc-bdtaxr-common"), "warn", ""),
    ;
    /**
     * 类型
     */
    private String fixType;
    /**
     * 标题
     */
    private MultiLangEnumBridge fixTitle;
    /**
     * 优先级
     */
    private String level;
    /**
     * 修复建议
     */
    private String suggestions;

    /**
     * Suggestions is the empty string for every constant, so nothing here supplies fix advice;
     * level holds only the literals "error" or "warn".
     */
    SheetFixTypeEnum(String fixType, MultiLangEnumBridge fixTitle, String level, String suggestions) {
        this.fixType = fixType;
        this.fixTitle = fixTitle;
        this.level = level;
        this.suggestions = suggestions;
    }


    /**
     * Scans the constants in declaration order and compares with case-sensitive equals against the
     * stored code. A lookup must therefore use the exact spelling held, for example
     * "ReportItemNotCell" with a capital R or "perpertyVolid". An unknown or null argument falls
     * through and returns null, so callers must check for null.
     */
    public static SheetFixTypeEnum getFiexType(String fixType) {
        for (SheetFixTypeEnum value : SheetFixTypeEnum.values()) {
            if (value.getFixType().equals(fixType)) return value;
        }
        return null;
    }

    public String getFixType() {
        return fixType;
    }

    /**
     * The title is resolved through the bridge on each call rather than stored as text, so it
     * follows the language in effect when it is read.
     */
    public String getFixTitle() {
        return fixTitle.loadKDString();
    }

    public String getLevel() {
        return level;
    }

    public String getSuggestions() {
        return suggestions;
    }
}
