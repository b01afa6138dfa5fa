/*
 * Holds one run's shared state for the draft engines. Each engine writes into these maps through
 * the getters, which return the live maps rather than copies. The maps are final and created empty
 * with the context, so they are never null. A fresh context is needed per run, since nothing here
 * ever clears them.
 */
package kd.taxc.bdtaxr.common.draft.engine.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * What the draft engines collect for one run: delete filters (group -> entity -> filters) and the
 * rows to save (group -> rows).
 */
public class DraftEngineContext {

    private final Map<String, Map<String, QFilter[]>> delDataMap = new HashMap<>();
    /**
     * Both row maps share the group-to-rows shape of the class comment.
     */
    private final Map<String, List<DynamicObject>> accountDataMap = new HashMap<>();
    private final Map<String, List<DynamicObject>> summaryDataMap = new HashMap<>();

    public Map<String, Map<String, QFilter[]>> getDelDataMap() {
        return delDataMap;
    }

    public Map<String, List<DynamicObject>> getAccountDataMap() {
        return accountDataMap;
    }

    public Map<String, List<DynamicObject>> getSummaryDataMap() {
        return summaryDataMap;
    }
}
