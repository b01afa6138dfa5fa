/*
 * Implements BillConfigService with a single query on bdtaxr_billfield_config by bill number.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.tax.service.BillConfigService;

/**
 * Reads the enabled bill field config (bdtaxr_billfield_config) of a bill entity.
 */
public class BillConfigServiceImpl implements BillConfigService {
    @Override
    public DynamicObject service(String entityName) {
        // Both filters must hold, and the row returned carries only id, billnumber and
        // billfieldnumber.
        return QueryServiceHelper.queryOne("bdtaxr_billfield_config", "id,billnumber,billfieldnumber",
                new QFilter[]{new QFilter("billnumber", "=", entityName), new QFilter("enable", "=", "1")});
    }
}
