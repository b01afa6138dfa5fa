package kd.taxc.bdtaxr.common.draft.engine.service;

import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;

/**
 * One engine of a draft handler; it fills the shared context.
 */
public interface DraftEngine extends DraftEngineContextConfig {

    /** Puts into the context the filters of the draft rows to delete. */
    void preWorkBeforeDelDraft(EngineModel engineModel);
}
