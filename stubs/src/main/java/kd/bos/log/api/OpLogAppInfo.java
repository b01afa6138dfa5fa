// Stand-in for the host platform: an operation-log entry (the kind loaded by name).
package kd.bos.log.api;

public class OpLogAppInfo extends AppLogInfo {
}
