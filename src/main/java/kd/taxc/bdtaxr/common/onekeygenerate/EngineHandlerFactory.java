/*
 * Returns the first EngineHandler found through ServiceLoader whose support accepts the
 * declaration type, checked in the loader's discovery order.
 */
package kd.taxc.bdtaxr.common.onekeygenerate;

import java.util.ServiceLoader;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

/**
 * Finds the engine handler registered for a declaration type.
 */
public class EngineHandlerFactory {

    public static EngineHandler createHandler(String declareType) {
        for (EngineHandler handler : ServiceLoader.load(EngineHandler.class)) {
            if (handler.support(declareType)) {
                return handler;
            }
        }
        // With no matching handler, a business exception with a localized message naming the type
        // is thrown, so callers never receive null.
        throw new KDBizException(String.format(ResManager.loadKDString("申报类型%s没有取数引擎。", "EngineHandlerFactory_0",
                "taxc-bdtaxr-common"), declareType));
    }
}
