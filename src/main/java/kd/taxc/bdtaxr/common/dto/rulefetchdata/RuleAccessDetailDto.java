/*
 * Holds one fetch-rule detail taken from an access configuration: the configuration record itself,
 * the detail's id, its data source, amount field, fetch type and direction, filter and
 * advanced-condition strings, VAT rate and entity names, plus a list of business-data rows. The
 * single constructor fills every field except the start and end dates and the row list. The dates
 * stay null until their setters run, and the row list starts empty. Apart from the detail id,
 * which has only a getter, each value can be replaced through its setter after construction.
 */
package kd.taxc.bdtaxr.common.dto.rulefetchdata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 取数规则明细
 *
 */
public class RuleAccessDetailDto {
    private DynamicObject accessConfig;
    /**
     * Set only by the constructor and never changed afterwards, since no setter exists.
     */
    private Long accessDetailId;
    /**
     * Not a constructor argument: startDate and endDate are null until setStartDate or setEndDate
     * is called.
     */
    private Date startDate;
    private Date endDate;
    private String bizName;
    private Long dataSource;
    private Long amountField;
    private String fetchType;
    private String fetchDirection;
    private String absolute;
    private String filterCondition;
    private String advancedConf;
    private String conditionJson;
    private String advancedConfJson;
    private String amountFieldEntity;
    private String amountFieldNum;
    private BigDecimal vatRate;
    /**
     * Every construction assigns this from the baseDataType argument; setBaseDataType can change
     * it later.
     */
    private String baseDataType = "tctb_datasource_entry";
    private String entityName;
    /**
     * Starts as an empty list; setBizDataList replaces the reference, so later reads see the
     * caller's list, or null if null was passed.
     */
    private List<Map<String, Object>> bizDataList = new ArrayList<>(1);

    public String getBizName() {
        return this.bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Long getDataSource() {
        return this.dataSource;
    }

    public void setDataSource(Long dataSource) {
        this.dataSource = dataSource;
    }

    public Long getAmountField() {
        return this.amountField;
    }

    public void setAmountField(Long amountField) {
        this.amountField = amountField;
    }

    public String getFetchType() {
        return this.fetchType;
    }

    public void setFetchType(String fetchType) {
        this.fetchType = fetchType;
    }

    public String getFetchDirection() {
        return this.fetchDirection;
    }

    public void setFetchDirection(String fetchDirection) {
        this.fetchDirection = fetchDirection;
    }

    public String getAbsolute() {
        return this.absolute;
    }

    public void setAbsolute(String absolute) {
        this.absolute = absolute;
    }

    public String getFilterCondition() {
        return this.filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String getAdvancedConf() {
        return this.advancedConf;
    }

    public void setAdvancedConf(String advancedConf) {
        this.advancedConf = advancedConf;
    }

    public String getConditionJson() {
        return this.conditionJson;
    }

    public void setConditionJson(String conditionJson) {
        this.conditionJson = conditionJson;
    }

    public String getAdvancedConfJson() {
        return this.advancedConfJson;
    }

    public void setAdvancedConfJson(String advancedConfJson) {
        this.advancedConfJson = advancedConfJson;
    }

    public String getAmountFieldEntity() {
        return this.amountFieldEntity;
    }

    public void setAmountFieldEntity(String amountFieldEntity) {
        this.amountFieldEntity = amountFieldEntity;
    }

    public String getAmountFieldNum() {
        return this.amountFieldNum;
    }

    public void setAmountFieldNum(String amountFieldNum) {
        this.amountFieldNum = amountFieldNum;
    }

    public BigDecimal getVatRate() {
        return this.vatRate;
    }

    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate;
    }

    public String getBaseDataType() {
        return this.baseDataType;
    }

    public void setBaseDataType(String baseDataType) {
        this.baseDataType = baseDataType;
    }

    public String getEntityName() {
        return this.entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * The whole configuration record is kept alongside the extracted fields, so replacing it here
     * does not update bizName, dataSource or the other copied values.
     */
    public DynamicObject getAccessConfig() {
        return this.accessConfig;
    }

    public void setAccessConfig(DynamicObject accessConfig) {
        this.accessConfig = accessConfig;
    }

    /**
     * Arguments are positional and twelve of them are Strings, so swapping two of them compiles
     * without error and stores values in the wrong fields. The order follows the field
     * declarations, skipping startDate, endDate and bizDataList.
     */
    public RuleAccessDetailDto(DynamicObject accessConfig, Long accessDetailId, String bizName, Long dataSource,
                               Long amountField, String fetchType, String fetchDirection, String absolute, String filterCondition,
                               String advancedConf, String conditionJson, String advancedConfJson, String amountFieldEntity,
                               String amountFieldNum, BigDecimal vatRate, String baseDataType, String entityName) {
        this.accessConfig = accessConfig;
        this.accessDetailId = accessDetailId;
        this.bizName = bizName;
        this.dataSource = dataSource;
        this.amountField = amountField;
        this.fetchType = fetchType;
        this.fetchDirection = fetchDirection;
        this.absolute = absolute;
        this.filterCondition = filterCondition;
        this.advancedConf = advancedConf;
        this.conditionJson = conditionJson;
        this.advancedConfJson = advancedConfJson;
        this.amountFieldEntity = amountFieldEntity;
        this.amountFieldNum = amountFieldNum;
        this.vatRate = vatRate;
        this.baseDataType = baseDataType;
        this.entityName = entityName;
    }

    /**
     * Returns the live list, so rows a caller adds are stored on this object.
     */
    public List<Map<String, Object>> getBizDataList() {
        return this.bizDataList;
    }

    public void setBizDataList(List<Map<String, Object>> bizDataList) {
        this.bizDataList = bizDataList;
    }

    public Long getAccessDetailId() {
        return this.accessDetailId;
    }
}
