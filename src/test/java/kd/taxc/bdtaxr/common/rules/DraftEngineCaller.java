/*
 * Plugs into the draft engine base class: init registers one DetailEngine; work lets each engine
 * record the rows to delete, then builds the new rows on a single worker thread and hands their
 * future list to the handler's context under "detail". generate runs this for the draft_zzsybnsr
 * type with draft purpose "nssb", and deleteAll asks the base class to remove the same org and
 * period's drafts. The delete filters and the built rows share the key "detail", so the removed
 * rows and the rebuilt ones are the same set.
 */
package kd.taxc.bdtaxr.common.rules;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.draft.engine.context.DraftEngineContext;
import kd.taxc.bdtaxr.common.draft.engine.handler.AbstractDraftEngineHandler;
import kd.taxc.bdtaxr.common.draft.engine.service.DraftEngine;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineTask;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * A draft handler another app hands in: one engine that rebuilds the org's tcvat_draft_detail rows of the period
 * from its gl_balance rows, each read by an EngineTask on a worker thread.
 */
public class DraftEngineCaller extends AbstractDraftEngineHandler {

    @Override
    public void init() {
        // A single-element list means every per-engine step in work reaches only DetailEngine.
        setDraftEngines(Collections.singletonList(new DetailEngine()));
    }

    /**
     * Left empty: with one engine there is no order to set.
     */
    @Override
    public void sort() {
    }

    @Override
    public void work(EngineModel model, RequestContext mainRc) throws Exception {
        // Delete filters are recorded before any rows are built, so the context knows which
        // existing detail rows of the org and period start date to clear.
        getDraftEngines().forEach(e -> e.preWorkBeforeDelDraft(model));
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            List<Future<Object>> futures = new ArrayList<>();
            // The task is given mainRc, the caller's request context, together with the model, and
            // its execute builds the rows from getEngineModel().
            futures.add(pool.submit(new EngineTask<EngineModel, Object>(mainRc, model) {
                @Override
                protected Object execute() {
                    return build(getEngineModel());
                }
            }));
            // The future list goes under "detail", the same key DetailEngine uses for its delete
            // filters.
            getDraftEngineContext().getAccountDataMap().put("detail", EngineTask.getFutureList(futures));
        } finally {
            // Shutdown sits in finally, so the pool's thread is released even if submitting fails;
            // a task already submitted is not cancelled by it.
            pool.shutdown();
        }
    }

    /**
     * Makes one unsaved tcvat_draft_detail row per gl_balance row of the org, with an amount of
     * twice the balance's endlocal, for example 150.00 gives 300.00; only the period start date is
     * set on the row.
     */
    private static List<DynamicObject> build(EngineModel model) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject balance : QueryServiceHelper.query("gl_balance", "id,endlocal",
                new QFilter[]{new QFilter("org", "=", Long.valueOf(model.getOrgId()))})) {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tcvat_draft_detail");
            row.set("org", Long.valueOf(model.getOrgId()));
            row.set("skssqq", DateUtils.stringToDate(model.getSkssqq()));
            row.set("draftpurpose", model.getCustom().get("draftpurpose"));
            row.set("amount", balance.getBigDecimal("endlocal").multiply(new BigDecimal("2")));
            rows.add(row);
        }
        return rows;
    }

    private static final class DetailEngine implements DraftEngine {
        /**
         * Each DetailEngine holds its own context, so filters recorded by one instance stay in
         * that instance.
         */
        private final DraftEngineContext context = new DraftEngineContext();

        @Override
        public void preWorkBeforeDelDraft(EngineModel model) {
            Map<String, QFilter[]> filters = new HashMap<>();
            // Rows are matched on the org and the period start date only, the same two fields that
            // build sets on each new row.
            filters.put("tcvat_draft_detail", new QFilter[]{new QFilter("org", "=", Long.valueOf(model.getOrgId())),
                    new QFilter("skssqq", "=", DateUtils.stringToDate(model.getSkssqq()))});
            context.getDelDataMap().put("detail", filters);
        }

        @Override
        public DraftEngineContext getDraftEngineContext() {
            return context;
        }
    }

    /** Regenerates the draft rows of the org and period. */
    public static void generate(String org, String start, String end) {
        // The custom "draftpurpose" value is copied into every row that build creates.
        EngineModel model = new EngineModel(org, start, end, "draft_zzsybnsr", null);
        model.addCustom("draftpurpose", "nssb");
        new DraftEngineCaller().run(model);
    }

    /** Deletes the draft rows of the org and period. */
    public static void deleteAll(String org, String start, String end) {
        // The model carries no draft purpose here, because deletion only needs the org and period.
        new DraftEngineCaller().deleteAllDraft(new EngineModel(org, start, end, "draft_zzsybnsr", null));
    }
}
