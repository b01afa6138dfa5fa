/*
 * Chooses the import handler for a declaration template type. A static table maps type ids to
 * fully qualified class names. createHandler looks up the id, falls back to the default entry and
 * instantiates the class through TypesContainer, so a class is resolved only when its type is
 * requested.
 */
package kd.taxc.bdtaxr.common.refactor.declare;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ImportHandlerFactory {
    /**
     * Key of the fallback entry used when a type id has no handler of its own.
     */
    private static String DEFAULT_TYPE = "defaultType";
    /**
     * Filled only by the static block below. Callers receive instances, not this map, so adding a
     * type means adding a put here.
     */
    private static Map<String, String> handlerMap = new HashMap<>();


    static {
        /**
         * 默认服务
         */
        handlerMap.put(DEFAULT_TYPE, "kd.taxc.bdtaxr.common.refactor.declare.impl.DefaultImportServiceImpl");
        // Each key is the template type id that callers pass to createHandler.
        handlerMap.put("qysdsjb", "kd.taxc.bdtaxr.common.refactor.declare.impl.QysdsJbImportServiceImpl");
        handlerMap.put("qysdsnb", "kd.taxc.bdtaxr.common.refactor.declare.impl.QysdsNbImportServiceImpl");
        handlerMap.put("ccxws", "kd.taxc.bdtaxr.common.refactor.declare.impl.CcxwsImportServiceImpl");
        handlerMap.put("szys_a", "kd.taxc.bdtaxr.common.refactor.declare.impl.SzysAImportServiceImpl");
        handlerMap.put("szys_b", "kd.taxc.bdtaxr.common.refactor.declare.impl.SzysBImportServiceImpl");

        handlerMap.put("latqs", "kd.taxc.bdtaxr.common.refactor.declare.impl.LatqsImportServiceImpl");
        handlerMap.put("latyj", "kd.taxc.bdtaxr.common.refactor.declare.impl.LatyjImportServiceImpl");
        handlerMap.put("latwp", "kd.taxc.bdtaxr.common.refactor.declare.impl.LatwpImportServiceImpl");
        handlerMap.put("latzrjf", "kd.taxc.bdtaxr.common.refactor.declare.impl.LatZrjfImportServiceImpl");

        handlerMap.put("drawback", "kd.taxc.bdtaxr.common.refactor.declare.impl.DrawBackImportServiceImpl");
        handlerMap.put("etrscsum", "kd.taxc.bdtaxr.common.refactor.declare.impl.EtrscsumImportServiceImpl");
        handlerMap.put("dkdj", "kd.taxc.bdtaxr.common.refactor.declare.impl.DkdjImportServiceImpl");
        handlerMap.put("kjqysds", "kd.taxc.bdtaxr.common.refactor.declare.impl.KjqysdsImportServiceImpl");
        // This entry names a class outside this package; the class is loaded by name only when
        // createHandler is called with this id.
        handlerMap.put("whsyjsf", "kd.taxc.totf.business.dynamicrow.WhsyjsfImportExcelHandler");

        handlerMap.put("qtsf_tysbb", "kd.taxc.bdtaxr.common.refactor.declare.impl.QtsftysbbImportServiceImpl");

        handlerMap.put("qtsf_fsstysbb", "kd.taxc.bdtaxr.common.refactor.declare.impl.QtsffsstysbbImportServiceImpl");

        handlerMap.put("qhjtydbs", "kd.taxc.bdtaxr.common.refactor.declare.impl.QhMonthlyImportHandlerImpl");

        // 重点税源申报表
        handlerMap.put("zdsybs_yd", "kd.taxc.bdtaxr.common.refactor.declare.impl.TrasStaffImportHandlerMonthImpl");
        handlerMap.put("zdsybs_jd", "kd.taxc.bdtaxr.common.refactor.declare.impl.TrasStaffImportHandlerSeasonImpl");
        // 金融税源
        handlerMap.put("FR0001", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0002", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0003", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0004", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0005", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0006", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0007", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0008", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0009", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0010", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");
        handlerMap.put("FR0011", "kd.taxc.bdtaxr.common.refactor.declare.impl.FinanceImportHandlerImpl");

    }


    public static ImportExcelHandler createHandler(String typeId) {
        // An unknown id, or a null id (HashMap permits null lookups), falls back to the default
        // class. For example, "xyz" yields DefaultImportServiceImpl.
        String className = handlerMap.getOrDefault(typeId, handlerMap.get(DEFAULT_TYPE));
        if (className == null) {
            throw new RuntimeException(String
                    .format(ResManager.loadKDString("对应的接口没有实现", "ImportHandlerFactory_0", "taxc-bdtaxr-common", new Object[0])));
        }
        // Each call creates a fresh instance; a named class that does not implement
        // ImportExcelHandler fails at this cast.
        return (ImportExcelHandler) TypesContainer.createInstance(className);
    }
}
