/*
 * Save check for the Thai VAT return: it copies the four filing-pattern checkboxes from the new
 * data into the update map, then fails unless at least one is ticked. Only the deprecated
 * three-argument overload is overridden, and the interface's value-object overload reaches it.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;

/**
 * @describe 泰国增值税申报表
 */
public class ThaVatSbbCheckImpl implements TaxDeclareCheckHandler {

    /**
     * Four filing-pattern checkbox cells, where a value of "1" means ticked.
     */
    private static final String KEY_HO = "tha_vat_us_ho#tha_vat_us_checkbox_default";
    private static final String KEY_BN = "tha_vat_us_bn#tha_vat_us_checkbox_nodefault";
    private static final String KEY_BHO = "tha_vat_us_bho#tha_vat_us_checkbox_nodefault";
    private static final String KEY_BB = "tha_vat_us_bb#tha_vat_us_checkbox_nodefault";

    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {

        // A null update map skips both the copy and the check, so the save passes.
        if(updateMap == null) {
            return BaseResult.ok();
        }

        // Copies even null values, so the update map always carries all four keys.
        String ho = newDataMap.get(KEY_HO);
        updateMap.put(KEY_HO, ho);
        String bn = newDataMap.get(KEY_BN);
        updateMap.put(KEY_BN, bn);
        String bho = newDataMap.get(KEY_BHO);
        updateMap.put(KEY_BHO, bho);
        String bb = newDataMap.get(KEY_BB);
        updateMap.put(KEY_BB, bb);

        // Passes if any one box equals "1"; for example, only the branch box ticked is accepted.
        if(!("1".equals(ho) || "1".equals(bn) || "1".equals(bho) || "1".equals(bb))) {
            return BaseResult.fail(ResManager.loadKDString("请勾选Filing pattern。","ThaVatSbbCheckImpl_0","taxc-bdtaxr-common",new Object[0]));
        }
        return BaseResult.ok();
    }
}
