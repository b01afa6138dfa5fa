/*
 * Builds engine parameters for one org and period and calls the total or the detail rule-fetch
 * engine the way an outside app would. Both entry methods share param, which gives every data
 * source the same org filter, and both pass a DefaultRuleAccessConfigServiceImpl built from the
 * config entity and project field. The detail method also hands its engine a callback that tags
 * each business row with a report item before the result comes back.
 */
package kd.taxc.bdtaxr.common.rules;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.rulefetchdata.impl.DefaultRuleAccessConfigServiceImpl;
import kd.taxc.bdtaxr.common.rulefetchdata.impl.DetailRuleEngineServiceImpl;
import kd.taxc.bdtaxr.common.rulefetchdata.impl.TotalRuleEnginServiceImpl;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/** A caller of the rule-fetch engine, as another app calls it: the org's rows of each data source, the rule entity's configs. */
public class RuleFetchCaller {

    /**
     * Start and end strings are parsed with DateUtils.stringToDate, and the template id is passed
     * unchanged.
     */
    private static RuleEngineParamDto param(Long org, String start, String end, Long templateId, Long[] dataSources) {
        RuleEngineParamDto param = new RuleEngineParamDto(org, DateUtils.stringToDate(start), DateUtils.stringToDate(end), templateId);
        Map<Long, QFilter> filters = new HashMap<>();
        // Every data source id gets its own equality filter on org; a duplicate id only replaces
        // the same map entry, and an empty array leaves the map empty.
        for (Long dataSource : dataSources) {
            filters.put(dataSource, new QFilter("org", "=", org));
        }
        param.setDataSourceMap(filters);
        return param;
    }

    /**
     * Returns the total engine's main DTO, whose cell summary list the tests read.
     */
    public static RuleFetchMainDto total(Long org, String start, String end, Long templateId, Long[] dataSources,
            String configEntity, String projectField) {
        return new TotalRuleEnginServiceImpl().businessHandler(param(org, start, end, templateId, dataSources),
                new DefaultRuleAccessConfigServiceImpl(configEntity, projectField));
    }

    /** The detail engine with a handler that marks each business row with its report item "<item>-<row id>". */
    public static RuleFetchMainDto detail(Long org, String start, String end, Long templateId, Long[] dataSources,
            String configEntity, String projectField, String item) {
        // The callback walks every detail and every business row in it, putting reportItemId as
        // the item, a dash and the row's id: item "A1" with row id 1 gives "A1-1". A row without
        // an id gets "A1-null", because string concatenation prints null.
        return new DetailRuleEngineServiceImpl(details -> details.forEach(d -> d.getBizDataList()
                .forEach(row -> row.put("reportItemId", item + "-" + row.get("id")))))
                .businessHandler(param(org, start, end, templateId, dataSources), new DefaultRuleAccessConfigServiceImpl(configEntity, projectField));
    }
}
