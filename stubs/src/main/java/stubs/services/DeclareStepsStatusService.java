// Stand-in for the host platform: another app's service, bdtaxr/DeclareStepsStatusService, the status of a declaration's steps.
package stubs.services;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeclareStepsStatusService {
    /**
     * After a refresh, the steps of the declaration of params' templatetype for the org and period are
     * current again: answers whether that declaration (tcvat_nsrxx) exists.
     */
    public boolean updateStatus(Map<String, Object> params, String orgId, String skssqq, String skssqz) {
        QFilter[] filters = {new QFilter("org", "=", Long.parseLong(orgId)), new QFilter("type", "=", params.get("templatetype")),
                new QFilter("skssqq", "=", java.sql.Date.valueOf(skssqq)), new QFilter("skssqz", "=", java.sql.Date.valueOf(skssqz))};
        DynamicObject main = BusinessDataServiceHelper.loadSingle("tcvat_nsrxx", "id", filters);
        return main != null;
    }
}
