/*
 * Checks a user's permission item by fetching every org where the user holds it and testing the
 * requested org against that answer.
 */
package kd.taxc.bdtaxr.common.helper.bos.perm;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Permission checks of a user.
 */
public class PermDataServiceHelper {

    /** TRUE when the user holds the permission item on the entity of the app in the org. */
    public static TaxResult<Boolean> checkPermission(Long userId, Long orgId, String appId, String entityNum, String permItemId) {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permItemId);
        // An all-org grant passes for any orgId. Otherwise the org must be in the returned list of
        // permitted orgs.
        return TaxResult.success(orgs.hasAllOrgPerm() || orgs.getHasPermOrgs().contains(orgId));
    }
}
