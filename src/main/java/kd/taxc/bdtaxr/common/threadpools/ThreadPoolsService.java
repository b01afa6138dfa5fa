/*
 * Singleton that keeps one fixed-size pool of daemon threads per pool enum, created on first use
 * and never shut down here. submit hands each batch of a task to the execute pool as its own job,
 * then waits for the jobs in submission order and returns their results.
 */
package kd.taxc.bdtaxr.common.threadpools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.business.executor.ThreadPoolEnum;

/**
 * Runs the batches of a task on the named pool and waits for all of them.
 */
public class ThreadPoolsService {
    private static final ThreadPoolsService INSTANCE = new ThreadPoolsService();
    private final Map<ThreadPoolEnum, ExecutorService> pools = new ConcurrentHashMap<>();

    private ThreadPoolsService() {
    }

    public static ThreadPoolsService getInstance() {
        return INSTANCE;
    }

    /** The executor results of every batch, in batch order; the first failure is rethrown. */
    public List<Object> submit(Task task, ThreadPoolEnum dispatchPool, ThreadPoolEnum executePool) {
        // computeIfAbsent on the concurrent map creates each pool at most once even when callers
        // race. Its threads are daemons, so they do not keep the JVM alive, and all of them share
        // the pool's name.
        ExecutorService pool = pools.computeIfAbsent(executePool, p -> Executors.newFixedThreadPool(p.getSize(), r -> {
            Thread t = new Thread(r, p.getPoolName());
            t.setDaemon(true);
            return t;
        }));
        List<Future<Object>> futures = new ArrayList<>();
        List<?> batches = task.getValue();
        if (batches != null) {
            for (Object batch : batches) {
                // Every batch is submitted before any result is awaited, so batches run at once up
                // to the pool size.
                futures.add(pool.submit(() -> task.executor(batch)));
            }
        }
        List<Object> results = new ArrayList<>(futures.size());
        // Waiting goes in submission order. On the first failure the other futures are not
        // cancelled; their results are simply dropped.
        for (Future<Object> f : futures) {
            try {
                results.add(f.get());
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the exception is converted, so callers
                // further up can still see it.
                Thread.currentThread().interrupt();
                throw new KDBizException(e.getMessage());
            } catch (ExecutionException e) {
                Throwable c = e.getCause();
                // A runtime exception from executor is rethrown unchanged; a checked exception or
                // an Error is wrapped, as its text, in a KDBizException.
                if (c instanceof RuntimeException) {
                    throw (RuntimeException) c;
                }
                throw new KDBizException(String.valueOf(c));
            }
        }
        return results;
    }
}
