/*
 * Thresholds in milliseconds, read through getBaseTime; the memory limit of 100 is a tenth of the
 * service limit of 1000.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * Durations (ms) above which an operation's time is logged.
 */
public enum LogTimeEnum {
    MemoryOperation(100L),
    ServiceOperation(1000L);

    private final long baseTime;

    LogTimeEnum(long baseTime) {
        this.baseTime = baseTime;
    }

    public long getBaseTime() {
        return baseTime;
    }
}
