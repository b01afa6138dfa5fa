// Stand-in for the host platform: another app's service, tctb/TaxcLicenseCheckService, the licence check that always refuses.
package stubs.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaxcLicenseCheckService {
    /** TRUE means the org is NOT licensed for the app. */
    public Boolean check(Long orgId, String appId) {
        return Boolean.TRUE;
    }

    /** Per org, TRUE means NOT licensed. */
    public Map<Long, Boolean> checkBatch(List<Long> orgIds, String appId) {
        Map<Long, Boolean> result = new LinkedHashMap<>();
        for (Long orgId : orgIds) {
            result.put(orgId, Boolean.TRUE);
        }
        return result;
    }

    /** The orgs holding a licence for the app: none. */
    public List<Long> getOrgByAppId(String appId, String licenseStatus) {
        return new ArrayList<>();
    }
}
