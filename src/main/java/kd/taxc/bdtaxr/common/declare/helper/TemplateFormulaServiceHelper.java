/*
 * Static entry points for template metadata and formula work. The metadata getters call the bdtaxr
 * TemplateService through DispatchServiceHelper.invokeBizService and cast the returned object to
 * the expected map type. The calculation and dynamic-row methods create a new
 * TemplateFormulaSerivce on each call. They return an empty result without calling it when the
 * request model or its template id is null.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.request.FormulaRequestModel;
import kd.taxc.bdtaxr.common.declare.service.TemplateFormulaSerivce;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

public class TemplateFormulaServiceHelper {

    private static Log logger = LogFactory.getLog(TemplateFormulaServiceHelper.class);

    /**
     * 通过模板ID 获取模板元数据数据列表
     * @param templateId 模板id
     * @return
     */
    public static Map<String, String> getMetaDataListByTmpId(Long templateId) {
        // The cast is unchecked; a wrong value type in the returned map fails only when an entry
        // is read.
        return (Map<String, String>) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "TemplateService", "getMetadata", new Object[]{templateId});
    }

    public static Map<String, String> getDeclareMetadata(DeclareRequestModel requestModel) {
        // Sends the whole request model instead of a template id, so the service can select
        // metadata by request details.
        return (Map<String, String>) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "TemplateService", "getDeclareMetadata", new Object[]{requestModel});
    }

    /**
     * 通过模板id获取所有保存到表单库的字段
     * @param templateId 模板id
     * @return
     */
    public static Map<String, String> getTemplateKeys(Long templateId) {
        return (Map<String, String>) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "TemplateService", "getTemplateKeys", new Object[]{templateId});
    }

    /**
     * 通过模板id获取表单库的行key
     * @param templateId 模板id
     * @return
     */
    public static Map<String, Set<String>> getMetadataRowList(Long templateId) {
        return (Map<String, Set<String>>) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "TemplateService", "getMetadataRowList", new Object[]{templateId});
    }

    /**
     * 初始化计算
     * @param formulaRequestModel 模板计算需要的实体
     * @param metaMap 元数据MAP+缓存的隐藏字段
     * @param metaTypeMap metaMap的字段类型
     * @return
     */
    public static Map<String,String> initCal(FormulaRequestModel formulaRequestModel, Map<String,String> metaMap,Map<String, EntityField> metaTypeMap) {
    	Map<String,String> result = new HashMap<>();
    	// A null model or template id yields an empty, mutable map, never null.
    	if(null==formulaRequestModel ||null==formulaRequestModel.getTemplateId()) {
    		return result;
    	}
        TemplateFormulaSerivce formulaSerivce = new TemplateFormulaSerivce();
        // Unlike cal, initial calculation also receives the field types of metaMap.
        result = formulaSerivce.initCal(formulaRequestModel,metaMap,metaTypeMap);
        return result;
    }
    
    /**
     * 计算
     * @param formulaRequestModel 模板计算需要的实体
     * @param metaMap 元数据MAP+缓存的隐藏字段
     * @return
     */
    public static Map<String,String> cal(FormulaRequestModel formulaRequestModel, Map<String,String> metaMap) {
    	Map<String,String> result = new HashMap<>();
    	if(null==formulaRequestModel ||null==formulaRequestModel.getTemplateId()) {
    		return result;
    	}
        TemplateFormulaSerivce formulaSerivce = new TemplateFormulaSerivce();
        result = formulaSerivce.cal(formulaRequestModel,metaMap);
        return result;
    }

    /**
     * 获取动态行
     * @param formulaRequestModel  模板计算需要的实体
     * @param refresh	是否刷新
     * @param data	动态行数据表
     * @return
     */
    public static List<DynamicRowModel> getDynamicRowList(FormulaRequestModel formulaRequestModel, boolean refresh, Map<String, DynamicObjectCollection> data) {
        List<DynamicRowModel> result = new ArrayList<>();
        TemplateFormulaSerivce formulaSerivce = new TemplateFormulaSerivce();
        if(null==formulaRequestModel ||null==formulaRequestModel.getTemplateId()) {
    		return result;
    	}
        // When refresh is true, rows are rebuilt from the template and the rule params, and data
        // is ignored. When it is false, rows come from the supplied tables.
        if (refresh) {
            result = formulaSerivce.getDynamicRowList(formulaRequestModel.getTemplateId(), formulaRequestModel.getRuleParamMap());
        } else {
        	// Without stored data there is nothing to read, so the result is an empty list.
        	if(null==data) {
        		return result;
        	}
            result = formulaSerivce.getDBDynamicRowList(formulaRequestModel.getTemplateId(), data);
        }
        return result;
    }


}
