/*
 * Loads a template type's enabled relations in one query and groups them for callers that handle
 * each relation type separately.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The tax-source relations of a template type (bdtaxr_source_relation: number, templatetype, source, mappingfield,
 * relationtype, enable).
 */
public class SourceRelationHelper {

    /** The enabled relations of the template type, grouped by relation type in their stored order. */
    public static Map<String, List<DynamicObject>> queryRelationsGroupByRelationType(String templateType) {
        // Only id, number, source, mappingfield and relationtype are loaded, and enable is
        // compared with "1" as text.
        DynamicObject[] relations = BusinessDataServiceHelper.load("bdtaxr_source_relation", "id,number,source,mappingfield,relationtype",
                new QFilter[]{new QFilter("templatetype", "=", templateType), new QFilter("enable", "=", "1")});
        // The LinkedHashMap keeps the groups in the order in which their first relation was
        // loaded; every relation needs a relationtype, because groupingBy rejects a null key.
        return Stream.of(relations).collect(Collectors.groupingBy(r -> r.getString("relationtype"), LinkedHashMap::new, Collectors.toList()));
    }
}
