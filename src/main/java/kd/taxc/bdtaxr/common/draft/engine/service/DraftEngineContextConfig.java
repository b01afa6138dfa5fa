/*
 * Gives an engine the DraftEngineContext it shares with the other engines.
 */
package kd.taxc.bdtaxr.common.draft.engine.service;

import kd.taxc.bdtaxr.common.draft.engine.context.DraftEngineContext;

public interface DraftEngineContextConfig {

    DraftEngineContext getDraftEngineContext();
}
