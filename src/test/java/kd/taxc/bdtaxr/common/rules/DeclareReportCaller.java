/*
 * Collects what the declaration-report extension point gives for one type into an
 * insertion-ordered map that a scenario can compare. The factory's handler is looked up first, and
 * with none found only "found" is returned; otherwise one key map of org and period drives the sbb
 * id, bill number and unique key calls. The handler's main-query filters are then run against
 * tcvat_nsrxx to list the bill numbers they match.
 */
package kd.taxc.bdtaxr.common.rules;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.DeclareReportFactory;
import kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/** A caller of the declaration-report extension point: the handler of the type, its keys, and the declarations its filters find. */
public class DeclareReportCaller {

    /**
     * Start and end are date strings; the same strings go into the key map and the filter call,
     * and they are parsed to dates only for getBillNumber.
     */
    public static Map<String, Object> describe(String typeId, Long org, String start, String end) {
        Map<String, Object> out = new LinkedHashMap<>();
        DeclareReportService service = DeclareReportFactory.createHandler(typeId);
        out.put("found", service != null);
        if (service == null) {
            return out;
        }
        // The org id is stored as its string form, for example 100 becomes "100".
        Map<String, String> keys = new HashMap<>();
        keys.put("org", String.valueOf(org));
        keys.put("skssqq", start);
        keys.put("skssqz", end);
        out.put("sbbId", service.getSbbId(keys));
        out.put("modelId", service.getModleId());
        out.put("billNumber", service.getBillNumber(DateUtils.stringToDate(start), DateUtils.stringToDate(end), typeId, keys));
        out.put("uniKey", service.getUniKey(keys));
        List<QFilter> filters = service.getDeclareMainQueryMainFilter(org, typeId, start, end);
        out.put("declarations", QueryServiceHelper.query("tcvat_nsrxx", "billno", filters.toArray(new QFilter[0])).stream()
                .map(r -> r.getString("billno")).collect(Collectors.toList()));
        // The last three arguments are passed as null, null and a new empty map.
        out.put("orgGroup", service.enableOrgGroupForMultiDimension(typeId, org, null, null, new HashMap<>()));
        return out;
    }
}
