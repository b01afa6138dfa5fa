// Stand-in for the host platform: another app's service, bdtaxr/RuleCalculateService, which computes fetch-rule values.
package stubs.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Rules are the store's tpo_rule rows; ruledetail_tag JSON gives "table" (entity), "amountfield"
 * (comma-separated) and optionally "orgfield" (default "org"). A rule's value for a field is the
 * sum of that field over the entity's rows of the org named in the parameters JSON ({"orgId": ...}).
 */
public class RuleCalculateService {

    /** rule id -> value of the rule's first amount field. */
    public Map<Long, Object> ruleCalService(String params, List<Long> ruleIds) {
        Map<Long, Object> result = new LinkedHashMap<>();
        for (Long id : ruleIds) {
            DynamicObject rule = Store.find("tpo_rule", id);
            if (rule != null) {
                Map<String, Object> row = calculate(params, rule);
                result.put(id, row.isEmpty() ? "" : plain(row.values().iterator().next()));
            }
        }
        return result;
    }

    /** "number#field" -> value, for each rule number. */
    public Map<String, String> ruleCalServiceByRuleNumbers(String params, List<String> numbers) {
        Map<String, String> result = new LinkedHashMap<>();
        for (String number : numbers) {
            for (DynamicObject rule : Store.select("tpo_rule", new QFilter[]{new QFilter("number", "=", number)}, null)) {
                for (Map.Entry<String, Object> e : calculate(params, rule).entrySet()) {
                    result.put(number + "#" + e.getKey(), plain(e.getValue()));
                }
            }
        }
        return result;
    }

    /** The rule's result rows (one row: field -> sum). */
    public List<Map<String, Object>> batchRuleCalService(String params, Long ruleId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        DynamicObject rule = Store.find("tpo_rule", ruleId);
        if (rule != null) {
            rows.add(calculate(params, rule));
        }
        return rows;
    }

    private Map<String, Object> calculate(String params, DynamicObject rule) {
        Map<String, Object> row = new LinkedHashMap<>();
        String detail = rule.getString("ruledetail_tag");
        if (detail == null || detail.trim().isEmpty()) {
            return row;
        }
        JSONObject json = JSON.parseObject(detail);
        String orgField = json.getString("orgfield") == null ? "org" : json.getString("orgfield");
        String orgId = JSON.parseObject(params).getString("orgId");
        QFilter[] filters = orgId == null || "null".equals(orgId) ? new QFilter[0]
                : new QFilter[]{new QFilter(orgField, "=", Long.valueOf(orgId))};
        List<DynamicObject> data = Store.select(json.getString("table"), filters, null);
        for (String f : json.getString("amountfield").split(",")) {
            BigDecimal sum = BigDecimal.ZERO;
            for (DynamicObject r : data) {
                Object v = r.get(f.trim());
                if (v != null && !"".equals(v.toString())) {
                    sum = sum.add(new BigDecimal(v.toString()));
                }
            }
            row.put(f.trim(), sum);
        }
        return row;
    }

    private static String plain(Object v) {
        return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v);
    }
}
