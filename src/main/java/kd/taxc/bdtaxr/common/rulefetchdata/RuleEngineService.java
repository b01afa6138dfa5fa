/*
 * Declares the rule-engine entry point businessHandler and a shared default, convertFetchAmount,
 * which turns a raw amount into the reported one by applying the row's absolute flag, then its
 * direction, then its VAT-rate conversion.
 */
package kd.taxc.bdtaxr.common.rulefetchdata;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleAccessDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.enums.DataType;
import kd.taxc.bdtaxr.common.rulefetchdata.impl.DefaultRuleAccessConfigServiceImpl;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public interface RuleEngineService {
    RuleFetchMainDto businessHandler(RuleEngineParamDto param, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService);

    /**
     * 取数类型和增值设置的处理
     * @param originAmount
     * @param detailRowDto
     * @return
     */
    default BigDecimal convertFetchAmount(BigDecimal originAmount, RuleAccessDetailDto detailRowDto) {
        String absolute = detailRowDto.getAbsolute();
        // The amount is made absolute only when the flag equals "true" ignoring case; null or any
        // other value keeps the sign, so -100 stays -100.
        BigDecimal numAfterPositive = StringUtil.equalsIgnoreCase(absolute, "true") ? originAmount.abs() : originAmount;
        String dataDirection = detailRowDto.getFetchDirection();
        BigDecimal reverse = new BigDecimal(-1);
        // Any direction other than "positive", null included, negates: -100 with absolute "true"
        // becomes 100 and then -100.
        BigDecimal resultAmount = StringUtil.equalsIgnoreCase("positive", dataDirection) ? numAfterPositive : numAfterPositive.multiply(reverse);
        String datatypeS = detailRowDto.getFetchType();
        BigDecimal vatRate = detailRowDto.getVatRate();
        // Conversion runs only when both fetch type and rate are present; an unmatched type code
        // returns the signed amount unchanged.
        if (StringUtil.isNotEmpty(datatypeS) && null != vatRate) {
            if (DataType.JSFLQS.getCode().equals(datatypeS)) {
                // Amount/(1+rate) at scale 2: 113 with rate 0.13 gives 100.00; a rate of -1 throws
                // ArithmeticException.
                resultAmount = resultAmount.divide(BigDecimal.ONE.add(vatRate), 2, RoundingMode.HALF_UP);
            } else if (DataType.CYSLDSQS.getCode().equals(datatypeS)) {
                // A zero rate skips the division and leaves the amount as it is.
                if(vatRate.compareTo(BigDecimal.ZERO)!=0){
                    resultAmount = resultAmount.divide(vatRate, 2, RoundingMode.HALF_UP);
                }
            } else if (DataType.SEHSHSJ.getCode().equals(datatypeS)) {
                if(vatRate.compareTo(BigDecimal.ZERO)!=0){
                    // 13 with rate 0.13 gives 100.00, times 1.13 gives 113.0000; the product is
                    // not rounded back to scale 2.
                    resultAmount = resultAmount.divide(vatRate, 2, RoundingMode.HALF_UP).multiply(BigDecimal.ONE.add(vatRate));
                }
            } else if (DataType.HSJHSSE.getCode().equals(datatypeS)) {
                if(!vatRate.equals(BigDecimal.ZERO)){
                    BigDecimal numerator = resultAmount.multiply(vatRate);
                    BigDecimal denominator = vatRate.add(new BigDecimal(1));
                    // Amount×rate/(1+rate): 113 with rate 0.13 gives 13.00.
                    resultAmount = numerator.divide(denominator, 2, RoundingMode.HALF_UP);
                }
            } else if (DataType.BHSJHSSE.getCode().equals(datatypeS)) {
                if(!vatRate.equals(BigDecimal.ZERO)){
                    // 100 with rate 0.13 gives 13.00.
                    resultAmount = resultAmount.multiply(vatRate).setScale(2, RoundingMode.HALF_UP);
                }
            }
        }
        return resultAmount;
    }
}
