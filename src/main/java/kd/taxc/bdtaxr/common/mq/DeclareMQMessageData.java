/*
 * Serializable bean for one tax line inside a declaration message. It is filled by DeclareMQSender
 * from tax line rows, or built by callers ahead of a delete.
 */
package kd.taxc.bdtaxr.common.mq;

import java.io.Serializable;

/**
 * One tax line of a declaration message: tax type, declaration id and period.
 */
public class DeclareMQMessageData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String taxType;
    private String sbbid;
    /**
     * Both period fields hold dates already formatted as text, or null when the line had no date.
     */
    private String skssqq;
    private String skssqz;

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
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
}
