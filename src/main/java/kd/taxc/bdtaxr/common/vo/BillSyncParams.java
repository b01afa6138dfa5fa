/*
 * Carries the settings for one bill synchronization run: source and destination entity ids and
 * table names, the fields used to match bills by number and by type, optional query filters for
 * each side, explicit source ids, extra parameters and the list of BillSyncFields mappings. It is
 * a mutable holder with no logic of its own. Both number fields default to "billno"; every other
 * field starts null and stays null until its setter is called.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 单据同步-实体参数
 *
 */
public class BillSyncParams implements Serializable {

    private String syncNumber; // 同步的编码

    private String destEntityId;

    /**
     * Used to match destination bills against source bills by number unless a caller sets another
     * field; srcNumberField has the same default.
     */
    private String destNumberField = "billno"; // 目标单据对比的编码字段，默认billno

    private String destTypeField;// 目标单据类型字段

    private String srcEntityId;

    private String srcNumberField = "billno"; // 来源单据对比的编码字段，默认billno

    private String srcTypeField; // 来源单据类型字段

    private QFilter srcFilter;

    private QFilter destFilter; // 添加目标单据的查询条件

    /**
     * Null, not an empty list, until set, so readers must check for null before iterating the
     * field mappings.
     */
    private List<BillSyncFields> syncFields = null;

    public String getDestEntityId() {
        return destEntityId;
    }

    public void setDestEntityId(String destEntityId) {
        this.destEntityId = destEntityId;
    }

    public String getSrcEntityId() {
        return srcEntityId;
    }

    public void setSrcEntityId(String srcEntityId) {
        this.srcEntityId = srcEntityId;
    }

    public String getDestTableName() {
        return destTableName;
    }

    public void setDestTableName(String destTableName) {
        this.destTableName = destTableName;
    }

    public String getSrcTableName() {
        return srcTableName;
    }

    public void setSrcTableName(String srcTableName) {
        this.srcTableName = srcTableName;
    }

    public QFilter getSrcFilter() {
        return srcFilter;
    }

    public void setSrcFilter(QFilter srcFilter) {
        this.srcFilter = srcFilter;
    }

    public List<BillSyncFields> getSyncFields() {
        return syncFields;
    }

    public void setSyncFields(List<BillSyncFields> syncFields) {
        // The list is kept by reference; adding mappings to it afterwards changes what this object
        // returns.
        this.syncFields = syncFields;
    }

    private String destTableName;

    private String srcTableName;



    /**
     * Null means no explicit source ids were supplied; the list is stored and returned as given.
     */
    private List<Object> srcIds = null;// 单据来源id

    // 更新标识
    private String timeRangeFlag = null;

    /**
     * Free-form extra settings; the keys are not defined anywhere in this class.
     */
    private Map<String, Object> otherParams = null; // 其他参数

    public String getSyncNumber() {
        return syncNumber;
    }

    public void setSyncNumber(String syncNumber) {
        this.syncNumber = syncNumber;
    }

    public List<Object> getSrcIds() {
        return srcIds;
    }

    public void setSrcIds(List<Object> srcIds) {
        this.srcIds = srcIds;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getDestNumberField() {
        return destNumberField;
    }

    public void setDestNumberField(String destNumberField) {
        this.destNumberField = destNumberField;
    }

    public String getSrcNumberField() {
        return srcNumberField;
    }

    public void setSrcNumberField(String srcNumberField) {
        this.srcNumberField = srcNumberField;
    }

    public QFilter getDestFilter() {
        return destFilter;
    }

    public void setDestFilter(QFilter destFilter) {
        this.destFilter = destFilter;
    }
    /**
     * @return the timeRangeFlag
     */
    public String getTimeRangeFlag() {
        return timeRangeFlag;
    }

    /**
     * @param timeRangeFlag the timeRangeFlag to set
     */
    public void setTimeRangeFlag(String timeRangeFlag) {
        this.timeRangeFlag = timeRangeFlag;
    }

    public String getSrcTypeField() {
        return srcTypeField;
    }

    public void setSrcTypeField(String srcTypeField) {
        this.srcTypeField = srcTypeField;
    }

    public String getDestTypeField() {
        return destTypeField;
    }

    public void setDestTypeField(String destTypeField) {
        this.destTypeField = destTypeField;
    }
}
