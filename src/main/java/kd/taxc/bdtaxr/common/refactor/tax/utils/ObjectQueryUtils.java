/*
 * Two lookups for the tax calculation: a plain query row by id, and fully loaded config objects
 * filtered on bill entity, org, country and the enable flag.
 */
package kd.taxc.bdtaxr.common.refactor.tax.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Reads for the tax calculation: one row by id, and the enabled business-scenario configs of a bill.
 */
public class ObjectQueryUtils {
    public static final String BILLTAX_CONFIGS = "bdtaxr_billtax_configs";

    /** The row of the entity with this id (only the given fields), or null. */
    public static DynamicObject queryDynamicObject(String entity, String fields, Object id) {
        // Matches on the id field only; fields lists the selected columns as comma-separated text.
        return QueryServiceHelper.queryOne(entity, fields, new QFilter[]{new QFilter("id", "=", id)});
    }

    /** Enabled configs for the bill entity, org and country; empty when there are none. */
    public static DynamicObject[] queryBdtaxrBilltaxConfigs(String entityNumber, Long orgId, Long country) {
        // The four conditions are chained with and on one QFilter, so a config must match all of
        // them; only the listed fields are loaded.
        QFilter filter = new QFilter("billnumber", "=", entityNumber);
        filter.and(new QFilter("org", "=", orgId));
        filter.and(new QFilter("country", "=", country));
        filter.and(new QFilter("enable", "=", "1"));
        return BusinessDataServiceHelper.load(BILLTAX_CONFIGS, "id,number,name,billnumber,org,country,callconditionjson",
                new QFilter[]{filter});
    }
}
