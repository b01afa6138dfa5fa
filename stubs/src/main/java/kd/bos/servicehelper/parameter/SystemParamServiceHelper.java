// Stand-in for the host platform: app parameters from the scenario (host.Params: "<app>/<key>", per org "<app>/<key>/<orgId>").
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Params;
import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
    public static Object loadAppParameterFromCache(AppParam param, String key) {
        return forOrg(param.getAppId(), param.getOrgId()).get(key);
    }

    public static Map<String, Map<String, Object>> loadBatchAppParameterByOrgFromCache(AppParam param, List<Long> orgIds) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Long orgId : orgIds) {
            result.put(String.valueOf(orgId), forOrg(param.getAppId(), orgId));
        }
        return result;
    }

    public static void saveAppParameter(AppParam param, Map<String, Object> values) {
        Long orgId = param.getOrgId();
        values.forEach((k, v) -> Params.set(param.getAppId() + "/" + k + (orgId == null ? "" : "/" + orgId), v));
    }

    /** The app's parameters as an org sees them: its own values over the app-wide ones. */
    private static Map<String, Object> forOrg(String appId, Long orgId) {
        Map<String, Object> common = new HashMap<>();
        Map<String, Object> own = new HashMap<>();
        String prefix = appId + "/";
        for (Map.Entry<String, Object> e : Params.all().entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                continue;
            }
            String rest = e.getKey().substring(prefix.length());
            int slash = rest.indexOf('/');
            if (slash < 0) {
                common.put(rest, e.getValue());
            } else if (rest.substring(slash + 1).equals(String.valueOf(orgId))) {
                own.put(rest.substring(0, slash), e.getValue());
            }
        }
        common.putAll(own);
        return common;
    }
}
