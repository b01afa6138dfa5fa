/*
 * Holds a static map from template type to handler class name, filled once at class load. Each
 * call to createHandler creates a new instance of the mapped class by its name.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;

/**
 * Maps a template type to the handler that saves its downloaded tax-bureau data; other types have none.
 */
public class TaxBureauDataServiceFactory {
    private static Map<String, String> handlerMap = new HashMap<>();
    static {
        // 重点税源申报表
        handlerMap.put("zdsybs_yd", "kd.taxc.bdtaxr.common.declare.handler.TrasStaffTaxBureauDataService");
        handlerMap.put("zdsybs_jd", "kd.taxc.bdtaxr.common.declare.handler.TrasStaffTaxBureauDataService");
    }

    public static TaxBureauDataHandler createHandler(String type) {
        // A null or unmapped type returns null without creating anything, so callers must check
        // the result before use.
        String className = type == null ? null : handlerMap.get(type);
        if (className == null) {
            return null;
        }
        return (TaxBureauDataHandler) TypesContainer.createInstance(className);
    }
}
