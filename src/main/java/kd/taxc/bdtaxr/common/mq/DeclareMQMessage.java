/*
 * Plain serializable carrier for a declaration message on the message queue, extending MQMessage
 * with tax, topic and event fields, an org value, declaration type, bill number, declaration and
 * payment status, three further Long values and a list of DeclareMQMessageData records. Every
 * accessor just reads or writes its field, so nothing is validated or defaulted and any field
 * stays null until set.
 */
package kd.taxc.bdtaxr.common.mq;

import java.io.Serializable;
import java.util.List;

public class DeclareMQMessage extends MQMessage implements Serializable {
    /**
     * Fixed version id so Java serialization keeps accepting previously written messages while the
     * field set stays compatible; change it only when the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 3113911181946980758L;
    private String tax;

    private String topic;

    private String event;

    /**
     * Boxed Long rather than long, so an unset org is null instead of zero.
     */
    private Long org;

    private String sbbid;

    private String skssqq;

    private String skssqz;

    private String declareType;

    private String billno;

    private String declarestatus;

    private String paystatus;

    private Long taxauthority;

    private Long taxationsys;

    private Long taxareagroup;

    /**
     * Serialized together with the message, so the list and each element must be serializable for
     * Java serialization of the message to succeed.
     */
    private List<DeclareMQMessageData> data;

    public Long getTaxationsys() {
        return taxationsys;
    }

    public void setTaxationsys(Long taxationsys) {
        this.taxationsys = taxationsys;
    }

    public Long getTaxareagroup() {
        return taxareagroup;
    }

    public void setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
    }

    public Long getTaxauthority() {
        return taxauthority;
    }

    public void setTaxauthority(Long taxauthority) {
        this.taxauthority = taxauthority;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getDeclarestatus() {
        return declarestatus;
    }

    public void setDeclarestatus(String declarestatus) {
        this.declarestatus = declarestatus;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public String getSbbid() {
        return sbbid;
    }

    public void setSbbid(String sbbid) {
        this.sbbid = sbbid;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public String getDeclareType() {
        return declareType;
    }

    public void setDeclareType(String declareType) {
        this.declareType = declareType;
    }

    public List<DeclareMQMessageData> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getData.
     */
    public void setData(List<DeclareMQMessageData> data) {
        this.data = data;
    }

}
