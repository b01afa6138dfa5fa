/*
 * Asks the remote tctb licence service whether orgs are licensed for an app, and which orgs have a
 * given licence status. Each call goes through invoke, and the raw answers are cast to the
 * expected types and wrapped in TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxclicense;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Asks the licence service of tctb. In its answers data TRUE means the org is NOT licensed for the app.
 */
public class TaxcLicenseCheckDataServiceHelper {
    private static final String SERVICE = "TaxcLicenseCheckService";

    /**
     * All calls go to the taxc cloud's tctb app with the service name and method given by text, so
     * a renamed remote method fails only at run time.
     */
    private static Object invoke(String method, Object... args) {
        return DispatchServiceHelper.invokeBizService("taxc", "tctb", SERVICE, method, args);
    }

    public static TaxResult<Boolean> check(Long orgId, String appId) {
        // The remote answer is cast to Boolean. A null answer takes the no-message branch, the
        // same as FALSE.
        Boolean notLicensed = (Boolean) invoke("check", orgId, appId);
        String message = Boolean.TRUE.equals(notLicensed)
                ? ResManager.loadKDString("当前组织许可尚未激活，请先进行许可激活。", "TaxcLicenseCheckDataServiceHelper_0", "taxc-bdtaxr-common")
                : null;
        // The first argument is true in both branches, so whether the org is licensed is carried
        // by data. The localized message is set only when data is TRUE.
        return new TaxResult<>(true, notLicensed, message);
    }

    @SuppressWarnings("unchecked")
    public static TaxResult<Map<Long, Boolean>> checkBatch(List<Long> orgIds, String appId) {
        // The map from the service is cast without checking, so a wrongly typed answer fails only
        // when an entry is read.
        return TaxResult.success((Map<Long, Boolean>) invoke("checkBatch", orgIds, appId));
    }

    @SuppressWarnings("unchecked")
    public static TaxResult<List<Long>> getOrgByAppId(String appId, String licenseStatus) {
        return TaxResult.success((List<Long>) invoke("getOrgByAppId", appId, licenseStatus));
    }
}
