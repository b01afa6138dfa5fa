/*
 * Names and sizes the two thread pools as constants; nothing here creates or starts a pool.
 */
package kd.taxc.bdtaxr.business.executor;

/**
 * The thread pools of the declaration calculation: one dispatches tasks, one runs their batches.
 */
public enum ThreadPoolEnum {
    TAXC_DECLARE_DISPATCH_TASK("taxc-declare-dispatch", 2),
    /**
     * The batch pool is four times the size of the dispatch pool, 8 against 2.
     */
    TAXC_DECLARE_EX_TASK("taxc-declare-ex", 8);

    private final String poolName;
    private final int size;

    ThreadPoolEnum(String poolName, int size) {
        this.poolName = poolName;
        this.size = size;
    }

    public String getPoolName() {
        return poolName;
    }

    public int getSize() {
        return size;
    }
}
