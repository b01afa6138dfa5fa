/*
 * Base for Callable tasks that carry a RequestContext and an engine model onto a worker thread.
 * call() copies the context onto that thread before running the subclass's execute(), so the
 * context must be set first, through the constructor or setCtx. The static helpers wait on
 * submitted futures and merge their DynamicObject collections into one list.
 */
package kd.taxc.bdtaxr.common.taxdeclare.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

public abstract class EngineTask<E extends EngineModel, T> implements Callable<T> {


    private RequestContext ctx;
    private E engineModel;

    public EngineTask() {
    }

    public EngineTask(RequestContext ctx, E engineModel) {
        this.ctx = ctx;
        this.engineModel = engineModel;
    }

    public RequestContext getCtx() {
        return ctx;
    }

    public void setCtx(RequestContext ctx) {
        this.ctx = ctx;
    }

    public E getEngineModel() {
        return engineModel;
    }

    public void setEngineModel(E engineModel) {
        this.engineModel = engineModel;
    }

    /**
     * Waits up to 600 seconds for each future in turn and skips null entries; a timeout or a task
     * failure is thrown to the caller.
     */
    public static List<DynamicObject> getFutureList(List<Future<Object>> futures) throws Exception {
        List<DynamicObject> list = new ArrayList<>();
        for (Future<Object> future : futures) {
            if (future != null) {
                list.addAll((Collection<DynamicObject>) future.get(600, TimeUnit.SECONDS));
            }
        }
        return list;
    }

    public static List<DynamicObject> getFutureList(Future<List<Future<Object>>> futuresList) throws Exception {
        // The outer future is awaited with no timeout, and null inner futures are not skipped
        // here.
        List<Future<Object>> futures = futuresList.get();
        List<DynamicObject> list = new ArrayList<>();
        for (Future<Object> future : futures) {
            list.addAll((Collection<DynamicObject>) future.get(600, TimeUnit.SECONDS));
        }
        return list;
    }

    @Override
    public T call() throws Exception {
        // Puts the submitting thread's request context on the current thread before execute runs.
        RequestContext.copyAndSet(ctx);
        return execute();
    }


    protected abstract T execute() throws Exception;
}
