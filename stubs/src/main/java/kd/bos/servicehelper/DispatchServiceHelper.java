// Stand-in for the host platform: calls another app's service through the registry host.Services.
package kd.bos.servicehelper;

import host.Services;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return Services.invoke(appId, serviceName, methodName, params);
    }
}
