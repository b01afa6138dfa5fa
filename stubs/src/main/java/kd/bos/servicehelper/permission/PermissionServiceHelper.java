// Stand-in for the host platform: permissions from the scenario. Param "permission/orgs" (list of org ids)
// limits the user's orgs (absent: all orgs of bos_org); "permission/denied" (list of permission item ids)
// lists the items the user lacks (absent: none).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import host.Params;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class PermissionServiceHelper {
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityId, String permItemId) {
        Object orgs = Params.get("permission", "orgs");
        if (!hasPerm(permItemId)) {
            return new HasPermOrgResult(false, new ArrayList<>());
        }
        if (orgs == null) {
            return new HasPermOrgResult(true, OrgUnitServiceHelper.getAllOrg(null));
        }
        List<Long> ids = new ArrayList<>();
        for (Object o : (Collection<?>) orgs) {
            ids.add(DynamicObject.toLong(o));
        }
        return new HasPermOrgResult(false, ids);
    }

    public static boolean hasSpecificPerm(long userId, String appId, String entityId, String permItemId) {
        return hasPerm(permItemId);
    }

    private static boolean hasPerm(String permItemId) {
        Object denied = Params.get("permission", "denied");
        return denied == null || !((Collection<?>) denied).contains(permItemId);
    }
}
