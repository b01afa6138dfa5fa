/*
 * Reads one configuration value by its type and key with a single query, keeping no state between
 * calls.
 */
package kd.taxc.bdtaxr.business.paramconfig;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 参数配置：按类型与键读取配置值（实体 bdtaxr_param_config）。
 */
public class ParamConfigBusiness {
    private static final String ENTITY = "bdtaxr_param_config";

    /**
     * The private constructor keeps this a static helper.
     */
    private ParamConfigBusiness() {
    }

    /** The value configured under type and key, or null. */
    public static String getParamConfigByKey(String configType, String configKey) {
        // Only configvalue is fetched, and both filters must match together. When no row matches,
        // the method returns null rather than throwing.
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "configvalue",
                new QFilter[]{new QFilter("configtype", "=", configType), new QFilter("configkey", "=", configKey)});
        return row == null ? null : row.getString("configvalue");
    }
}
