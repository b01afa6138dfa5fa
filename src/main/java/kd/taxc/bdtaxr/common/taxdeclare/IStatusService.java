/*
 * A pluggable contract that pairs a type check with a delete of the status data for an org and
 * period.
 */
package kd.taxc.bdtaxr.common.taxdeclare;

/**
 * Clears the status data kept for a declaration type when its declaration is deleted. Implementations
 * are handed in by the apps (java.util.ServiceLoader) and picked by StatusServiceFactory.
 */
public interface IStatusService {

    boolean support(String templateType);

    /**
     * Called only on a service whose support answered true for the declaration's template type.
     */
    void delete(String orgId, String skssqq, String skssqz);
}
