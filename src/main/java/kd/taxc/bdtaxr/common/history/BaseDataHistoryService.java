/*
 * Snapshots an org's tax main data for one declared period. saveBaseDataHistory reads the current
 * main record through TaxcMainDataServiceHelper, then deletes any copy already stored for the same
 * org, start date and end date. It then saves a new row holding the main record's id, its
 * serialized form and the time of the save.
 */
package kd.taxc.bdtaxr.common.history;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.db.DynamicObjectUtils;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * Keeps, per org and declared period, a copy of the org's tax main data as it stood when the declaration was
 * submitted (tctb_basedata_history: org, skssqq, skssqz, taxmain, basedata as JSON, createtime).
 */
public class BaseDataHistoryService {
    public static final String ENTITY = "tctb_basedata_history";

    /** Replaces the period's copy with the current tax main data; nothing is kept for an org without main data. */
    public static void saveBaseDataHistory(long orgId, Date startDate, Date endDate) {
        DynamicObject main = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId).getData();
        if (main == null) {
            return;
        }
        // Deleting first keeps at most one copy per org and exact period. A period that differs in
        // either date, for example the same start with a later end, counts as a separate copy and
        // is left in place.
        DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("org", QCP.equals, orgId),
                new QFilter("skssqq", QCP.equals, startDate), new QFilter("skssqz", QCP.equals, endDate)});
        DynamicObject his = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        his.set("org", orgId);
        his.set("skssqq", startDate);
        his.set("skssqz", endDate);
        his.set("taxmain", main.getPkValue());
        his.set("basedata", DynamicObjectUtils.serializeDynamicObjToStr(main));
        his.set("createtime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{his});
    }
}
