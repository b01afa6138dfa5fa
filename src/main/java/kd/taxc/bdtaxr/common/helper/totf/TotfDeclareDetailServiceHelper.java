/*
 * Turns the cultural-construction-fee declaration lines of the given declarations into plain maps
 * holding sbbid, ewblxh and isshow, all read as strings.
 */
package kd.taxc.bdtaxr.common.helper.totf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Reads the lines of the cultural-construction-fee declaration (totf_whsyjsf_zb) of declarations.
 */
public class TotfDeclareDetailServiceHelper {
    private static final String TOTF_WHSYJSF_ZB = "totf_whsyjsf_zb";

    /** One map per line of the declarations: sbbid, ewblxh and isshow (whether the line's service kind is declared). */
    public static TaxResult<List<Map<String, Object>>> getWhsyjsfDetailBySbbId(List<Long> sbbIds) {
        // The sbbid filter is matched against strings, so each Long id is converted first; for
        // example, 1001L becomes "1001".
        List<String> ids = sbbIds.stream().map(String::valueOf).collect(Collectors.toList());
        List<Map<String, Object>> rows = new ArrayList<>();
        // Lines of all the given declarations come back in one list ordered only by ewblxh, so
        // lines of different declarations can interleave and must be told apart by sbbid.
        for (DynamicObject line : QueryServiceHelper.query(TOTF_WHSYJSF_ZB, "sbbid,ewblxh,isshow",
                new QFilter[]{new QFilter("sbbid", QCP.in, ids)}, "ewblxh")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sbbid", line.getString("sbbid"));
            row.put("ewblxh", line.getString("ewblxh"));
            row.put("isshow", line.getString("isshow"));
            rows.add(row);
        }
        return TaxResult.success(rows);
    }
}
