/*
 * Issues bill numbers and ids for tax declarations, and loads, computes, saves, resets and deletes
 * declaration data keyed by a declaration id (sbbid) whose main record lives in the tcvat_nsrxx
 * entity. queryData resolves the id and template. It then either runs the formula engine over
 * dynamic rows plus a freshly built main record (refresh) or reads the stored tables back into a
 * flat key map. saveData optionally takes a per-unit lock, may reset existing data, writes the map
 * to tables, then runs source saving, prepay update, draft write-back and message publishing in
 * that order. Data keys look like tcvat_nsrxx#1#billno, with the table name before the first '#'.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.db.NewObjectUtils;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.handler.QueryOrSaveDeclareHandler;
import kd.taxc.bdtaxr.common.declare.initparam.InitParamsService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.request.FormulaRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.service.DeclareService;
import kd.taxc.bdtaxr.common.dto.CodeRuleRecycleDto;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.enums.DraftMatchDeclareEnum;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.enums.tpo.ModelVersionEnum;
import kd.taxc.bdtaxr.common.helper.SourceOperateHelper;
import kd.taxc.bdtaxr.common.helper.YbnsrServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.datasynchronize.DataSynchronizeMQSender;
import kd.taxc.bdtaxr.common.mq.datasynchronize.SynchronizeParam;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * Serves as a QueryOrSaveDeclareHandler: query and save hand straight to the static queryData and
 * saveData, and savePost adds a formula check after a save.
 */
public class DeclareServiceHelper implements QueryOrSaveDeclareHandler {
    /**
     * Prefix for the distributed lock name; the entity name is appended, so number generation for
     * one entity never waits on another entity's lock.
     */
    private static final String GENERATE_SBBNO_LOCK_KEY = "GENERATE_SBBNO_";
    private static final long LOCK_TIMEOUT = 30000;
    /**
     * Key under which the declaration id is passed to the formula engine in the rule parameter
     * map.
     */
    public static final String SBBID = "sbbid";
    private static Log logger = LogFactory.getLog(DeclareServiceHelper.class);

    /**
     * 生成申报表的单据编码
     * @param entityName
     * @return
     */
    public static String generateSBBNo(String entityName){
        // Delegates with no prepared object and no org, so a blank entity object is created and
        // numbering is not org-specific.
        return generateSBBNo(entityName,null,null);
    }

    public static String generateSBBNo(String entityName,String orgId){
        return generateSBBNo(entityName,null,orgId);
    }

    /**
     * A blank entityName falls back to tcvat_nsrxx, and a null object is replaced by a new empty
     * object of that entity so the code rule has something to evaluate. Any exception, including
     * lock failure, is logged and turns into an empty string, so callers must test for "" rather
     * than catch.
     */
    public static String generateSBBNo(String entityName,DynamicObject dynamicObject,String orgId) {
        if (StringUtils.isBlank(entityName)) {
            entityName = "tcvat_nsrxx";
        }
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        }
        // Try-with-resources releases the per-entity lock on every exit, so two callers cannot
        // draw a number for the same entity at once.
        try (DLock lock = DLock.create(GENERATE_SBBNO_LOCK_KEY+entityName)) {
            lock.lock();
            // The number is taken with getNumber, and that same value is returned.
            return CodeRuleServiceHelper.getNumber(entityName, dynamicObject, orgId);
        }catch (Exception e){
            // Failure is only logged; execution falls through to the empty-string return below.
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        return "";
    }

    /**
     * 生成单据编码,并且标记，如果回收，能够获取到编码
     *
     * @param entityName
     * @param dynamicObject
     * @param orgId
     * @return
     */
    public static CodeRuleRecycleDto generateRecycleSBBNo(String entityName, DynamicObject dynamicObject, String orgId) {
        if (StringUtils.isBlank(entityName)) {
            entityName = "tcvat_nsrxx";
        }
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        }
        try (DLock lock = DLock.create(GENERATE_SBBNO_LOCK_KEY+entityName)) {
            lock.lock();
            String number = CodeRuleServiceHelper.getNumber(entityName, dynamicObject, orgId);
            return new CodeRuleRecycleDto(entityName, dynamicObject, orgId, number);
        }catch (Exception e){
            logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        // Null signals failure here, unlike the empty string returned by generateSBBNo.
        return null;
    }

