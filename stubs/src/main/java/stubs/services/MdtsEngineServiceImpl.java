// Stand-in for the host platform: another app's service, tcvat/MdtsEngineServiceImpl, the refund tax amounts of a period from the store.
package stubs.services;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class MdtsEngineServiceImpl {
    /**
     * Sums "ytse" of the tcvat_mdts_ytse rows of the org whose period lies in [startDate, endDate], per type asked for
     * and per row "item": type -> item -> amount.
     */
    public Map<String, Map<String, BigDecimal>> fetchMdtsYtse(Object draftpurpose, Object orgId, Object startDate, Object endDate, Object types,
            Object nodeLevel, Object accountorg, Object flexbizdims, Object accrualplan) {
        Map<String, Map<String, BigDecimal>> result = new LinkedHashMap<>();
        java.util.List<Object> wanted = Arrays.asList((Object[]) types);
        Date start = java.sql.Date.valueOf(String.valueOf(startDate));
        Date end = java.sql.Date.valueOf(String.valueOf(endDate));
        for (DynamicObject row : Store.rows("tcvat_mdts_ytse")) {
            Object org = row.get("org") instanceof DynamicObject ? ((DynamicObject) row.get("org")).getPkValue() : row.get("org");
            Date q = row.getDate("skssqq");
            Date z = row.getDate("skssqz");
            if (!String.valueOf(org).equals(String.valueOf(orgId)) || !wanted.contains(row.getString("type"))
                    || q == null || z == null || q.before(start) || z.after(end)) {
                continue;
            }
            BigDecimal amount = row.getBigDecimal("ytse") == null ? BigDecimal.ZERO : row.getBigDecimal("ytse");
            result.computeIfAbsent(row.getString("type"), k -> new LinkedHashMap<>()).merge(row.getString("item"), amount, BigDecimal::add);
        }
        return result;
    }

    /** The older callers' form (no node level, account org, dimensions or plan). */
    public Map<String, Map<String, BigDecimal>> fetchMdtsYtse(Object draftpurpose, Object orgId, Object startDate, Object endDate, Object types) {
        return fetchMdtsYtse(draftpurpose, orgId, startDate, endDate, types, null, null, null, null);
    }
}
