/*
 * Runs each Msql text of the older formula engine through MsqlQueryService after the content has
 * replaced its parameters. The work goes in batches of five on the declare pools, and the call
 * returns only when every batch is done. Each text's first value is stored in the content's
 * sqlValues, keyed by the original text.
 */
package kd.taxc.bdtaxr.common.threadpools;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.business.executor.ThreadPoolEnum;
import kd.taxc.bdtaxr.common.formula.context.AbstractContent;
import kd.taxc.bdtaxr.common.refactor.formula.service.MsqlQueryService;
import kd.taxc.bdtaxr.common.refactor.formula.utils.MsqlQueryUtil;

/**
 * Fetches the S (Msql) values of the older engine in parallel before its formulas are calculated.
 */
public class ThreadTaskService {
    private ThreadTaskService() {
    }

    /** sql: Msql text -> key of a formula using it; each text's first value goes to the content's sqlValues. */
    public static void executorSql(AbstractContent content, Map<String, String> sql) {
        if (sql == null || sql.isEmpty()) {
            return;
        }
        // Only the map's keys are used; they are copied into a list so Lists.partition can cut it.
        List<String> texts = new ArrayList<>(sql.keySet());
        ThreadPoolsService.getInstance().submit(new Task() {
            @Override
            public List<List<String>> getValue() {
                // A batch of up to five texts runs on one thread, one text after another.
                return Lists.partition(texts, 5);
            }

            @Override
            public Object executor(Object batch) {
                for (Object t : (List<?>) batch) {
                    List<Object> rows = new MsqlQueryService().query(content.replaceParams((String) t));
                    // A text with no rows, or whose first row converts to null, leaves no entry,
                    // so a missing key means no value.
                    String v = rows.isEmpty() ? null : MsqlQueryUtil.objectToString(rows.get(0));
                    if (v != null) {
                        content.getSqlValues().put((String) t, v);
                    }
                }
                return null;
            }
        }, ThreadPoolEnum.TAXC_DECLARE_DISPATCH_TASK, ThreadPoolEnum.TAXC_DECLARE_EX_TASK);
    }
}
