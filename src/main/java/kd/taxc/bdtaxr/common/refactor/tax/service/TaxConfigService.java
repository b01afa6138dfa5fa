/*
 * Each tax item handler takes the bill, a config and a tax bill entry row, and returns the result
 * maps of the matching config rows.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.refactor.tax.vo.BillTaxVo;

/**
 * A tax item handler: one result map per config row whose condition holds for the bill.
 */
public interface TaxConfigService {
    List<Map<String, Object>> service(BillTaxVo billTaxVo, DynamicObject config, DynamicObject taxBillEntry);
}
