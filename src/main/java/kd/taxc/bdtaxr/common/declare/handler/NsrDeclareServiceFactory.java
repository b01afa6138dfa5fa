/*
 * Picks and instantiates an NsrDeclareHandler from a declaration main-table name. handlerMap maps
 * each known table name to an implementation class name, and any other name falls back to
 * DEFAULT_TYPE. TypesContainer then builds the instance reflectively. The two template-based entry
 * points load a template record, read the main table from its type, and delegate to createHandler.
 * A null template id uses tcvat_nsrxx.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class NsrDeclareServiceFactory {
    private static String DEFAULT_TYPE="kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService";

    private static Map<String, String> handlerMap = new HashMap<>();
    static {
        handlerMap.put("tcvat_nsrxx", "kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService");
        handlerMap.put("tcetr_declare_main", "kd.taxc.bdtaxr.common.db.table.DrawbackService");
    }

    public static NsrDeclareHandler createHandler(String type)
    {
        // A null or unmapped type, for example any table other than the two registered ones,
        // resolves to the YbnsrService default rather than failing.
        String className = handlerMap.getOrDefault(type, DEFAULT_TYPE);
        if (className == null)
        {
            throw new RuntimeException(String.format(ResManager.loadKDString("对应的接口没有实现", "NsrDeclareServiceFactory_0", "taxc-bdtaxr-common", new Object[0])));
        }
        return (NsrDeclareHandler)TypesContainer.createInstance(className);
    }

    /**
     * Reads the template from bdtaxr_template_main; createNew below works the same way except that
     * it reads tpo_template.
     */
    public static NsrDeclareHandler create(Long templateId) {
        String maintable = "tcvat_nsrxx";
        if(templateId != null)
        {
            DynamicObject object = BusinessDataServiceHelper.loadSingle(templateId, "bdtaxr_template_main");
            maintable = object.getDynamicObject("type").getString("maintable");
        }
        return createHandler(maintable);
    }

    public static NsrDeclareHandler createNew(Long templateId) {
        String maintable = "tcvat_nsrxx";
        if(templateId != null)
        {
            DynamicObject object = BusinessDataServiceHelper.loadSingle(templateId, "tpo_template");
            maintable = object.getDynamicObject("type").getString("maintable");
        }
        return createHandler(maintable);
    }
}
