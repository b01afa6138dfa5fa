/*
 * Returns, for a bill entity name, the config object that lists the bill fields scenario
 * conditions read.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The field config of a bill entity: which bill fields the scenario conditions read ("billfieldnumber").
 */
public interface BillConfigService {
    DynamicObject service(String entityName);
}
