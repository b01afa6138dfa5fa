/*
 * Loads tax authority records from bastax_taxorgan by primary key in one query and returns them as
 * a list in a successful TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcorgan;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Reads the tax authorities (bastax_taxorgan) by id.
 */
public class TaxcOrganDataServiceHelper {

    public static TaxResult<List<DynamicObject>> getTaxcOrganByIds(List<Long> ids) {
        // Ids with no matching record are left out silently, so the list can be shorter than ids.
        return TaxResult.success(Arrays.asList(BusinessDataServiceHelper.load("bastax_taxorgan", "id",
                new QFilter[]{new QFilter("id", "in", ids)})));
    }
}
