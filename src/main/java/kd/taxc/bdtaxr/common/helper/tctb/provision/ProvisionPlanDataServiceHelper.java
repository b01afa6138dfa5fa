/*
 * Loads provision plans by primary key in one query and returns them as a list in a successful
 * TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * The provision plans (tctb_provision_plan: isdimprovision, provisiondimension, businessdimension).
 */
public class ProvisionPlanDataServiceHelper {

    public static TaxResult<List<DynamicObject>> queryPlanByIds(List<Long> ids) {
        // Ids without a plan are left out silently, and only id is named in the selector.
        return TaxResult.success(Arrays.asList(BusinessDataServiceHelper.load("tctb_provision_plan", "id",
                new QFilter[]{new QFilter("id", "in", ids)})));
    }
}
