/*
 * Holds one fetched amount for a declaration period as a serializable value object. It carries the
 * period bounds, the data source and column field, how the amount was fetched and in which
 * direction, the fetched and original amounts, and the filter, condition and dimension settings
 * behind them. Constructors of growing width fill the core fields in one call, and the two
 * narrowest ones chain to wider ones with a fixed amountType. summaryId, cardId and
 * advancedconfjson are filled only through setters.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class RuleFetchDetailDto implements Serializable {


    /**
     * Fixed stream identifier: if it changes, instances serialized under the old value no longer
     * deserialize.
     */
    private static final long serialVersionUID = 2917675012547955674L;
    /**
     * 填报汇总id
     */
    private Long summaryId;

    /**
     * 对应申报卡片id
     */
    private Long cardId;

    /**
     * 税款所属起期
     */
    private Date skssqq;

    /**
     * 税款所属止期
     */
    private Date skssqz;

    /**
     * 账簿名称
     */
    private String bizName;

    /**
     * 数据来源
     */
    private Long dataSource;

    /**
     * 取数字段(列头指标)
     */
    private Long amountField;

    /**
     * 取数类型
     */
    private String amountType;

    /**
     * 取数方式
     */
    private String fetchType;

    /**
     * 正负向
     */
    private String fetchDirection;

    /**
     * 取数金额
     */
    private BigDecimal fetchAmount;

    /**
     * 原始取数金额
     */
    private BigDecimal originAmount;

    /**
     * 数值
     */
    private String absolute;

    /**
     * 取数条件
     */
    private String filterCondition;

    /**
     * Condition text kept alongside filterCondition; only the 13- and 15-argument constructors
     * fill it (the 12-argument delegating constructor reaches it through the 13-argument one),
     * otherwise the setter does.
     */
    private String conditionJson;

    /**
     * No constructor takes this value, so it stays null until setAdvancedconfjson is called.
     */
    private String advancedconfjson;

    /**
     * 业务维度筛选
     */
    private String bizdimensionfilter;

    /**
     * 账簿核算主体
     */
    private String accountOrg;


    /**
     * Null unless the 15-argument constructor or setAccountOrg filled it; no narrower constructor
     * touches it.
     */
    public String getAccountOrg() {
        return accountOrg;
    }

    public void setAccountOrg(String accountOrg) {
        this.accountOrg = accountOrg;
    }

    /**
     * Like accountOrg, only the widest constructor or the setter fills this filter text.
     */
    public String getBizdimensionfilter() {
        return bizdimensionfilter;
    }

    public void setBizdimensionfilter(String bizdimensionfilter) {
        this.bizdimensionfilter = bizdimensionfilter;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public Long getDataSource() {
        return dataSource;
    }

    public void setDataSource(Long dataSource) {
        this.dataSource = dataSource;
    }

    public Long getAmountField() {
        return amountField;
    }

    public void setAmountField(Long amountField) {
        this.amountField = amountField;
    }

    public String getFetchType() {
        return fetchType;
    }

    public void setFetchType(String fetchType) {
        this.fetchType = fetchType;
    }

    public String getFetchDirection() {
        return fetchDirection;
    }

    public void setFetchDirection(String fetchDirection) {
        this.fetchDirection = fetchDirection;
    }

    /**
     * fetchAmount and originAmount are stored independently; nothing in this class derives one
     * from the other, so callers must keep them consistent.
     */
    public BigDecimal getFetchAmount() {
        return fetchAmount;
    }

    public void setFetchAmount(BigDecimal fetchAmount) {
        this.fetchAmount = fetchAmount;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public String getAbsolute() {
        return absolute;
    }

    public void setAbsolute(String absolute) {
        this.absolute = absolute;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public String getConditionJson() {
        return conditionJson;
    }

    public void setConditionJson(String conditionJson) {
        this.conditionJson = conditionJson;
    }

    public String getAdvancedconfjson() {
        return advancedconfjson;
    }

    public void setAdvancedconfjson(String advancedconfjson) {
        this.advancedconfjson = advancedconfjson;
    }

    /**
     * No constructor accepts the summary or card id, so both stay null until their setters are
     * called after construction.
     */
    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    /**
     * Leaves every field null so the object can be filled step by step through the setters.
     */
    public RuleFetchDetailDto() {
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }


    /**
     * Delegates to the 13-argument constructor with the literal tctb_datasource_entry as
     * amountType. Here the sixth parameter is fetchType, not amountType, so each argument from the
     * sixth on moves one place right in the delegate: the sixth argument becomes the seventh
     * there.
     */
    public RuleFetchDetailDto(Date skssqq, Date skssqz, String bizName,Long dataSource, Long amountField, String fetchType, String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition, String conditionJson) {
        this(skssqq,skssqz,bizName,dataSource,amountField,"tctb_datasource_entry",fetchType,fetchDirection,fetchAmount,originAmount,absolute,filterCondition,conditionJson);
    }

    /**
     * Same delegation as above without conditionJson; it reaches the 12-argument constructor, so
     * conditionJson stays null.
     */
    public RuleFetchDetailDto(Date skssqq, Date skssqz, String bizName,Long dataSource, Long amountField, String fetchType, String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition) {
        this(skssqq,skssqz,bizName,dataSource,amountField,"tctb_datasource_entry",fetchType,fetchDirection,fetchAmount,originAmount,absolute,filterCondition);
    }



    /**
     * Has the same parameter count as the constructor at 245, but its eighth parameter is the
     * String fetchDirection where that one has the BigDecimal fetchAmount; the argument type in
     * that position decides which overload runs. conditionJson, bizdimensionfilter and accountOrg
     * stay null.
     */
    public RuleFetchDetailDto(Date skssqq, Date skssqz, String bizName,Long dataSource, Long amountField,String amountType, String fetchType, String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition) {
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.bizName = bizName;
        this.dataSource = dataSource;
        this.amountType = amountType;
        this.amountField = amountField;
        this.fetchType = fetchType;
        this.fetchDirection = fetchDirection;
        this.fetchAmount = fetchAmount;
        this.originAmount = originAmount;
        this.absolute = absolute;
        this.filterCondition = filterCondition;
    }


    /**
     * Sets the same twelve fields as the previous constructor plus conditionJson;
     * bizdimensionfilter and accountOrg stay null.
     */
    public RuleFetchDetailDto(Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField, String amountType, String fetchType, String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition, String conditionJson) {
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.bizName = bizName;
        this.dataSource = dataSource;
        this.amountType = amountType;
        this.amountField = amountField;
        this.fetchType = fetchType;
        this.fetchDirection = fetchDirection;
        this.fetchAmount = fetchAmount;
        this.originAmount = originAmount;
        this.absolute = absolute;
        this.filterCondition = filterCondition;
        this.conditionJson = conditionJson;
    }

    /**
     * The widest constructor and the only one that sets bizdimensionfilter and accountOrg; the
     * lowercase accountorg parameter is stored into accountOrg.
     */
    public RuleFetchDetailDto(Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField, String amountType,
                              String fetchType, String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount,
                              String absolute, String filterCondition, String conditionJson, String bizdimensionfilter,
                              String accountorg) {
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.bizName = bizName;
        this.dataSource = dataSource;
        this.amountType = amountType;
        this.amountField = amountField;
        this.fetchType = fetchType;
        this.fetchDirection = fetchDirection;
        this.fetchAmount = fetchAmount;
        this.originAmount = originAmount;
        this.absolute = absolute;
        this.filterCondition = filterCondition;
        this.conditionJson = conditionJson;
        this.bizdimensionfilter = bizdimensionfilter;
        this.accountOrg = accountorg;
    }
}
