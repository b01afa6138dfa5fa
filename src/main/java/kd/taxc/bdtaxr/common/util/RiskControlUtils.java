/*
 * Screens declarations before submit or audit by looking up each one's org and period in
 * tctrc_handle_list; any other operation passes all of them through. Each declaration costs one
 * exists query. A blocked one adds a message naming its bill number and is left out of the allowed
 * list.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * Risk control before a declaration goes forward: submit and audit are refused for a declaration whose
 * org has open risk warnings (tctrc_handle_list, as the declaration page shows them) in its period.
 */
public class RiskControlUtils {

    /** Success with all records, or failure with a message and the records still allowed. */
    public static TaxResult<List<DynamicObject>> checkRiskControlResult(List<DynamicObject> declares, String operationKey,
            String entityName) {
        if (!"submit".equals(operationKey) && !"audit".equals(operationKey)) {
            return TaxResult.success(declares);
        }
        List<DynamicObject> allowed = new ArrayList<>(declares.size());
        StringBuilder msg = new StringBuilder();
        for (DynamicObject declare : declares) {
            DynamicObject org = declare.getDynamicObject("org");
            // A declaration without an org is checked against org id 0.
            QFilter filter = new QFilter("runorg.id", "=", org == null ? 0L : org.getLong("id"));
            // The warning must fall inside the declaration's period widened to whole months: a
            // period from the 15th of one month to the 10th of a later one searches from the first
            // of the first month to the last day of the later one.
            filter.and(new QFilter("startdate", ">=", DateUtils.getFirstDateOfMonth(declare.getDate("skssqq"))));
            filter.and(new QFilter("enddate", "<=", DateUtils.getLastDateOfMonth(declare.getDate("skssqz"))));
            filter.and(new QFilter("rlevel.id", "in", Arrays.asList(1, 2, 3)));
            filter.and(new QFilter("status", "in", Arrays.asList("0", "2")));
            if (QueryServiceHelper.exists("tctrc_handle_list", new QFilter[]{filter})) {
                msg.append(String.format(ResManager.loadKDString("“%1$s”存在未处理的风险预警，不能继续操作。",
                        "RiskControlUtils_0", "taxc-bdtaxr-common"), declare.getString("billno")));
            } else {
                allowed.add(declare);
            }
        }
        // A failure still carries the allowed declarations. Messages are joined with no separator
        // between them.
        return msg.length() == 0 ? TaxResult.success(allowed) : new TaxResult<>(false, allowed, msg.toString());
    }
}
