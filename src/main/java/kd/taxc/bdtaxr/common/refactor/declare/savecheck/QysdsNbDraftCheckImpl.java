/*
 * Rejects a draft save unless the reduction-rate field in the new data parses to a decimal from 0
 * to 1 inclusive, while the dynamic-cell check always passes.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class QysdsNbDraftCheckImpl implements TaxDeclareCheckHandler {

    private static final Log LOGGER = LogFactory.getLog(QysdsNbDraftCheckImpl.class);

    private static final String SKSSQQ = "tcvat_nsrxx#1#skssqq";
    private static final String SKSSQZ = "tcvat_nsrxx#1#skssqz";


    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {

        // With no new data there is nothing to validate, so the save is allowed.
        if (newDataMap == null) {
            return BaseResult.ok();
        }

        String value = newDataMap.get("tccit_setz_sejs_sum_15#tccit_setz_sejs_sum_amount");
        String msg = ResManager.loadKDString("民族自治地区减征幅度需在 0%-100% 区间", "QysdsNbDraftCheckImpl_1", "taxc-bdtaxr-common");
        // Blank, negative or above-one values fail: "0.5" passes, "1.2" and "-0.1" fail. A
        // non-numeric value makes the BigDecimal constructor throw NumberFormatException rather
        // than return a failure.
        boolean valueEnable = ((value == null || StringUtil.isBlank(value)) ||(new BigDecimal(value).compareTo(BigDecimal.ZERO) < 0) || (new BigDecimal(value).compareTo(new BigDecimal("1")) > 0));
        if (valueEnable) {
            return BaseResult.fail(msg);
        }
        return BaseResult.ok();
    }

    @Override
    public Boolean dynCheck(Map<String, String> data, String cellId, String number) {
        // This form has no per-cell rule, so every dynamic-cell edit is accepted.
        return Boolean.TRUE;
    }

}
