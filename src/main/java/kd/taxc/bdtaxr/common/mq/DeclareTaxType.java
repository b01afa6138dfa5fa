/*
 * Maps each property-and-behaviour tax constant to its local name and to the id of its base tax
 * category taken from BaseTaxCategory. Callers can then move from the constant to either value
 * through the getters; the enum offers no reverse lookup.
 */
package kd.taxc.bdtaxr.common.mq;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;

/**
 * The local taxes of the property-and-behaviour declaration, by their local name, with their base tax id.
 */
public enum DeclareTaxType {
    CZTDSYS("城镇土地使用税", BaseTaxCategory.CZTDSYS),
    FCS("房产税", BaseTaxCategory.FCS),
    CCS("车船税", BaseTaxCategory.CCS),
    YHS("印花税", BaseTaxCategory.YHS),
    SZYS("资源税", BaseTaxCategory.SZYS),
    QS("契税", BaseTaxCategory.QS),
    TDZZS("土地增值税", BaseTaxCategory.TDZZS),
    HBS("环境保护税", BaseTaxCategory.HBS);

    private final String localTaxName;
    private final Long baseTaxId;

    DeclareTaxType(String localTaxName, Long baseTaxId) {
        this.localTaxName = localTaxName;
        this.baseTaxId = baseTaxId;
    }

    public String getLocalTaxName() {
        return localTaxName;
    }

    public Long getBaseTaxId() {
        return baseTaxId;
    }
}
