/*
 * support tells whether a handler serves a declaration type, getEngineModel builds the model from
 * template type, declaration type, org and period, and getEngineList gives the engines that work
 * on that model.
 */
package kd.taxc.bdtaxr.common.onekeygenerate;

import java.util.Date;
import java.util.List;

import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;

/**
 * Builds the engine model of a declaration type and lists its engines. Implementations are handed
 * in by the apps (java.util.ServiceLoader) and picked by EngineHandlerFactory.
 */
public interface EngineHandler {

    boolean support(String declareType);

    EngineModel getEngineModel(String templateType, String declareType, String orgId, Date startDate, Date endDate,
            String skssqq, String skssqz);

    List<IEngine> getEngineList(EngineModel engineModel);
}
