// Stand-in for the host platform: another app's service, bdtaxr/FormulaService, the template's check formulas run on the declaration data.
package stubs.services;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class FormulaService {
    private static final Pattern CHECK = Pattern.compile("(.+?)(==|!=|>=|<=|=|>|<)(.+)");
    private static final Pattern TERM = Pattern.compile("([+-]?)\\s*(\\{([QP])\\[([^\\]]+)\\]\\}|[0-9.]+)");

    /**
     * The check formulas (bdtaxr_formula_edit rows of the request's template with formulatype "2", sums of cells {Q[..]},
     * params {P[..]} and numbers compared, e.g. "{Q[t#1#a]}=={Q[t#1#b]}+{Q[t#1#c]}") that fail on the data, each as
     * {"title", "content"}; an empty value counts as 0.
     */
    public List<Map<String, String>> checkFormulasNew(Object requestModel, Map<String, String> data, Map<String, String> paramMap,
            Object dynRowList) throws ReflectiveOperationException {
        Object templateId = requestModel.getClass().getMethod("getTemplateId").invoke(requestModel);
        List<Map<String, String>> failed = new ArrayList<>();
        for (DynamicObject row : Store.rows("bdtaxr_formula_edit")) {
            if (!String.valueOf(templateId).equals(row.getString("templateid")) || !"2".equals(row.getString("formulatype"))) {
                continue;
            }
            Matcher m = CHECK.matcher(row.getString("formula").replace(" ", ""));
            if (m.matches() && !holds(sum(m.group(1), data, paramMap), m.group(2), sum(m.group(3), data, paramMap))) {
                Map<String, String> item = new HashMap<>(4);
                item.put("title", row.getString("title"));
                item.put("content", row.getString("content"));
                failed.add(item);
            }
        }
        return failed;
    }

    private static BigDecimal sum(String expr, Map<String, String> data, Map<String, String> params) {
        BigDecimal total = BigDecimal.ZERO;
        Matcher m = TERM.matcher(expr);
        while (m.find()) {
            Map<String, String> values = "P".equals(m.group(3)) ? params : data;
            String text = m.group(3) == null ? m.group(2) : values == null ? null : values.get(m.group(4));
            BigDecimal v = text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
            total = "-".equals(m.group(1)) ? total.subtract(v) : total.add(v);
        }
        return total;
    }

    private static boolean holds(BigDecimal a, String op, BigDecimal b) {
        int c = a.compareTo(b);
        switch (op) {
            case ">": return c > 0;
            case "<": return c < 0;
            case ">=": return c >= 0;
            case "<=": return c <= 0;
            case "!=": return c != 0;
            default: return c == 0;
        }
    }
}
