// Stand-in for the host platform: another app's service, tctrc/TctrcRiskReCal, recalculates risk handling records.
package stubs.services;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class TctrcRiskReCal {
    /**
     * Re-runs the given tctrc_handle_list records: one whose risk run result (runresult) now passes is
     * closed (status 1, dealresult 1); the others stay open. Each gets the time of the run.
     */
    public void riskReCal(List<Long> handleIds, IFormView view) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("tctrc_handle_list", "id,status,dealresult,recaltime,runresult",
                new QFilter[]{new QFilter("id", "in", handleIds)});
        List<DynamicObject> saved = new ArrayList<>();
        for (DynamicObject row : rows) {
            DynamicObject result = row.getDynamicObject("runresult");
            if (result != null && "1".equals(result.getString("ispass"))) {
                row.set("status", "1");
                row.set("dealresult", "1");
            }
            row.set("recaltime", new Date());
            saved.add(row);
        }
        SaveServiceHelper.save(saved.toArray(new DynamicObject[0]));
    }
}
