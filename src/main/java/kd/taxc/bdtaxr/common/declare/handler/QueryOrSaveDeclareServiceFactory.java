/*
 * Chooses and instantiates a QueryOrSaveDeclareHandler from a main-table name. It uses handlerMap
 * with DeclareServiceHelper as the fallback and creates the class reflectively through
 * TypesContainer. create(Long) takes the main table from a template's type.maintable, and uses
 * tcvat_nsrxx when no id is given.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class QueryOrSaveDeclareServiceFactory {

    private static String DEFAULT_TYPE="kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper";

    private static Map<String, String> handlerMap = new HashMap<>();
    static {
        handlerMap.put("tcvat_nsrxx", "kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper");
        handlerMap.put("tcetr_declare_main", "kd.taxc.bdtaxr.common.declare.helper.DrawBackDeclareServiceHelper");
    }

    public static QueryOrSaveDeclareHandler createHandler(String type)
    {
        // Unknown types, meaning any table other than the two mapped ones, get
        // DeclareServiceHelper.
        String className = handlerMap.getOrDefault(type, DEFAULT_TYPE);
        if (className == null)
        {
            throw new RuntimeException(String.format(ResManager.loadKDString("对应的接口没有实现", "QueryOrSaveDeclareServiceFactory_0", "taxc-bdtaxr-common", new Object[0])));
        }
        return (QueryOrSaveDeclareHandler)TypesContainer.createInstance(className);
    }

    public static QueryOrSaveDeclareHandler create(Long templateId) {
        String maintable = "tcvat_nsrxx";
        if(templateId != null)
        {
            // Only type.maintable is queried. If no template has this id, queryOne returns null
            // and the tcvat_nsrxx default is kept instead of failing.
            QFilter filter = new QFilter("id", "=", templateId);
            DynamicObject object = QueryServiceHelper.queryOne("bdtaxr_template_main", "type.maintable", new QFilter[] { filter });
            if (object!=null){
                maintable = object.getString("type.maintable");
            }
        }
        return createHandler(maintable);
    }
}
