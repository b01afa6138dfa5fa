/*
 * Two operations a draft handler performs on one EngineModel: run and deleteAllDraft.
 */
package kd.taxc.bdtaxr.common.draft.engine.handler;

import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;

public interface DraftEngineHandler {

    void run(EngineModel engineModel);

    void deleteAllDraft(EngineModel engineModel);
}
