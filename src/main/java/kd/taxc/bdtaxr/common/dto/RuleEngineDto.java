/*
 * Serializable input for the rule engine. It carries the accounting and tax organisations, the
 * converted fetch date range, entity types, the converted filter map, field mapping and prefix,
 * and the rule with its tax rate. Three constructors fill different subsets of fields, and the
 * rest are set through setters. Defaults apply only to taxCategoryId (0),
 * enableGroupByMappingField (FALSE) and cxtMap (an empty HashMap). Any field a constructor does
 * not set keeps its default or stays null.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 规则引擎入参类
 *
 */
public class RuleEngineDto implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 规则引擎分录数据
	 */
	private DynamicObjectCollection ruleSetAccounting;
	
	/**
	 * 核算组织id
	 */
	private Long orgId;
	
	/**
	 * 税务组织id
	 */
	private Long taxorgid;
	
	/**
	 * 高级设置
	 */
	private String advancedconf;

	/**
	 * 开始时间，转换后的取数开始时间
	 */
	private Date startdate;

	/**
	 * 结束时间，转换后的取数结束时间
	 */
	private Date enddate;

	/**
	 * 实体标识
	 */
	private String entityType;
	
	/**
	 * 税种流水号
	 */
	private String taxaccountserialno;
	
	/**
	 * 规则引擎实体标识
	 */
	private String ruleEnginEntityType;
	
	/**
	 * 过滤规则转换后的过滤条件
	 */
	private Map<String, Map<String, List<QFilter>>> ruleFilterMap;
	
	/**
	 * 字段带id的选择字段
	 */
	private String selectFieldwithid;
	
	/**
	 * 字段映射
	 */
	private Map<String, String> fieldMap;
	
	/**
	 * 字段前缀
	 */
	private String prefix;

	/**
	 * Set by the prefix-based constructor or by setRule. The other constructors leave it null.
	 */
	private DynamicObject rule;

	/**
	 * Has no default and no constructor sets it, so it is null until setTaxrate is called.
	 */
	private BigDecimal taxrate;
	
	//税目id
	private Long taxCategoryId = 0L;
	
	/**
	 * 分组是否加上映射字段
	 */
	private Boolean enableGroupByMappingField = Boolean.FALSE;
	
	/**
	 * 上下文参数 初始化
	 */
	private Map<String, Object> cxtMap = new HashMap<>(16);

	/**
	 * 参数方案用途
	 */
	private String rulePurpose;

	/**
	 * Keeps only the field defaults, and every other field is null.
	 */
	public RuleEngineDto() {

	}

	/**
	 * The tax org id comes first, then the accounting org id. cxtMap keeps its default empty map,
	 * while prefix and rule stay null.
	 */
	public RuleEngineDto(Long taxorgid, Long orgId, Date startdate, Date enddate, String entityType,
				Map<String, Map<String, List<QFilter>>> ruleFilterMap, DynamicObjectCollection ruleSetAccounting) {
			this.taxorgid = taxorgid;
			this.orgId = orgId;
			this.startdate = startdate;
			this.enddate = enddate;
			this.entityType = entityType;
			this.ruleFilterMap = ruleFilterMap;
			this.ruleSetAccounting = ruleSetAccounting;
		}

	/**
	 * Replaces the default cxtMap with the argument, so passing null leaves cxtMap null rather
	 * than empty.
	 */
	public RuleEngineDto(Long taxorgid, Long orgId, Date startdate, Date enddate, String entityType,
				Map<String, Map<String, List<QFilter>>> ruleFilterMap, DynamicObjectCollection ruleSetAccounting,
			Map<String, Object> cxtMap) {
			this.taxorgid = taxorgid;
			this.orgId = orgId;
			this.startdate = startdate;
			this.enddate = enddate;
			this.entityType = entityType;
			this.ruleFilterMap = ruleFilterMap;
			this.ruleSetAccounting = ruleSetAccounting;
			this.cxtMap = cxtMap;
		}

	/**
	 * The accounting org id comes first here, the reverse of the other two constructors. It sets
	 * prefix and rule but leaves entityType and ruleFilterMap null.
	 */
	public RuleEngineDto(Long orgId, Long taxorgId, Date startdate, Date enddate, String prefix,
						DynamicObjectCollection ruleSetAccounting, DynamicObject rule) {
		this.orgId = orgId;
		this.taxorgid = taxorgId;
		this.startdate = startdate;
		this.enddate = enddate;
		this.prefix = prefix;
		this.ruleSetAccounting = ruleSetAccounting;
		this.rule = rule;
	}
	public DynamicObjectCollection getRuleSetAccounting() {
		return ruleSetAccounting;
	}

	public void setRuleSetAccounting(DynamicObjectCollection ruleSetAccounting) {
		this.ruleSetAccounting = ruleSetAccounting;
	}


	/**
	 * Returns 0 rather than null when the setter was never called. A later setTaxCategoryId(null)
	 * makes it null.
	 */
	public Long getTaxCategoryId() {
		return taxCategoryId;
	}

	public void setTaxCategoryId(Long taxCategoryId) {
		this.taxCategoryId = taxCategoryId;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getTaxorgid() {
		return taxorgid;
	}

	public void setTaxorgid(Long taxorgid) {
		this.taxorgid = taxorgid;
	}

	public String getAdvancedconf() {
		return advancedconf;
	}

	public void setAdvancedconf(String advancedconf) {
		this.advancedconf = advancedconf;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getTaxaccountserialno() {
		return taxaccountserialno;
	}

	public void setTaxaccountserialno(String taxaccountserialno) {
		this.taxaccountserialno = taxaccountserialno;
	}

	public String getRuleEnginEntityType() {
		return ruleEnginEntityType;
	}

	public void setRuleEnginEntityType(String ruleEnginEntityType) {
		this.ruleEnginEntityType = ruleEnginEntityType;
	}

	/**
	 * Maps two levels of string keys to lists of QFilter, built from the filter rules. The stored
	 * map is returned itself.
	 */
	public Map<String, Map<String, List<QFilter>>> getRuleFilterMap() {
		return ruleFilterMap;
	}

	public void setRuleFilterMap(Map<String, Map<String, List<QFilter>>> ruleFilterMap) {
		this.ruleFilterMap = ruleFilterMap;
	}

	public String getSelectFieldwithid() {
		return selectFieldwithid;
	}

	public void setSelectFieldwithid(String selectFieldwithid) {
		this.selectFieldwithid = selectFieldwithid;
	}

	public Map<String, String> getFieldMap() {
		return fieldMap;
	}

	public void setFieldMap(Map<String, String> fieldMap) {
		this.fieldMap = fieldMap;
	}
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setRule(DynamicObject rule) {
		this.rule = rule;
	}

	public DynamicObject getRule() {
		return rule;
	}

	public BigDecimal getTaxrate() {
		return taxrate;
	}

	public void setTaxrate(BigDecimal taxrate) {
		this.taxrate = taxrate;
	}

	/**
	 * Starts as Boolean.FALSE. Because the field is a boxed Boolean, the setter can also make it
	 * null.
	 */
	public Boolean getEnableGroupByMappingField() {
		return enableGroupByMappingField;
	}

	public void setEnableGroupByMappingField(Boolean enableGroupByMappingField) {
		this.enableGroupByMappingField = enableGroupByMappingField;
	}

    public Map<String, Object> getCxtMap() {
        return cxtMap;
    }

    /**
     * Replaces the whole map rather than merging into it. Entries put into the old map are not
     * carried over.
     */
    public void setCxtMap(Map<String, Object> cxtMap) {
        this.cxtMap = cxtMap;
    }

	public String getRulePurpose() {
		return rulePurpose;
	}

	public void setRulePurpose(String rulePurpose) {
		this.rulePurpose = rulePurpose;
	}
}
