/*
 * Maps a declaration type id to the class name of its save-check handler and builds a new handler
 * from that name on each request. The map is filled once in the static block, and any type id that
 * has no entry falls back to the default handler's class. A caller gets the handler from
 * createHandler and then runs its beforeSaveCheck or dynamic-row checks.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * @describe 申报保存校验处理器工厂，按申报类型创建对应的校验处理器
 */
public class TaxDeclareCheckFactory {
    /**
     * Key of the fallback entry, used both when filling the map and when resolving type ids that
     * have no entry.
     */
    private static String DEFAULT_TYPE = "defaultType";

    /**
     * 处理器类名map<typeId,处理器类名>
     */
    private static Map<String, String> handlerMap = new HashMap<>();

    static {
        // This entry is what lets createHandler return a handler for any type id that has no entry
        // of its own.
        handlerMap.put(DEFAULT_TYPE, "kd.taxc.bdtaxr.common.refactor.declare.savecheck.DefaultTaxDeaclareCheck");
        // Both the quarterly and annual ids map to one implementation, so a change to that class
        // affects both.
        handlerMap.put("qysdsjb", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.QysdsTaxDeclareCheckImpl");
        handlerMap.put("qysdsnb", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.QysdsTaxDeclareCheckImpl");
        handlerMap.put("qtsf_tysbb", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.QtsfTysbbDeclareCheckImpl");
        handlerMap.put("qtsf_fsstysbb", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.QtsfFssTysbbDeclareCheckImpl");
        handlerMap.put("whsyjsf", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.WhjssyfDeclareCheckImpl");
        handlerMap.put("ccxws", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.CcxwsDeclareCheckImpl");
        handlerMap.put("iit_zhsd_srjjcb", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.GrsdsZhsdSrjjcbDeclareCheckImpl");
        // Unlike the other entries, this class name sits outside this package, so it must be
        // loadable wherever the factory runs.
        handlerMap.put("iit_zhsd_sbb", "kd.taxc.tiit.business.dynamicrow.GrsdsZhsdSbbDeclareCheckImpl");
        handlerMap.put("globaltax_tha_vat_sbb", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.ThaVatSbbCheckImpl");
        handlerMap.put("draft_qysdsnb", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.QysdsNbDraftCheckImpl");
        handlerMap.put("kjqysds", "kd.taxc.bdtaxr.common.refactor.declare.savecheck.TcnfepKjqysdsDeclareCheckImpl");
    }

    /**
     * 创建处理器，未配置的类型使用默认处理器
     *
     * @param typeId 申报类型
     * @return 校验处理器
     */
    public static TaxDeclareCheckHandler createHandler(String typeId) {
        // getOrDefault swaps in the default only when the key is absent, so an id such as
        // "unknown" resolves to the default handler's class.
        String className = handlerMap.getOrDefault(typeId, handlerMap.get(DEFAULT_TYPE));
        // Turns a missing class name into a localized error rather than a failure inside instance
        // creation.
        if (className == null) {
            throw new RuntimeException(ResManager.loadKDString("对应的接口没有实现", "TaxDeclareCheckFactory_0",
                    "taxc-bdtaxr-common", new Object[0]));
        }
        // The instance is created from the class name, so a registered class that does not
        // implement TaxDeclareCheckHandler fails at this cast.
        return (TaxDeclareCheckHandler) TypesContainer.createInstance(className);
    }

}
