package kd.taxc.bdtaxr.common.onekeygenerate;

import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;

/**
 * One fetch engine of a declaration type.
 */
public interface IEngine {

    /** Removes the data this engine produced for the model's org, period and draft. */
    void deleteData(EngineModel engineModel);
}
