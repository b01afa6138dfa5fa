// Stand-in for the host platform: kinds of schedule jobs.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME, BIZ
}
