/*
 * Carries one fetch condition within a card. The tax period dates, business name, data source,
 * amount field, fetch type and direction, amounts, absolute flag and filter condition all go to
 * the parent, while this class adds only the detail id, readable through its getter.
 */
package kd.taxc.bdtaxr.common.dto.rulefetchdata;

import java.math.BigDecimal;
import java.util.Date;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;

/**
 * 表单取数规则(取数配置)，配置一个卡片中的取数条件
 *
 */
public class DetailRuleFetchDetailDto extends RuleFetchDetailDto {
    private Long detailId;

    public DetailRuleFetchDetailDto(Long detailId, Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField, String fetchType, String fetchDirection,
                                BigDecimal fetchAmount,BigDecimal originAmount, String absolute, String filterCondition) {
        super(skssqq,skssqz,bizName,dataSource,amountField,fetchType,fetchDirection,fetchAmount,originAmount,absolute,filterCondition);
        this.detailId = detailId;
    }

    /**
     * Same as the constructor above except for the extra amountType argument, which is passed to
     * the parent between amountField and fetchType.
     */
    public DetailRuleFetchDetailDto(Long detailId, Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField,String amountType, String fetchType, String fetchDirection,
                                    BigDecimal fetchAmount,BigDecimal originAmount, String absolute, String filterCondition) {
        super(skssqq,skssqz,bizName,dataSource,amountField,amountType,fetchType,fetchDirection,fetchAmount,originAmount,absolute,filterCondition);
        this.detailId = detailId;
    }

    public Long getDetailId() {
        return detailId;
    }
}
