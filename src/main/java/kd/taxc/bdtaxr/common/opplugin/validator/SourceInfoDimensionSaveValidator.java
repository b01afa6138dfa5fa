/*
 * Checks, on save, the dimension fields of tax records against the accrual and tax plans of each
 * record's tax organisation. validate first looks up one tax plan per organisation for today. It
 * then works out each record's period, loads the accrual plans for that period and passes the
 * record, or each of its entry rows, to checkdimension. checkdimension adds error messages, fills
 * the business dimension id from the organisation's mapping and clears account-organisation and
 * business-dimension fields that neither plan requires. A true result from checkdimension stops
 * further checks for that record.
 */
package kd.taxc.bdtaxr.common.opplugin.validator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.constant.AccrualConstant;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.helper.tctb.orgmapping.TaxcOrgMappingDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

/**
 * The validator holds no state between runs except the two constructor values, so one instance can
 * be reused for records of the same tax category.
 */
public class SourceInfoDimensionSaveValidator extends AbstractValidator {

    /**
     * Tax category id sent to every plan and mapping query; it is also compared with
     * BaseTaxCategory.YHS to choose the entry-row path.
     */
    private Long taxTypeId;
    /**
     * Name of the property holding the tax organisation on the validated object; the one-argument
     * constructor keeps "org".
     */
    private String org = "org";

    public SourceInfoDimensionSaveValidator(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    /**
     * Use this constructor when the tax organisation is stored under a property other than "org".
     */
    public SourceInfoDimensionSaveValidator(Long taxTypeId,String org) {
        this.taxTypeId = taxTypeId;
        this.org = org;
    }

    @Override
    public void validate() {
        // Records without an organisation are left out here and skipped again in the main loop, so
        // they are never checked.
        List<Long> orgIds = Arrays.stream(this.dataEntities).filter(d -> d.getDataEntity().getDynamicObject(org) != null).map(d -> d.getDataEntity().getDynamicObject(org).getLong("id")).collect(Collectors.toList());

        // 查询当前组织下的计税方案
        Map<Long,DynamicObject> orgTaxProvisionPlanMap = new HashMap<>(8);
        // One query per organisation; an organisation with no tax plan gets no map entry, so
        // checkdimension sees a null tax plan for it.
        for (Long orgId : orgIds) {
            // The date range is today to today, so only tax plans in force now count, whatever the
            // record's period; only the first returned plan is kept.
            List<DynamicObject> taxtionResult = (List)ProvisionSharePlanDataServiceHelper.queryTaxSharePlanByOrgIdsAndCategoryIdAndDateRange(Collections.singletonList(orgId), taxTypeId, AccrualConstant.TAXSYSTEM_CHINA,new Date(),new Date()).getData();
            if (!CollectionUtils.isEmpty(taxtionResult)) {
                orgTaxProvisionPlanMap.put(orgId,taxtionResult.get(0));
            }

        }

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject currentObj = dataEntity.getDataEntity();
            if (currentObj.getDynamicObject(org) == null) {
                continue;
            }
            long orgid = currentObj.getDynamicObject(org).getLong("id");
            // Period defaults to today and is replaced only when the object has both skssqq and
            // skssqz.
            Date skssqq = new Date();
            Date skssqz = new Date();
            if (currentObj.containsProperty("skssqq") && currentObj.containsProperty("skssqz")) {
                skssqq = currentObj.getDate("skssqq");
                skssqz = currentObj.getDate("skssqz");
            }

            //印花税来源信息的数据来源为fromacc时不处理
            if(BaseTaxCategory.YHS.equals(taxTypeId)){
                String entityName = currentObj.getDataEntityType().getName();
                if(currentObj.containsProperty("datasource") && "tcret_yhs_tax_source_info".equals(entityName)){
                    String datasource = currentObj.getString("datasource");
                    // A skipped record gets no error and no field clearing.
                    if("fromacc".equals(datasource))
                        continue;
                }
            }

            // For this category, each entry row is checked on its own, with the header record
            // still used for error messages and entity-type tests.
            if (BaseTaxCategory.YHS.equals(taxTypeId) && currentObj.containsProperty("entryentity")) {
                DynamicObjectCollection entryentityList =  currentObj.getDynamicObjectCollection("entryentity");
                for (DynamicObject object : entryentityList) {
                    // The assignment changes the shared period variables, so a later row whose
                    // header is not "acsb" could not occur, but each "acsb" row narrows the period
                    // to its own voucher date, e.g. a row dated on one day makes the query cover
                    // that day only.
                    if("acsb".equals(currentObj.getString("declaretype")))
                        skssqq = skssqz = object.getDate("voucherdate");

                    // The accrual plan query is repeated for every row because the period can
                    // change per row; it covers all organisations of the batch, not just this one.
                    DynamicObjectCollection data = (DynamicObjectCollection)ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryIdAndDateRange(orgIds, taxTypeId, AccrualConstant.TAXSYSTEM_CHINA, skssqq, skssqz).getData();
                    // When two plans report the same organisation, the merge function keeps the
                    // first one met.
                    Map<Long, DynamicObject> orgProvisionPlanMap = (Map)data.stream().collect(Collectors.toMap(d -> d.getLong("orgentity.org"), d -> d, (k, v) -> k));
                    // A true result ends the check of this entity; later entities are still checked.
                    if (checkdimension(dataEntity, object, orgid, skssqq, skssqz, orgProvisionPlanMap, orgTaxProvisionPlanMap)) {
                        break;
                    }
                }
            }else {
                // Any other record is checked once as a whole, with the period taken from its own
                // fields or today.
                DynamicObjectCollection data = (DynamicObjectCollection)ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryIdAndDateRange(orgIds, taxTypeId, AccrualConstant.TAXSYSTEM_CHINA, skssqq, skssqz).getData();
                Map<Long, DynamicObject> orgProvisionPlanMap = (Map)data.stream().collect(Collectors.toMap(d -> d.getLong("orgentity.org"), d -> d, (k, v) -> k));
                if (checkdimension(dataEntity, currentObj, orgid, skssqq, skssqz, orgProvisionPlanMap, orgTaxProvisionPlanMap)) {
                    continue;
                }
            }
        }
    }

