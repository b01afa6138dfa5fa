/*
 * A service over one rule entity. queryMatchAccessConfig loads the org's config rows with their
 * entry fields. getRuleAccessDetails turns each entry row of one config into a
 * RuleAccessDetailDto: it adds the declaration period and loads the business rows of the linked
 * entity, each cut down to its id and the amount field. Both steps read the tax org, the access
 * filter, the period and the data-source filters from the same RuleEngineParamDto. The entity name
 * and the project field are fixed when the service is built.
 */
package kd.taxc.bdtaxr.common.rulefetchdata.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleAccessDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.rulefetchdata.RuleAccessConfigService;

/**
 * Access configs read from a rule entity: rows of the org (plus the caller's access filter), each entryentity
 * row a detail (table = data source with the business entity as its name, amountfield = field with its fieldname)
 * whose business rows are read from that entity with the caller's data-source filter.
 */
public class DefaultRuleAccessConfigServiceImpl implements RuleAccessConfigService {

    /** The rule entity holding the access configs. */
    public String accessConfigEntityName;
    /** The config field naming the access project (a rule-fetch name). */
    public String accessConfigProjectId;

    /**
     * Both names are used as given: the entity is loaded by name and the project field is put
     * straight into the select list.
     */
    public DefaultRuleAccessConfigServiceImpl(String accessConfigEntityName, String accessConfigProjectId) {
        this.accessConfigEntityName = accessConfigEntityName;
        this.accessConfigProjectId = accessConfigProjectId;
    }

    @Override
    public List<DynamicObject> queryMatchAccessConfig(RuleEngineParamDto param) {
        List<QFilter> filters = new ArrayList<>();
        // The org filter is always applied; the caller's access filter only narrows it further.
        filters.add(new QFilter("org", "=", param.getTaxOrgId()));
        if (param.getAccessWhereFilter() != null) {
            filters.add(param.getAccessWhereFilter());
        }
        // Besides the fixed fields, the configured project field is selected, so its name must be
        // a real field of the entity.
        String selectFields = "id,name,org," + accessConfigProjectId + ",entryentity.table,entryentity.amountfield,"
                + "entryentity.datatype,entryentity.direction,entryentity.absolute,entryentity.filtercondition,"
                + "entryentity.advancedconf,entryentity.conditionjson,entryentity.advancedconfjson,entryentity.vatrate";
        // Arrays.asList gives a fixed-size list, so callers can read it and set elements but
        // cannot add or remove.
        return Arrays.asList(BusinessDataServiceHelper.load(accessConfigEntityName, selectFields, filters.toArray(new QFilter[0])));
    }

    @Override
    public List<RuleAccessDetailDto> getRuleAccessDetails(RuleEngineParamDto param, DynamicObject accessConfig) {
        List<RuleAccessDetailDto> details = new ArrayList<>();
        for (DynamicObject row : accessConfig.getDynamicObjectCollection("entryentity")) {
            DynamicObject table = row.getDynamicObject("table");
            DynamicObject amountField = row.getDynamicObject("amountfield");
            // An entry row without both a data source and an amount field cannot be queried, so it
            // yields no detail.
            if (table == null || amountField == null) {
                continue;
            }
            String entityName = table.getString("name");
            String fieldName = amountField.getString("fieldname");
            // The data source's name is both the table name and the entity name, and amountfield's
            // fieldname is both the field name and the column read below.
            RuleAccessDetailDto detail = new RuleAccessDetailDto(accessConfig, row.getLong("id"), table.getString("name"),
                    table.getLong("id"), amountField.getLong("id"), row.getString("datatype"), row.getString("direction"),
                    row.getString("absolute"), row.getString("filtercondition"), row.getString("advancedconf"),
                    row.getString("conditionjson"), row.getString("advancedconfjson"), entityName, fieldName,
                    row.getBigDecimal("vatrate"), "tctb_datasource_entry", entityName);
            // The detail's dates are always the declaration period from the request, whatever the
            // config holds.
            detail.setStartDate(param.getSkssqq());
            detail.setEndDate(param.getSkssqz());
            Map<Long, QFilter> dataSourceMap = param.getDataSourceMap();
            // Data-source filters are keyed by the data source's id; with no map, or no entry for
            // this source, the query runs without a filter.
            QFilter dataFilter = dataSourceMap == null ? null : dataSourceMap.get(table.getLong("id"));
            List<Map<String, Object>> bizData = new ArrayList<>();
            for (DynamicObject bizRow : QueryServiceHelper.query(entityName, "id," + fieldName,
                    dataFilter == null ? null : new QFilter[]{dataFilter})) {
                // Each business row is cut down to two keys, "id" and the amount field's own name,
                // for example {id, amount} when fieldname is "amount".
                Map<String, Object> data = new HashMap<>();
                data.put("id", bizRow.get("id"));
                data.put(fieldName, bizRow.get(fieldName));
                bizData.add(data);
            }
            detail.setBizDataList(bizData);
            details.add(detail);
        }
        return details;
    }
}
