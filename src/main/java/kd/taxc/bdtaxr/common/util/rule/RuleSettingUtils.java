package kd.taxc.bdtaxr.common.util.rule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.service.MsqlQueryService;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

/**
 * Fetch rules (tpo_rule rows). A rule's ruledetail_tag JSON names the entity ("table"), the
 * amount field ("amountfield", several comma-separated) and optionally the org field ("orgfield",
 * default "org"); the rule sums the amount fields over the entity's rows of the business org.
 */
public class RuleSettingUtils {
    private RuleSettingUtils() {
    }

    /** One row: amount field -> sum for the org of the parameters. */
    public static List<Map<String, Object>> batchCalculate(BussinessParamsVo params, DynamicObject rule) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String detail = rule.getString("ruledetail_tag");
        if (detail == null || detail.trim().isEmpty()) {
            return rows;
        }
        JSONObject json = JSON.parseObject(detail);
        String entity = json.getString("table");
        String[] fields = json.getString("amountfield").split(",");
        String orgField = json.getString("orgfield") == null ? "org" : json.getString("orgfield");
        QFilter[] filters = params.getOrgId() == null || "null".equals(params.getOrgId()) ? new QFilter[0]
                : new QFilter[]{new QFilter(orgField, "=", Long.valueOf(params.getOrgId()))};
        Map<String, Object> row = new LinkedHashMap<>();
        for (String f : fields) {
            row.put(f.trim(), BigDecimal.ZERO);
        }
        for (DynamicObject r : QueryServiceHelper.query(entity, String.join(",", fields), filters)) {
            for (String f : fields) {
                BigDecimal v = r.getBigDecimal(f.trim());
                if (v != null) {
                    row.put(f.trim(), ((BigDecimal) row.get(f.trim())).add(v));
                }
            }
        }
        rows.add(row);
        return rows;
    }

    /** The values of a subquery condition: the stored text is an Msql select of one column. */
    public static Object getSubQueryValue(String msql) {
        return new MsqlQueryService().query(msql);
    }
}
