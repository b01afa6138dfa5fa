// Stand-in for the host platform: another app's service, tctb/EleAutoUpdate, the refresh of tax elements after a declaration or draft changes.
package stubs.services;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class EleAutoUpdate {
    /** Queues a refresh: one tctb_ele_refresh row per request, so the run shows what was asked. */
    public void executorElement(String orgId, String skssqq, String startDate, String skssqz, String tableType) {
        DynamicObject row = new DynamicObject(Store.type("tctb_ele_refresh"));
        row.set("org", orgId);
        row.set("skssqq", skssqq);
        row.set("startdate", startDate);
        row.set("skssqz", skssqz);
        row.set("tabletype", tableType);
        Store.save(new DynamicObject[]{row});
    }
}
