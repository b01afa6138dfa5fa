/*
 * ThreadPoolsService.submit calls getValue once, then executor for each batch in parallel.
 */
package kd.taxc.bdtaxr.common.threadpools;

import java.util.List;

/**
 * Work split into batches: getValue gives the batches, executor runs one batch.
 */
public abstract class Task {

    public abstract List<?> getValue();

    public abstract Object executor(Object batch);
}
