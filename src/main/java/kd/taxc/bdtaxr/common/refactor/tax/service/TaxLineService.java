/*
 * Computes the TaxAmountLineVo list for one material row of a bill, given the bill, its key, the
 * material object, a log service, a key map and the row number.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.vo.TaxAmountLineVo;
import kd.taxc.bdtaxr.common.refactor.tax.log.taxlinelog.TaxLineLogService;

/**
 * Tax amounts of the tax detail lines of one material row.
 */
public interface TaxLineService {
    List<TaxAmountLineVo> service(DynamicObject dos, String billKey, DynamicObject materDynamic,
            TaxLineLogService taxLineLogService, Map<String, String> keyMap, int materialLine);
}
