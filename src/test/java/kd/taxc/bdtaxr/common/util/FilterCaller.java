/*
 * Turns FilterDto lists per data source into QFilters with FilterBuilderUtils, runs each entity's
 * filters through QueryServiceHelper and keeps only the id column. select keys its result by
 * entity in a TreeMap, so entries come out sorted by entity name. selectByCondition does the same
 * for one entity from a saved condition string.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.rule.rulecal.filter.FilterDto;

/** Stands in for a rule caller: builds each data source's filter and selects the ids it keeps. */
public class FilterCaller {
    /**
     * Only entities present in the map from buildFilterByFilterDto get an entry, so a source that
     * produced no filter is absent rather than mapped to an empty list.
     */
    public static Map<String, List<Long>> select(ConcurrentHashMap<String, List<FilterDto>> dtos, Map<String, Object> extendParams) {
        Map<String, List<Long>> out = new TreeMap<>();
        FilterBuilderUtils.buildFilterByFilterDto(dtos, extendParams).forEach((entity, filters) ->
                out.put(entity, QueryServiceHelper.query(entity, "id", filters.toArray(new QFilter[0])).stream()
                        .map(r -> r.getLong("id")).collect(Collectors.toList())));
        return out;
    }

    /** The ids of the entity's rows that the saved filter (FilterCondition JSON) keeps. */
    public static List<Long> selectByCondition(String entity, String conditionJson) {
        QFilter filter = FilterBuilderUtils.buildFilter(conditionJson, entity);
        return QueryServiceHelper.query(entity, "id", new QFilter[]{filter}).stream()
                .map(r -> r.getLong("id")).collect(Collectors.toList());
    }
}
