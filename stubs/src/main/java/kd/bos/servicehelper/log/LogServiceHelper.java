// Stand-in for the host platform: the operation log, recorded in memory.
package kd.bos.servicehelper.log;

import java.util.ArrayList;
import java.util.List;

import kd.bos.log.api.AppLogInfo;

public class LogServiceHelper {
    private static final List<AppLogInfo> LOGS = new ArrayList<>();

    public static synchronized void addLog(AppLogInfo info) {
        LOGS.add(info);
    }

    public static synchronized List<AppLogInfo> logs() {
        return LOGS;
    }
}
