/*
 * Picks the default accounting org for a tax org. It asks TaxOrgTakeRelationServiceHelper for the
 * relations in force at the current instant and chooses one row by its isdefault flag.
 */
package kd.taxc.bdtaxr.common.helper.bos.orgrelation;

import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;

/**
 * Org relations between a tax org and its accounting orgs.
 */
public class OrgRelationDataServiceHelper {

    /** The accounting org marked default among the tax org's relations in force today, else the first; null when none. */
    public static TaxResult<Long> getDefaultAccountingOrgIdByTaxcOrgId(Long taxOrgId) {
        // Passing the same instant as start and end narrows the overlap test to this moment:
        // effectivedate on or before now, and expirydate on or after now or empty.
        Date now = new Date();
        DynamicObjectCollection rows = TaxOrgTakeRelationServiceHelper.queryRelations(Collections.singletonList(taxOrgId), now, now);
        // The first row flagged isdefault wins, and otherwise the first row of the query is used.
        // With rows A(false), B(true) the pick is B; with A(false), B(false) it is A.
        DynamicObject pick = rows.stream().filter(r -> r.getBoolean("isdefault")).findFirst()
                .orElse(rows.isEmpty() ? null : rows.get(0));
        // A tax org with no relation in force gives a successful result with null data.
        return TaxResult.success(pick == null ? null : pick.getLong("accountorg"));
    }
}
