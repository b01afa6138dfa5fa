/*
 * Calls the tax-line service once for each material row of a bill, collects each row's tax amounts
 * and then saves the accumulated log. One TaxLineLogService and one logs map are shared by all
 * rows, so every call adds to the same log, and saveTaxLineLog must run after the loop. keyMap
 * names the detail entry and its tax type and tax code fields for the service.
 */
package kd.taxc.bdtaxr.common.tax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.vo.TaxAmountLineVo;
import kd.taxc.bdtaxr.common.refactor.tax.log.taxlinelog.TaxLineLogService;
import kd.taxc.bdtaxr.common.refactor.tax.service.impl.TaxLineServiceImpl;

/** Stands in for the app that calls the tax-line service: each material row of a bill, then the log. */
public class TaxLineCaller {
    public static List<List<BigDecimal>> calc(DynamicObject bill, String billKey, String materialKey) {
        // LinkedHashMap keeps the log entries in the order they were added.
        Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> logs = new LinkedHashMap<>();
        TaxLineLogService log = new TaxLineLogService(logs);
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("taxDetailLineKey", "taxdetail");
        keyMap.put("taxDetailLineTaxTypeKey", "taxtype");
        keyMap.put("taxDetailLineTaxCodeKey", "taxcode");
        List<List<BigDecimal>> out = new ArrayList<>();
        DynamicObjectCollection rows = bill.getDynamicObjectCollection(materialKey);
        // The row index i is passed along with each row, and the output list follows the row
        // order.
        for (int i = 0; i < rows.size(); i++) {
            // A new service instance handles each row, and its lines are mapped to their tax
            // amounts in order, with null amounts kept.
            out.add(new TaxLineServiceImpl().service(bill, billKey, rows.get(i), log, keyMap, i).stream()
                    .map(TaxAmountLineVo::getTaxAmount).collect(Collectors.toList()));
        }
        // The log is saved together with the JSON of all the amounts.
        log.saveTaxLineLog(bill, logs, JSON.toJSONString(out));
        return out;
    }
}