    /**
     * 一次性生成多个单据号
     * @param count
     * @return
     */
    public static String[] batchGenerateSBBNos(String entityName,String orgId,int count) {
        if (StringUtils.isBlank(entityName)) {
            entityName = "tcvat_nsrxx";
        }
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(entityName);
        try (DLock lock = DLock.create(GENERATE_SBBNO_LOCK_KEY+entityName)) {
            lock.lock();
            // One single number is drawn and its value discarded before the batch of count numbers
            // is requested and returned.
            CodeRuleServiceHelper.getNumber(entityName,dynamicObject,orgId);
            return CodeRuleServiceHelper.getBatchNumber(entityName,dynamicObject,orgId, count);
        }catch (Exception e){
        }
        return new String[0];
    }

    /**
     * Draws exactly one new long id from the entity's id sequence (tcvat_nsrxx when blank) and
     * returns element 0 of the one-element array.
     */
    public static Long generateSBBId(String entityName){
        if(StringUtils.isNotBlank(entityName)){
            return DBServiceHelper.genLongIds(entityName, 1)[0];
        }else{
            return DBServiceHelper.genLongIds("tcvat_nsrxx", 1)[0];
        }
    }

    /**
     * Builds the full response for one declaration. With refresh the values are computed through
     * formulas; without it they are read from the stored tables. Id, template id, metadata, data,
     * dynamic rows and a string copy of the business parameters are set on the response.
     */
    public static DeclareResponseModel queryData(DeclareRequestModel declareModel) {
        DeclareResponseModel responseModel =new DeclareResponseModel();
        // A null request yields an empty response with no id or template.
        if (null == declareModel) {
            return responseModel;
        }
        // Reuses the request id or draws a fresh one, and writes it back onto the request so every
        // later step and the response share the same id.
        Long id = declareModel.getId() != null ? declareModel.getId() : generateSBBId(null);
        //设置 申报主键
        declareModel.setId(id);
        Map<String, String> data = new HashMap<>();
        //templateId优先使用前端设置的值
        Long templateId = declareModel.getTemplateId() != null ? declareModel.getTemplateId() : getTemplateId(declareModel);
        // If no template can be resolved, the bare response is returned, although the request
        // already carries the id set above.
        if (null == templateId) {
            return responseModel;
        }
        Map<String, String> metaMap =new HashMap<>();
        declareModel.setTemplateId(templateId);
        // Replaces the empty map created above; the template's metadata decides which tables and
        // fields take part.
        metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        declareModel.setMetaDataMap(metaMap);
        List<DynamicRowModel> dynRowList = null;
        // A null refresh flag is treated as false, so the stored data path is taken.
        if (declareModel.getRefresh() ==null) {
            // 如果不是刷新 直接查询数据即可
            declareModel.setRefresh(Boolean.FALSE);
        }
        FormulaRequestModel formulaRequest = new FormulaRequestModel();
        formulaRequest.setTemplateId(templateId);
        // 获取初始化参数
        Map<String, String> businessMap= InitParamsService.getInitParams(declareModel.getTemplateType()).buildBizParam(declareModel);
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Object> ruleParamMap = new HashMap<>();
        // The rule map gets sbbid and orgId first, then extend params, then business params.
        // Because of this order, a business parameter overwrites an extend parameter with the same
        // key. The plain paramMap receives only the business params.
        ruleParamMap.put(DeclareServiceHelper.SBBID, id);
        ruleParamMap.put("orgId", declareModel.getOrgId());
        // 将扩展参数传入公式引擎
        if(declareModel.getExtendParams() !=null && declareModel.getExtendParams().size() >0){
            ruleParamMap.putAll(declareModel.getExtendParams());
        }

        if(businessMap !=null){
            paramMap.putAll(businessMap);
            ruleParamMap.putAll(businessMap);
        }
        // maindataid is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException.
        if (declareModel.getBusinessValue("maindataid") != null) {
            ruleParamMap.put("maindataid", Long.valueOf(declareModel.getBusinessValue("maindataid")));
        }
        formulaRequest.setRuleParamMap(ruleParamMap);
        formulaRequest.setParamMap(paramMap);

        // Refresh path: dynamic rows are fetched first, because both the extra field keys and the
        // calculation depend on them.
        if (declareModel.getRefresh()) {
            //动态行数据获取
            dynRowList = TemplateFormulaServiceHelper.getDynamicRowList(formulaRequest, declareModel.getRefresh(), null);
            formulaRequest.setDynRowList(dynRowList);
            DeclareService declareService = new DeclareService();
            // Builds the main record values for this request; they feed the formula engine as its
            // data map and are merged into the result later.
            Map<String, String> nsrxxMap = new DeclareService().createYbnsr(declareModel, true);
            logger.info("nsrxxMap:"+(nsrxxMap ==null ?"null": nsrxxMap.toString()));
            //添加申报主表数据
            formulaRequest.setDataMap(nsrxxMap);
            Map<String, EntityField> typeMap = TemplateUtils.getAllFieldTypeToShow(metaMap);
            Map<String, EntityField> addedMetaTypeMap = new HashMap<>();
            // Adds field types for the extra rows of every dynamic row with more than one row. For
            // example, a key whose dynamic row has three rows gains getNewKey(key, 2) and
            // getNewKey(key, 3) with the same EntityField, so initCal knows their types.
            for (Map.Entry entry :typeMap.entrySet()) {
                String key = (String)entry.getKey();
                DynamicRowModel dyn = DynamicRowService.matchDyn(dynRowList, key);
                if (dyn != null && dyn.getRowList() !=null && dyn.getRowList().size() >1) {
                    for (int i=1;i<dyn.getRowList().size(); i++) {
                        String newKey = DynamicRowService.getNewKey(key, i+1);
                        addedMetaTypeMap.put(newKey,(EntityField) entry.getValue());
                    }
                }
            }
            if (!addedMetaTypeMap.isEmpty()) {
                typeMap.putAll(addedMetaTypeMap);
            }
            // Runs the template's formulas over the request, metadata and the extended type map,
            // producing raw values keyed like the data map.
            Map<String, String>  calMap = TemplateFormulaServiceHelper.initCal(formulaRequest, metaMap, typeMap);

            // Keeps a calculated key only if it contains '#', checkTable accepts it for this
            // metadata, and isDelKey returns false for the dynamic rows. Every other key is
            // removed before merging.
            Iterator<String> it = calMap.keySet().iterator();
            // 防止特殊数据混淆
            while (it.hasNext()) {
                String t = it.next();
                if (!StringUtil.isEmpty(t) && t.contains("#") && declareService.checkTable(metaMap, t) ){
                   if (!declareService.isDelKey(dynRowList, t)) {
                       continue;
                   }
                }
                it.remove();
            }
            data.putAll(calMap);
            // Main record values are put after the calculated ones, so they win on a shared key.
            // addDefaultData then fills only keys that are still missing.
            if(nsrxxMap !=null){
                data.putAll(nsrxxMap);
            }

            //增加一次补充数据
            addDefaultData(data,metaMap,dynRowList,templateId);
        } else {
            // Non-refresh path: the stored tables are read by id, dynamic rows are rebuilt from
            // those tables, and the flat data map is produced from them.
            Map<String, DynamicObjectCollection> map = YbnsrService.queryYbnsrTable(String.valueOf(declareModel.getId()), metaMap);
            formulaRequest.setParamMap(paramMap);
            dynRowList = TemplateFormulaServiceHelper.getDynamicRowList(formulaRequest, declareModel.getRefresh(), map);
            data = MapToTableUtils.tableToMap(map, metaMap);
        }
        responseModel.setId(id);
        responseModel.setTemplateId(templateId);
        responseModel.setMetaDataMap(metaMap);
        responseModel.setData(data);
        responseModel.setDynRowList(dynRowList);

        // Converts parameter values to strings. A null value throws inside the try, is logged, and
        // that entry is left out instead of failing the query.
        Map<String, String> param = new HashMap<>();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            try {
                param.put(entry.getKey(), entry.getValue().toString());
            }catch (Exception e) {
                logger.error("Illigal params:" +e);
            }
        }
        responseModel.setParamMap(param);
        return responseModel;
    }


    /**
     * 添加默认数值，数据中缺少的金额字段补充0 避免计算错误
     * @param data
     * @param metaMap
     * @param dynRowList
     * @param templateId
     */
    private static void addDefaultData(Map<String, String> data, Map<String, String> metaMap, List<DynamicRowModel> dynRowList,Long templateId) {
        Map<String, String> dynTableMap=new HashMap<>();
        // 动态行所在的表不补充默认值
        if(dynRowList !=null){
            for(DynamicRowModel dynamicRowModel:dynRowList){
                String dynRowNo = dynamicRowModel.getDynRowNo();
                // Only the table part of the dynamic row number is kept; the map is used as a set
                // of table names.
                String tableName = dynRowNo.split("#")[0];
                dynTableMap.put(tableName,tableName);
            }
        }
        Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(metaMap);
        Map<String, Set<String>> metadataRowList = TemplateFormulaServiceHelper.getMetadataRowList(templateId);

        // Row sets are grouped per table for the template and used only for the detail entity
        // below.
        entityFieldMap.entrySet().stream().forEach(v->{
            String key = v.getKey();
            String[] split = key.split("#");
            String tableName1 = split[0];
            EntityField fieldType = v.getValue();
            if ("Decimal".equals(fieldType.getFieldType()) && !data.containsKey(key) && !dynTableMap.containsKey(tableName1)){
                //实体没有的字段
                Set<String> formulaRows = metadataRowList.get(tableName1);
                // 明细实体行序号判断是否存在
                if ("tctb_declare_entry".equals(tableName1)) {
                    // For the detail entity, a key such as tctb_declare_entry#3#x gives the prefix
                    // tctb_declare_entry#3#, and the zero is added only if the template defines
                    // that row.
                    String prefix = split[0]+"#"+split[1]+"#";
                    // 只补充模板实体行的默认值
                    if (formulaRows.contains(prefix)) {
                        data.put(key, TemplateUtils.dataFormatPreSave("0",fieldType));
                    }
                } else {
                    // 非明细，直接设置0
                    data.put(key, TemplateUtils.dataFormatPreSave("0",fieldType));
                }

            }
        });
    }

    /**
     * Returns whatever saveData returns, which is always an empty map; failures surface as
     * exceptions.
     */
    @Override
    public Map<String, String> save(DeclareRequestModel declareRequest, Map<String, String> newData, Map<String, String> oldData, Map<String, String> metaMap) {
        return saveData(declareRequest,newData,oldData,metaMap);
    }

    /**
     * Calls the remote FormulaService.checkFormulasNew with the request and the response's data,
     * parameters and dynamic rows. The returned check results are then stored as risk items under
     * the response id. It requires responseModel.getId() to be set.
     */
    @Override
    public void savePost(DeclareRequestModel requestModel, DeclareResponseModel responseModel) {
        List<Map<String, String>> checkFormulaList =  (List<Map<String, String>> )DispatchServiceHelper.invokeBizService("taxc", "bdtaxr",
        "FormulaService", "checkFormulasNew", new Object[]{requestModel, responseModel.getData(), responseModel.getParamMap(),responseModel.getDynRowList()});
        // 存入风险提示表
        DeclareService declareService = new DeclareService();
        // Passes null and the fixed value 2 through to saveRiskItem as given.
        declareService.saveRiskItem(responseModel.getId().toString(),checkFormulaList,null,2);
    }

    @Override
    public DeclareResponseModel query(DeclareRequestModel declareModel) {
        return queryData(declareModel);
    }


    /**
     * Writes one declaration's flat key map to its tables and then runs the follow-up steps. When
     * the request carries a unique key, the existing main record is looked up by org, template
     * type, period and extend params. Otherwise it is looked up by the request id.
     */
    public static Map<String, String> saveData(DeclareRequestModel declareRequest,Map<String, String> newData,Map<String, String> oldData,Map<String, String> metaMap) {
        Map<String, String>  result=new HashMap<>();
        // Without a request, an id or new data, nothing is written and an empty map is returned.
        if (null == declareRequest || null == declareRequest.getId() || null == newData) {
            return result;
        }
        DynamicObject declareObj =null;
        Long id = declareRequest.getId();
        DLock lock =null;
        String unitKey = declareRequest.getUniKey();
        // The lock is non-blocking: if another save holds the same unique key, this call fails at
        // once with a business exception instead of waiting.
        if (StringUtil.isNotBlank(unitKey)) {
            lock = DLock.create(unitKey);
            boolean getLock = lock.tryLock();
            if (!getLock) {
                // 如果被其他人员加锁，不能保存
                throw new KDBizException(ResManager.loadKDString("存在正在保存的同组织属期的报表，请稍后重试。", "DeclareServiceHelper_0", "taxc-bdtaxr-common", new Object[0]));
            }
            if (EmptyCheckUtils.isNotEmpty(declareRequest.getExtendParams())) {
                logger.info("YbnsrServiceHelper.queryYbnsrWithEx，ExtendParams:{}", declareRequest.getExtendParams().toString());
            }
            if (EmptyCheckUtils.isNotEmpty(declareRequest.getExtendParams())) {
                logger.info("YbnsrServiceHelper.queryYbnsrWithEx，ExtendParams:{}", declareRequest.getExtendParams().toString());
            }
           // The lock is released here by hand, because the finally block below that normally
           // releases it has not been entered yet.
           try {
               declareObj =  YbnsrServiceHelper.queryYbnsrWithEx(String.valueOf(declareRequest.getOrgId()), declareRequest.getTemplateType(),
                    declareRequest.getSkssqq(), declareRequest.getSkssqz(), declareRequest.getExtendParams());
           } catch (RuntimeException e) {
               lock.unlock();
               throw e;
           }
        } else {
            // Without a unique key no lock is taken, and the main record is found by id alone.
            QFilter qFilter = new QFilter("id", "=", id);
             declareObj = QueryServiceHelper.queryOne("tcvat_nsrxx", "*",new QFilter[]{qFilter});
        }
        // From here the finally block releases the lock on success and on failure.
        try {
            boolean isCreate=false;
            // isCreate is set when an existing main record was found; it is only logged, under the
            // name isUpdate.
            if (declareObj != null) {
                isCreate = true;
                // Refreshing an existing record in edit mode adopts that record's id and bill
                // number into the request and new data. It then clears its other data and rebuilds
                // oldData from the re-read main record only, so the save compares against a reset
                // state.
                if (declareRequest.getRefresh() && "edit".equals(declareRequest.getOperation())) {
                    // 先删除表数据并重新赋值
                    logger.info("进来重置！");
                    Long sbbId = declareObj.getLong("id");
                    declareRequest.setId(sbbId);
                    newData.put(NewObjectUtils.getIdByKey("tcvat_nsrxx"), String.valueOf(sbbId));
                    String billnoKey = "tcvat_nsrxx#1#billno";
                    newData.put(billnoKey, declareObj.getString("billno"));
                    resetBySbbId(declareRequest);
                    // 重新获取oldData值
                    Map<String, DynamicObjectCollection> data = new HashMap<>();
                    DynamicObjectCollection temp = new DynamicObjectCollection();
                    // Re-read after the reset, so oldData reflects the main record as it is now
                    // stored.
                    declareObj = QueryServiceHelper.queryOne("tcvat_nsrxx", "*",  new QFilter[]{new QFilter("id", "=", sbbId)});
                    temp.add(declareObj);
                    data.put("tcvat_nsrxx", temp);
                    Map<String, String> map = MapToTableUtils.tableToMap(data, declareRequest.getTemplateType());
                    oldData = map;
                }
            }else{
                // No existing record: an empty oldData makes every new value count as an insert.
                oldData = new HashMap<>();
            }
            logger.info("DeclareServiceHelper.saveData，isUpdate:{}",isCreate);
            Map<String, String> tempMap = new HashMap(16);
            // Only keys containing '#' (table#row#field form) are passed on to the table writer;
            // any other key is dropped.
            newData.forEach((k, v) -> {
                if (k.contains("#")) {
                    tempMap.put(k, v);
                }
            });
            newData = tempMap;

            String skssqqStr = declareRequest.getSkssqq();
            String skssqzStr = declareRequest.getSkssqz();
            // The period strings must be yyyy-MM-dd. Any exception here, whether from parsing or
            // thrown by the dated mapToTable call itself, leads to the undated mapToTable call
            // below.
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd" );
            try {
                Date skssqq = format.parse( skssqqStr );
                Date skssqz = format.parse( skssqzStr );
                DataSaveService.mapToTable("tcvat_nsrxx", newData,oldData,metaMap,skssqq,skssqz, declareRequest.getOrgId());
            } catch (Exception e) {
                logger.error("所属期始，所属期止获取失败。skssqqStr："+  skssqqStr + "skssqzStr" + skssqzStr ,  e);
                // Same write without period dates and org.
                DataSaveService.mapToTable("tcvat_nsrxx", newData,oldData,metaMap);
                e.printStackTrace();
            }
        } catch (Exception e) {
            logger.error("保存失败:" + e.getMessage(), e);
            // Logged and rethrown, so the follow-up steps below run only after a successful write.
            throw e;
        } finally {
            if (lock !=null) {
                lock.unlock();
            }
        }
        // Follow-up steps run after the lock is released, in this order: source entity save,
        // prepay bill update, draft write-back, then synchronization messages.
        SourceOperateHelper.saveSourceEntity(declareRequest.getTemplateType(),declareRequest.getId().toString());
        DataSaveService.updatePrepayBill(declareRequest);
        // 反写底稿的申报状态
        revWriteDraft(declareRequest);
        synchronizeEntryData(declareRequest);
        return result;
    }

    /**
     * Publishes the save. It sends a data sync message for the id, template type and org, then
     * loads the main record to send a taxable list message with its period dates, then fires a
     * main-change event with MODEL2 and SAVE. The main record must exist, since its dates are read
     * without a null check.
     */
    private static void synchronizeEntryData(DeclareRequestModel declareRequest){
        logger.info("synchronizeEntryData enter.");
        Long sbbid = declareRequest.getId();
        SynchronizeParam param = new SynchronizeParam(sbbid,declareRequest.getTemplateType(), declareRequest.getOrgId());
        DataSynchronizeMQSender.sendMessage(param);

        DynamicObject nxxObj = BusinessDataServiceHelper.loadSingle(sbbid, "tcvat_nsrxx");
        DeclareMQSender.sendTaxableListMQ(nxxObj,nxxObj.getDate("skssqq"),nxxObj.getDate("skssqz"),DeclareMQType.DECLARE.name(),DeclareMQEvent.SAVE.name());

        DeclareMainServiceHelper.fireDeclareMainChangeEvent(Collections.singletonList(sbbid),Collections.singletonList(nxxObj)
                , ModelVersionEnum.MODEL2, DeclareOperationEnum.SAVE,"bdtaxr",null);
    }

    /**
     * 申报表保存后，将同所属期、组织、申报类型的底稿数据变更为“已申报”，并且记录申报单编号
     * @param requestModel
     */
    private static void revWriteDraft(DeclareRequestModel requestModel){

        // Marks the matching tax-filing draft as declared after a save. Only the listed template
        // types are handled. The draft must match the same period, org and mapped draft type, with
        // purpose nssb and isdeclare "0". Errors are logged and never fail the save.
        String templateType= requestModel.getTemplateType();
        try {
            List<String> declareTypes = Arrays.asList(
                    "qysdsjb",
                    "qysds_hdzs_jb",
                    "qysdsnb",
                    "qysdsnb_fzjg",
                    "qysds_hdzs_nb",
                    "zzsybnsr",
                    "zzsxgmnsr",
                    "zzsybnsr_ybhz",
                    "zzsybnsr_yz_zjg",
                    "zzsybnsr_hz_zjg"
            );
            // Other template types leave drafts unchanged.
            if (!declareTypes.contains(templateType)) {
                return;
            }
            // The draft template type is derived from the declaration type; dates are converted
            // from the request's period strings.
            DynamicObject object = BusinessDataServiceHelper.loadSingle("tctb_draft_main","id,isdeclare,sbbno",
                    new QFilter[]{
                    new QFilter("startdate", "=",  DateUtils.stringToDate(requestModel.getSkssqq())),
                    new QFilter("enddate", "=", DateUtils.stringToDate(requestModel.getSkssqz())),
                    new QFilter("org", "=", requestModel.getOrgId()),
                    new QFilter("draftpurpose", "=", "nssb"),
                    new QFilter("isdeclare", "=", "0"),
                    new QFilter("templatetype", "=", DraftMatchDeclareEnum.getDraftByDeclare(requestModel.getTemplateType())),
            });
            if(object!= null){
                object.set("isdeclare","1");
                object.set("sbbno", requestModel.getBillNo());
                // With no bill number on the request, the number is looked up from the stored main
                // record for the same org, period and type, and may end up null.
                if(StringUtil.isEmpty(requestModel.getBillNo())){
                    object.set("sbbno", getDeclareBillno(requestModel.getOrgId(), requestModel.getSkssqq(), requestModel.getSkssqz(), requestModel.getTemplateType()));
                }
                SaveServiceHelper.save(new DynamicObject[]{object});
            }
        }
        catch (Exception e){
            // Logged at info level only; the caller keeps going.
            logger.info("底稿反写申报表是否申报字段失败,失败原因："+e.getMessage(),  e);
        }
    }

    /**
     * Returns the billno of a tcvat_nsrxx record matching org, period start and end and type. It
     * returns null when no such record exists.
     */
    private static String getDeclareBillno(Long orgid, String startdate, String enddate, String templatetype) {
        DynamicObject declare = QueryServiceHelper.queryOne("tcvat_nsrxx", "billno",
                new QFilter[] {
                        new QFilter("org", "=", orgid),
                        new QFilter("skssqq", "=", DateUtils.stringToDate(startdate)),
                        new QFilter("skssqz", "=", DateUtils.stringToDate(enddate)),
                        new QFilter("type", "in", templatetype)
                });
        if (declare == null) {
            return null;
        }
        return declare.getString("billno");
    }
    /**
     * 删除申请的所有数据
     * @param sbbId
     */
    public static void deleteBySbbId(Long sbbId) {
        // A null id is ignored; otherwise all declaration tables for the id are deleted through
        // YbnsrService.
        if (sbbId != null) {
            YbnsrService.deleteYbnsrTable(sbbId.toString());
        }
    }

    /**
     * 重置申请的所有数据
     * @param declareModel
     */
    public static void resetBySbbId(DeclareRequestModel declareModel) {
        // Clears a declaration's data in one of two ways, chosen by the template type's sync
        // setting. "0" deletes the rows of each entity in the request's metadata except the main
        // record. Any other value resets through YbnsrService with the template stored on the main
        // record.
        if (declareModel != null && declareModel.getId() != null) {
            //按申报类型获取同步方式
            String routeConfig =(String)DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_SYNC_TYPE_BY_TEMPLATE_TYPE, declareModel.getTemplateType());
            // This branch needs getMetaDataMap() to be non-null, since its keys name the entities
            // to delete from.
            if ("0".equals(routeConfig)) {
                // 删除主表以外的数据
                deleteDeclareData(declareModel.getId(), new ArrayList<>(declareModel.getMetaDataMap().keySet()));
            }else{
                // The main record must exist here, because its templateid is read directly.
                DynamicObject declareMain = BusinessDataServiceHelper.loadSingle(declareModel.getId(),"tcvat_nsrxx");
                String templateId = declareMain.getString("templateid");
                // When the stored template id is empty, it is resolved again from the request's
                // period and type.
                if (StringUtil.isEmpty(templateId)) {
                    templateId = String.valueOf(getTemplateId(declareModel));
                }
                YbnsrService.resetYbnsrTable(String.valueOf(declareModel.getId()),templateId);
            }
        }
    }

    /**
     * 删除申报表关联的实体数据
     *
     */
    private static void deleteDeclareData(Long sbbid,List<String> metaData) {
        // Entities listed in LONG_SBBID_ENTITIES are filtered with the Long id, while all others
        // use this string form. tcvat_nsrxx is skipped unless it is in that list, and a null list
        // deletes nothing.
        QFilter qFilter = new QFilter("sbbid", "=", String.valueOf(sbbid));
        if (metaData != null) {
            for (String t : metaData) {
                if(DeclareConstant.LONG_SBBID_ENTITIES.contains(t)){
                    logger.info("删除nxx表以外的数据");
                    //特殊sbbid 场景
                    DeleteServiceHelper.delete(t, new QFilter[]{new QFilter("sbbid","=",sbbid)});
                }else if(!"tcvat_nsrxx".equals(t)){
                    logger.info("删除nxx表以外的数据");
                    DeleteServiceHelper.delete(t, new QFilter[]{qFilter});
                }
            }
        }
    }

    /**
     * Needs a request with period start, period end and template type all non-blank; otherwise
     * null, which callers treat as having no template.
     */
    public static Long getTemplateId(DeclareRequestModel declareModel) {
        if (null != declareModel && !StringUtils.isBlank(declareModel.getSkssqq()) && !StringUtils.isBlank(declareModel.getSkssqz()) && !StringUtils.isBlank(declareModel.getTemplateType())) {
            return new DeclareService().getTemplateId(declareModel);
        }
        return null;
    }

    /**
     * 是否存在
     * @param sbbid
     * @return
     */
    public static boolean exists(String sbbid) {
        // A blank id gives false; a non-numeric id throws NumberFormatException from
        // Long.parseLong.
        if(EmptyCheckUtils.isNotEmpty(sbbid)){
           return QueryServiceHelper.exists("tcvat_nsrxx", Long.parseLong(sbbid));
        }
        return false;
    }

    /**
     * Queries share plans for the orgs, category, taxation system and date range. "sjjt" sets the
     * first flag to true and "nssb" the second, case-insensitively; any other type passes null for
     * both. The first plan whose rule has isdimprovision set is returned, or null if none.
     */
    public static DynamicObject queryOneProvisionPlan(List<Long> orgIdList, Date startDate, Date endDate, Long categoryId,
                                                      Long taxationsysId, String draftType) {
        TaxResult<DynamicObjectCollection> result = ProvisionSharePlanDataServiceHelper.
                querySharePlanByOrgIdsAndCategoryIdAndDateRange(orgIdList, categoryId, taxationsysId, startDate, endDate,
                        "sjjt".equalsIgnoreCase(draftType) ? true : null,
                        "nssb".equalsIgnoreCase(draftType) ? true : null);
        // Failed or empty results give null just like no match.
        if (ObjectUtils.isNotEmpty(result) && result.isSuccess() && ObjectUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> data = result.getData();
            if (!CollectionUtils.isEmpty(data)) {
                for (DynamicObject datum : data) {
                    if (datum.getBoolean("ruleentity.rule.isdimprovision")) {
                        return datum;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up the plan with category and taxation system id 1 for a single org parsed from orgid.
     * It sets accrualplan on the given object to the plan's ruleentity.rule, or clears it to null
     * when no plan matches.
     */
    public static void setAccrualPlanId(String orgid, String startdate, String enddate, String draftpurpose,DynamicObject object) {
        DynamicObject provisionSharePlanObj = queryOneProvisionPlan(Collections.singletonList(Long.valueOf(orgid)), DateUtils.stringToDate(startdate),
                DateUtils.stringToDate(enddate), 1L, 1L, draftpurpose);
        if (null != provisionSharePlanObj) {
            object.set("accrualplan", provisionSharePlanObj.getString("ruleentity.rule"));
        } else {
            object.set("accrualplan", null);
        }
    }

}
