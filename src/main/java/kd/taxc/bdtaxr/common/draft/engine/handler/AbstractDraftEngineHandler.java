/*
 * Runs a chain of draft engines for an EngineModel and then writes the data they collected to the
 * database. run calls init, sort and work, then persist. Subclasses fill the engine list through
 * setDraftEngines or init, order it in sort, and drive it in work. The DraftEngineContext is read
 * only from the first engine in the list, and its delete filters, account rows and summary rows
 * are what get persisted. deleteAllDraft reuses that context but only issues its deletes, after
 * each engine's pre-delete step.
 */
package kd.taxc.bdtaxr.common.draft.engine.handler;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.draft.engine.context.DraftEngineContext;
import kd.taxc.bdtaxr.common.draft.engine.service.DraftEngine;
import kd.taxc.bdtaxr.common.draft.engine.service.DraftEngineContextConfig;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;

/**
 * description: AbstractDraftEngineHandler 抽象草稿处理器
 *
 */
public abstract class AbstractDraftEngineHandler implements DraftEngineHandler, DraftEngineContextConfig {

    public static final Log LOGGER = LogFactory.getLog(AbstractDraftEngineHandler.class);
    /**
     * Package-private and not copied. When it is null or empty, getDraftEngineContext returns
     * null, so persist and deleteAllDraft write nothing.
     */
    List<DraftEngine> draftEngines;

    /**
     * init and sort run outside the try, so an exception there propagates and nothing is
     * persisted. A failure inside work is logged and rethrown, so nothing is persisted either.
     */
    @Override
    public void run(EngineModel engineModel) {
        // Captured once, so every log line of one run carries the same trace id. The same context
        // is handed to work and persist.
        RequestContext mainRc = RequestContext.get();
        long start = System.currentTimeMillis();
        LOGGER.info("{0}|strat run engines|{1}", mainRc.getTraceId(), SerializationUtils.toJsonString(engineModel));
        // 初始化引擎
        this.init(engineModel);
        // 引擎排序
        this.sort();
        // 执行引擎
        try {
            this.work(engineModel,mainRc);
        } catch (Exception e) {
            LOGGER.error("{0}|engines run fail|{1}", mainRc.getTraceId(), e);
            // The error code is empty and takes the exception's message as its text. The original
            // exception is kept as the cause.
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        }
        // 固化数据
        this.persist(mainRc);
        // The cost covers init, sort, work and persist, measured from start.
        long end = System.currentTimeMillis();
        LOGGER.info("{0}|engines run success|cost:{1}", mainRc.getTraceId(), (end - start));
    }

    @Override
    public void deleteAllDraft(EngineModel engineModel) {
        // Unlike run, no sort and no work happen here. The deletes do not go through the
        // requiresNew transaction that persist opens.
        RequestContext mainRc = RequestContext.get();
        long start = System.currentTimeMillis();

        LOGGER.info("{0}|strat deleteAllDraft engines|{1}", mainRc.getTraceId(), SerializationUtils.toJsonString(engineModel));
        this.init(engineModel);
        // Each engine's pre-delete step runs before the context is read, so the delete map is
        // taken only after all engines have had their turn.
        preWorkBeforeDel(engineModel);
        DraftEngineContext draftEngineContext = this.getDraftEngineContext();
        if (draftEngineContext != null) {
            this.doDel(draftEngineContext.getDelDataMap());
        }
        long end = System.currentTimeMillis();
        LOGGER.info("{0}|engines deleteAllDraft success|cost:{1}", mainRc.getTraceId(), (end - start));
    }

    /**
     * 过程数据固化到db
     * @param mainRc
     */
    private void persist(RequestContext mainRc) {
        // requiresNew gives the deletes and saves their own transaction, apart from any
        // transaction the caller holds. On failure it is marked for rollback and the exception is
        // rethrown.
        try (TXHandle h = TX.requiresNew()) {
            try {
                DraftEngineContext draftEngineContext = this.getDraftEngineContext();
                if (draftEngineContext == null) {
                    // With no engines there is no context, and the new transaction is left without
                    // work.
                    return;
                }
                doPersist(draftEngineContext);
            } catch (Exception t) {
                h.markRollback();
                LOGGER.error("{0}|engines persist fail|{1}", mainRc.getTraceId(), t);
                throw t;
            }
        }
    }

    /**
     * 执行引擎链
     * @param engineModel
     * @param mainRc
     */
    public abstract void work(EngineModel engineModel, RequestContext mainRc) throws Exception;

    /**
     * Does nothing for a null or empty engine list. Otherwise each engine's step runs in list
     * order.
     */
    private void preWorkBeforeDel(EngineModel model) {
        if (CollectionUtils.isEmpty(draftEngines)) {
            return;
        }
        draftEngines.forEach(e-> e.preWorkBeforeDelDraft(model));
    }

    /**
     * 初始化引擎
     */
    public abstract void init() ;

    /**
     * 初始化引擎的入口
     * @param engineModel
     */
    public void init(EngineModel engineModel)  {
        // The default ignores the model and calls the no-argument init. A subclass may override
        // this to use the model.
        this.init();
    }

    /**
     * 引擎链排序
     */
    public abstract void sort();


    /**
     * 获取引擎执行上下文
     * @return
     */
    @Override
    public DraftEngineContext getDraftEngineContext() {
        // Only the first engine's context is used. Engines later in the list are never asked.
        if (CollectionUtils.isEmpty(draftEngines)) {
            return null;
        }
        return draftEngines.get(0).getDraftEngineContext();
    }


    /**
     * 数据固化，批量操作删除、保存
     * @param draftEngineContext
     */
    private void doPersist(DraftEngineContext draftEngineContext) {
        // Deletes run before saves inside one transaction. If the order were reversed, a delete
        // filter could remove rows that had just been saved.
        Map<String, Map<String, QFilter[]>> delDataMap = draftEngineContext.getDelDataMap();
        //删除
        doDel(delDataMap);
        //保存极细层
        doSaveAccount(draftEngineContext.getAccountDataMap());
        //保存明细行
        doSaveSummary(draftEngineContext.getSummaryDataMap());
    }

    /**
     * Outer keys are ignored. Each list is saved as one batch, and an empty list passes an empty
     * array.
     */
    private void doSaveSummary(Map<String, List<DynamicObject>> summaryDataMap) {
        if (CollectionUtils.isEmpty(summaryDataMap)) {
            return;
        }
        summaryDataMap.values().forEach(list -> SaveServiceHelper.save(list.toArray(new DynamicObject[0])));
    }

    /**
     * Account rows are saved with the same batching as summary rows, and before them.
     */
    private void doSaveAccount(Map<String, List<DynamicObject>> accountDataMap) {
        if (CollectionUtils.isEmpty(accountDataMap)) {
            return;
        }
        accountDataMap.values().forEach(list -> SaveServiceHelper.save(list.toArray(new DynamicObject[0])));
    }

    /**
     * The outer key is ignored. In each inner map, the key is passed to DeleteServiceHelper.delete
     * as the entity name and the QFilter array as its filters.
     */
    private void doDel(Map<String, Map<String, QFilter[]>> delDataMap) {
        if (CollectionUtils.isEmpty(delDataMap)) {
            return;
        }
        delDataMap.values().forEach(map -> map.forEach(DeleteServiceHelper::delete));
    }

    public List<DraftEngine> getDraftEngines() {
        return draftEngines;
    }

    /**
     * Stores the caller's list itself, so later changes to that list change which engines run.
     */
    public void setDraftEngines(List<DraftEngine> draftEngines) {
        this.draftEngines = draftEngines;
    }
}