    /**
     * Returns true only after adding an error that stops the check of this entity. The business-dimension
     * mismatch errors are added while still returning false. When a plan does not require a field,
     * the field is cleared on the object.
     */
    private boolean checkdimension(ExtendedDataEntity dataEntity, DynamicObject currentObj, long orgid, Date skssqq, Date skssqz, Map<Long, DynamicObject> orgProvisionPlanMap, Map<Long, DynamicObject> orgTaxProvisionPlanMap) {
        // Either plan may be null; a null plan means its block below is skipped and its
        // requirements do not apply.
        DynamicObject provisionPlan = orgProvisionPlanMap.get(orgid);
        DynamicObject taxprovisionPlan = orgTaxProvisionPlanMap.get(orgid);
        //核算组织分维度校验
        Date now = new Date();
        if(provisionPlan != null){
            // With isdimprovision false, the accrual plan adds no checks and clears nothing here.
            boolean isdimprovision = provisionPlan.getBoolean("ruleentity.rule.isdimprovision");
            String provisiondimension = provisionPlan.getString("ruleentity.rule.provisiondimension");
            if(isdimprovision){
                if(provisiondimension.contains("accountorg")){
                    //判断核算组织是否为空
                    long accountOrgId = 0L;
                    if (currentObj.containsProperty("accountorg")){
                        accountOrgId = currentObj.getLong("accountorg.id");
                    }
                    // When both accountorg and accorg exist, accorg wins: with accountorg.id 100
                    // and accorg.id 200 the value checked is 200.
                    if (currentObj.containsProperty("accorg")){
                        accountOrgId = currentObj.getLong("accorg.id");
                    }
                    if(accountOrgId == 0L){
                        addErrorMessage(dataEntity, ResManager.loadKDString("计提方案分维度计提已打开，核算组织为必录字段。", "SourceInfoDimensionSaveValidator_0", "taxc-bdtaxr-common",new Object[0]));
                        return true;
                    }
                    //校验纳税组织与核算组织的关系
                    List<Long> accountOrgs = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(orgid),now,now);
                    if(EmptyCheckUtils.isEmpty(accountOrgs) || !accountOrgs.contains(accountOrgId)){
                        addErrorMessage(dataEntity, ResManager.loadKDString("税务组织与核算组织不匹配，请重新填写。", "SourceInfoDimensionSaveValidator_4", "taxc-bdtaxr-common",new Object[0]));
                        return true;
                    }
                }else{
                    // Clearing waits on the tax plan being absent because that plan may still
                    // require the account organisation.
                    if(taxprovisionPlan == null){
                        if (currentObj.containsProperty("accountorg")) {
                            currentObj.set("accountorg",null);
                        }
                        if (currentObj.containsProperty("accorg")) {
                            currentObj.set("accorg",null);
                        }
                    }
                }

                //业务维度分维度校验
                boolean yhsSource = Arrays.asList("tcret_yhs_tax_account", "tcret_yhs_tax_source_info").contains(dataEntity.getDataEntity().getDataEntityType().getName());
                boolean yhsFwdJs = Arrays.asList("tcret_yhs_tax_account_add", "tcret_yhssycj_add_hand").contains(dataEntity.getDataEntity().getDataEntityType().getName());
                // These two entity types keep their business dimension in busdimension and only
                // need it filled.
                if(yhsFwdJs && provisiondimension.contains("businessdimension")){
                    if(currentObj.get("busdimension") == null){
                        addErrorMessage(dataEntity, ResManager.loadKDString("计提方案分维度计提已打开，业务维度必须填写。", "SourceInfoDimensionSaveValidator_7", "taxc-bdtaxr-common",new Object[0]));
                        return true;
                    }
                }else {
                    // Other entity types need both the dimension type and the dimension value
                    // before the value is matched against the mapping.
                    if (!yhsFwdJs && provisiondimension.contains("businessdimension")) {
                        if(currentObj.get("bizdimensionname") == null || currentObj.get("bizdimensiontype") == null){
                            addErrorMessage(dataEntity, ResManager.loadKDString("计提方案分维度计提已打开，业务维度和业务维度值必须填写。", "SourceInfoDimensionSaveValidator_1", "taxc-bdtaxr-common",new Object[0]));
                            return true;
                        }
                        if(currentObj.get("bizdimensionname") != null || currentObj.get("bizdimensiontype") != null){
                            DynamicObject bizdimensiontype = currentObj.getDynamicObject("bizdimensiontype");
                            String id = bizdimensiontype.getString("id");
                            List<Map<String, Object>> mappingDatas = (List) TaxcOrgMappingDataServiceHelper.getOrgMappingInfoByOrgIdAndCategoryId(orgid, taxTypeId, skssqq, skssqz).getData();
                            // showAll turns true only when this organisation's mapping for the
                            // chosen type has a detail list in which every row is marked
                            // isdefault; e.g. two rows both true leave nothing after the filter,
                            // so the value match is skipped.
                            boolean showAll = false;
                            if (kd.bos.util.CollectionUtils.isNotEmpty(mappingDatas)) {
                                Optional<Map<String, Object>> mappingInfoOp = mappingDatas.stream()
                                        .filter(item -> id.equals(((Map) item).get("mappingMeta"))).findFirst();
                                if (mappingInfoOp.isPresent()) {
                                    Map<String, Object> info = mappingInfoOp.get();
                                    List<Map<String, Object>> detailList = (List<Map<String, Object>>) info.get("detail");
                                    if (kd.bos.util.CollectionUtils.isNotEmpty(detailList)) {
                                        List<Map<String, Object>> detailListNew = detailList.stream().filter(e -> !((Boolean) e.get("isdefault"))).collect(Collectors.toList());
                                        if (kd.bos.util.CollectionUtils.isEmpty(detailListNew))
                                            showAll = true;
                                    }
                                }
                            }
                            // The value match looks up mapping rows keyed by the dimension type id
                            // and compares each row's businessname with the entered value.
                            if (!showAll) {
                                Map<String, List<Map<String, Object>>> map = (Map) TaxcOrgMappingDataServiceHelper.getOrgMappingByOrgIdAndCategoryId(orgid, taxTypeId, skssqq, skssqz).getData();
                                if (EmptyCheckUtils.isNotEmpty(map) && EmptyCheckUtils.isNotEmpty(map.get(id))) {
                                    List<Map<String, Object>> maps = map.get(id);
                                    Object bizdimensionname = currentObj.get("bizdimensionname");
                                    Optional<Map<String, Object>> businessname = maps.stream().filter(e -> e.get("businessname").equals(bizdimensionname)).findFirst();
                                    // For the tcret_yhs_tax_account and tcret_yhs_tax_source_info
                                    // types no id is filled and a failed match raises no error.
                                    if (!yhsSource) {
                                        if (businessname.isPresent()) {
                                            currentObj.set("bizdimensionid", businessname.get().get("businessid"));
                                        } else {
                                            // This error and the one below do not end the check,
                                            // so the tax plan block still runs and may add more
                                            // errors.
                                            addErrorMessage(dataEntity, ResManager.loadKDString("业务维度与业务维度值不匹配，请重新填写。", "SourceInfoDimensionSaveValidator_2", "taxc-bdtaxr-common", new Object[0]));
                                        }
                                    }
                                } else {
                                    addErrorMessage(dataEntity, ResManager.loadKDString("税务组织与业务维度不匹配，请重新填写。", "SourceInfoDimensionSaveValidator_3", "taxc-bdtaxr-common", new Object[0]));
                                }
                            }
                        }
                    }else{
                        // Reached when the accrual plan does not use the business dimension, so
                        // stale values are removed before saving.
                        currentObj.set("bizdimensionname",null);
                        currentObj.set("bizdimensiontype",null);
                        currentObj.set("bizdimensionid",null);
                    }
                }
            }
        }
        // The tax plan repeats the account-organisation rule with its own message, so a record can
        // be checked twice when both plans require it.
        if(taxprovisionPlan != null){
            String taxdimension = taxprovisionPlan.getString("ruleentity.rule.provisiondimension");
            if(taxdimension.contains("accountorg")){
                //判断核算组织是否为空
                long accountOrgId = 0L;
                if (currentObj.containsProperty("accountorg")){
                    accountOrgId = currentObj.getLong("accountorg.id");
                }
                if (currentObj.containsProperty("accorg")){
                    accountOrgId = currentObj.getLong("accorg.id");
                }
                if(accountOrgId == 0L){
                    addErrorMessage(dataEntity, ResManager.loadKDString("计税方案分维度计税已打开，核算组织为必录字段。", "SourceInfoDimensionSaveValidator_5", "taxc-bdtaxr-common",new Object[0]));
                    return true;
                }
                //校验纳税组织与核算组织的关系
                List<Long> accountOrgs = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(orgid),now,now);
                if(EmptyCheckUtils.isEmpty(accountOrgs) || !accountOrgs.contains(accountOrgId)){
                    addErrorMessage(dataEntity, ResManager.loadKDString("税务组织与核算组织不匹配，请重新填写。", "SourceInfoDimensionSaveValidator_4", "taxc-bdtaxr-common",new Object[0]));
                    return true;
                }
            }else{
                // Account organisation is cleared only if no accrual plan exists, since an accrual
                // plan may need it.
                if(provisionPlan == null){
                    if (currentObj.containsProperty("accountorg")) {
                        currentObj.set("accountorg",null);
                    }
                    if (currentObj.containsProperty("accorg")) {
                        currentObj.set("accorg",null);
                    }
                }
            }
            // Without an accrual plan nothing can require the business dimension, so its three
            // fields are emptied.
            if(provisionPlan == null){
                currentObj.set("bizdimensionname",null);
                currentObj.set("bizdimensiontype",null);
                currentObj.set("bizdimensionid",null);
            }
        }
        // With neither plan, every dimension field is emptied and the record passes.
        if (provisionPlan == null && taxprovisionPlan == null) {
            if (currentObj.containsProperty("accountorg")) {
                currentObj.set("accountorg", null);
            }
            if(currentObj.containsProperty("accorg")){
                currentObj.set("accorg",null);
            }
            currentObj.set("bizdimensionname",null);
            currentObj.set("bizdimensiontype",null);
            currentObj.set("bizdimensionid",null);
        }
        // False also covers records that got only a mapping mismatch error, so the caller moves on
        // to the next row or record.
        return false;
    }
}
