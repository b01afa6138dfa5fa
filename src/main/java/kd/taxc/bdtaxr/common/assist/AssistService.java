/*
 * The single-code method queries every entry line of the parameter's number. It keeps a line only
 * if the line starts on or before the period start and either has no end or ends on or after the
 * period end. Kept values are split into the org's own lines and the lines without an org, and are
 * returned in that order. The multi-code method calls it once per code and keeps each code's first
 * value; its LinkedHashMap preserves the order of the codes.
 */
package kd.taxc.bdtaxr.common.assist;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * The VAT assist parameters (tpo_tcvat_assist: number, entryentity[startDate, endDate, fvalue1, org]): the values of
 * a parameter in force over the whole period, for the org or for every org (an entry line without org).
 */
public class AssistService {
    private static final String TPO_TCVAT_ASSIST = "tpo_tcvat_assist";

    /** Per code, its first value in force; codes with none are left out. */
    public static Map<String, String> queryAssistParams(List<String> codes, String orgId, String startDate, String endDate) {
        Map<String, String> result = new LinkedHashMap<>();
        for (String code : codes) {
            List<String> values = queryAssistParams(code, orgId, startDate, endDate);
            if (!values.isEmpty()) {
                result.put(code, values.get(0));
            }
        }
        return result;
    }

    /** The values of the parameter in force from startDate to endDate, the org's own lines first. */
    public static List<String> queryAssistParams(String code, String orgId, String startDate, String endDate) {
        List<String> own = new ArrayList<>();
        List<String> all = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(TPO_TCVAT_ASSIST, "entryentity.fvalue1 as value,entryentity.org as org,"
                + "entryentity.startDate as startdate,entryentity.endDate as enddate", new QFilter[]{new QFilter("number", QCP.equals, code)})) {
            Date start = row.getDate("startdate");
            Date end = row.getDate("enddate");
            // A line without a start date is always skipped. Both bounds are inclusive, because
            // after and before are strict: a line starting exactly on startDate or ending exactly
            // on endDate is kept. A line starting later or ending earlier does not cover the whole
            // period.
            if (start == null || start.after(DateUtils.stringToDate(startDate)) || end != null && end.before(DateUtils.stringToDate(endDate))) {
                continue;
            }
            String org = row.getString("org");
            // An org stored as blank or "0" applies to every org; a line carrying some other org's
            // id is dropped.
            if (StringUtil.isBlank(org) || "0".equals(org)) {
                all.add(row.getString("value"));
            } else if (org.equals(orgId)) {
                own.add(row.getString("value"));
            }
        }
        own.addAll(all);
        return own;
    }
}
