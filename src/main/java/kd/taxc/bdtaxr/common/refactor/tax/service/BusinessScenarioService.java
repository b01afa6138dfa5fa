/*
 * Takes a bill's tax data and returns the one business-scenario config that applies to it.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.refactor.tax.vo.BillTaxVo;

/**
 * Picks the business-scenario config that applies to a bill.
 */
public interface BusinessScenarioService {
    DynamicObject service(BillTaxVo billTaxVo);
}
