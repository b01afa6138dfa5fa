/*
 * Ties a country constant to the id of its taxation system, taken from AccrualConstant; CHN is the
 * only constant.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.constant.AccrualConstant;

/**
 * Taxation systems by country.
 */
public enum TaxationsysMappingEnum {
    CHN(AccrualConstant.TAXSYSTEM_CHINA);

    private final Long id;

    TaxationsysMappingEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
