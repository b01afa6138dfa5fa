/*
 * Reads a report's tables by sbbid through YbnsrService and flattens them with MapToTableUtils
 * back into "table#row#field" keys; the same tableMap drives both the query and the flattening.
 */
package kd.taxc.bdtaxr.common.template;

import java.util.Map;

import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;

/** The declaration page's read path: a report's tables by sbbid, turned back into the flat "table#row#field" map. */
public class DeclareTablesCaller {

    public static Map<String, String> readBack(String sbbid, Map<String, String> tableMap) {
        return MapToTableUtils.tableToMap(YbnsrService.queryYbnsrTable(sbbid, tableMap), tableMap);
    }
}
