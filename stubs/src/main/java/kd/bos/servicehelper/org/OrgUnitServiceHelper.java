// Stand-in for the host platform: the orgs of the store (bos_org).
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class OrgUnitServiceHelper {
    public static List<Long> getAllOrg(String viewSchemaNumber) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject org : Store.rows("bos_org")) {
            ids.add(DynamicObject.toLong(org.getPkValue()));
        }
        return ids;
    }
}
