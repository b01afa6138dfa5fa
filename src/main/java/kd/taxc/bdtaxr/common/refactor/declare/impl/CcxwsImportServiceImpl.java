/*
 * Handles Excel import of the property and behaviour tax return (ccxws) for the shared
 * ImportExcelHandler flow. initImportData and validResultMap each rebuild table rows from the flat
 * resultMap, whose keys have the form table#row#field, and read the tax-type rows of
 * tcret_ccxws_zb_hb. initImportData widens those rows into one overall tax period and stores it on
 * the ImportDataVo and back in the map. validResultMap rejects the import when a row's tax type
 * uses dimensional provisioning or a report for the same item and period already exists. No
 * existing-report lookup is done here.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.AccrualConstant;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorgan.TaxcOrganDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionSharePlanDataServiceHelper;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * <p>
 * 财产行为税纳税申报表(ccxws)
 * </p>
 */
public class CcxwsImportServiceImpl implements ImportExcelHandler {
    /**
     * Maps the localized label of each of four tax types to its base tax category id. getBaseTaxId
     * matches row tax-type text against these labels, so only these four types are checked for
     * dimensional provisioning.
     */
    public static final Map<MultiLangEnumBridge, Long> dimensionTaxTypes = new HashMap<>();
    static {
        dimensionTaxTypes.put(new MultiLangEnumBridge("印花税","CcxwsImportServiceImpl_0","taxc-bdtaxr-common"), BaseTaxCategory.YHS);
        dimensionTaxTypes.put(new MultiLangEnumBridge("房产税","CcxwsImportServiceImpl_1","taxc-bdtaxr-common"), BaseTaxCategory.FCS);
        dimensionTaxTypes.put(new MultiLangEnumBridge("城镇土地使用税","CcxwsImportServiceImpl_2","taxc-bdtaxr-common"), BaseTaxCategory.CZTDSYS);
        dimensionTaxTypes.put(new MultiLangEnumBridge("环境保护税","CcxwsImportServiceImpl_3","taxc-bdtaxr-common"), BaseTaxCategory.HBS);
    }

    @Override
    public String getBillNo(String id, String skssqz) {
        // Both arguments are ignored; the number comes only from the numbering rule of
        // tcret_declare_main_tp.
        return DeclareServiceHelper.generateSBBNo("tcret_declare_main_tp");
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // The declaration date is entered on the info sheet but copied under the nsrxx key so that
        // mapToTable below places it on the nsrxx row; an empty value leaves the map unchanged.
        String declaredate = resultMap.get("tcret_ccxws_info#1#declaredate");
        if (EmptyCheckUtils.isNotEmpty(declaredate)) {
            resultMap.put("tcvat_nsrxx#1#declaredate", declaredate);
        }
        Map<String, DynamicObjectCollection> collectionMap = MapToTableUtils.mapToTable("tcvat_nsrxx", resultMap.get("tcvat_nsrxx#1#id"), resultMap);
        DynamicObjectCollection collection = collectionMap.get("tcret_ccxws_zb_hb");
        // The period bounds come from the tax-type rows, not from any header field.
        Map<String, String> skssqzMap = getSkssqzMap(collection);
        String skssqq = skssqzMap.get("skssqq");
        String skssqz = skssqzMap.get("skssqz");
        // Each bound is set separately; an empty collection yields an empty map, which leaves both
        // the start and end date of the import untouched.
        if (EmptyCheckUtils.isNotEmpty(skssqq)) {
            importDataVo.setStartDate(DateUtils.stringToDate(skssqq));
            resultMap.put("tcvat_nsrxx#1#skssqq", skssqq);
        }
        if (EmptyCheckUtils.isNotEmpty(skssqz)) {
            importDataVo.setEndDate(DateUtils.stringToDate(skssqz));
            resultMap.put("tcvat_nsrxx#1#skssqz", skssqz);
        }
    }

    /**
     * Returns the earliest startdate and the latest enddate across all rows as formatted strings;
     * an empty collection gives an empty map. For one row spanning the first quarter and a later
     * row spanning the second, the result runs from the first quarter's start to the second
     * quarter's end.
     */
    private Map<String, String> getSkssqzMap(List<DynamicObject> collection) {
        Map<String, String> map = new HashMap<>();
        if (EmptyCheckUtils.isNotEmpty(collection)) {
            Date skssqq = null;
            Date skssqz = null;
            for (DynamicObject object : collection) {
                // Seeds both bounds from the current row while either one is still null, so a row
                // with a missing date makes the next row reseed both.
                if (null == skssqq || null == skssqz) {
                    skssqq = object.getDate("startdate");
                    skssqz = object.getDate("enddate");
                }
                // A null date on the current row is left out of the comparison itself.
                if (skssqq != null && object.getDate("startdate") != null && skssqq.compareTo(object.getDate("startdate")) > 0) {
                    skssqq = object.getDate("startdate");
                }
                if (skssqz != null && object.getDate("enddate") != null && skssqz.compareTo(object.getDate("enddate")) < 0) {
                    skssqz = object.getDate("enddate");
                }
            }
            map.put("skssqq", DateUtils.format(skssqq));
            map.put("skssqz", DateUtils.format(skssqz));
        }
        return map;
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap,DynamicObject template) {
        // The declaration date is required, and checking it first means no query runs for a file
        // without it.
        String declaredate = resultMap.get("tcret_ccxws_info#1#declaredate");
        if (EmptyCheckUtils.isEmpty(declaredate)) {
            return ValidDataResultVo.fail(ResManager.loadKDString("申报日期不能为空，请输入正确的申报日期。", "CcxwsImportServiceImpl_4", "taxc-bdtaxr-common"));
        }
        Map<String, DynamicObjectCollection> collectionMap = MapToTableUtils.mapToTable("tcvat_nsrxx", resultMap.get("tcvat_nsrxx#1#id"), resultMap);
        DynamicObjectCollection collection = collectionMap.get("tcret_ccxws_zb_hb");
        // A return with no tax-type rows is rejected before any database lookup.
        if (EmptyCheckUtils.isEmpty(collection)) {
            return ValidDataResultVo.fail(ResManager.loadKDString("“财产和行为税纳税申报表”页签的税种信息为空。", "CcxwsImportServiceImpl_5", "taxc-bdtaxr-common"));
        }
        if (EmptyCheckUtils.isNotEmpty(collection)) {
           long orgId =  Long.parseLong(importDataVo.getOrgId());
           QFilter orgFilter = new QFilter("org", "=", orgId);
            String taxauthority = resultMap.get("tcvat_nsrxx#1#taxauthority");
            // taxauthority must hold a numeric id string; otherwise Long.parseLong throws
            // NumberFormatException.
            QFilter taxauthorityFilter = new QFilter("taxauthority","=",Long.parseLong(taxauthority));
           QFilter typeFilter = new QFilter("type", "=", "ccxws");
           // Loads the existing ccxws report headers for this org and tax authority. Their ids
           // bound the duplicate search below, so an item filed under another org or authority
           // never counts as a duplicate.
           DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tcvat_nsrxx", "id,billno,datatype", new QFilter[]{orgFilter,taxauthorityFilter, typeFilter});
           List<String> sbbid = dynamicObjects.stream().map(s -> s.getLong("id") + "").distinct().collect(Collectors.toList());
           QFilter sbbidFilter = new QFilter("sbbid", "in", sbbid);
            BusinessDataServiceHelper.load("bastax_taxorgan","name",new QFilter[]{new QFilter("id","=",Long.parseLong(taxauthority))});
           String organname = importDataVo.getOrgName();
            Long taxauthorityId = Long.parseLong(resultMap.get("tcvat_nsrxx#1#taxauthority"));
            TaxResult<List<DynamicObject>> taxResult = TaxcOrganDataServiceHelper.getTaxcOrganByIds(Lists.newArrayList(taxauthorityId));
            // The tax authority name is taken from the first returned organ and is used only in
            // the duplicate message.
            String taxauthorityName = taxResult.getData().get(0).getString("name");
            // Rows are checked in order, and the first failing row ends validation, so later rows
            // go unreported.
            for (DynamicObject entity : collection) {
               String chineseTaxtype = entity.getString("taxtype");
               // A tax type with dimensional provisioning enabled for this org and row period
               // cannot be imported and has to be built from collected tax sources instead.
               boolean isDimprovision = isDimprovision(orgId, chineseTaxtype, entity.getDate("startdate"), entity.getDate("enddate"));
               if (isDimprovision){
                   return ValidDataResultVo.fail(String.format(ResManager.loadKDString("%s已启用分维度计提，请通过采集税源生成申报表。", "CcxwsImportServiceImpl_6", "taxc-bdtaxr-common"), chineseTaxtype));
               }
               QFilter smFilter = new QFilter("sm", "=", entity.getString("sm"));
               // A duplicate needs the same sm value and exactly the same start and end date;
               // overlapping but different periods do not match.
               QFilter sksssqFilter = new QFilter("startdate", "=", entity.getDate("startdate")).and(new QFilter("enddate", "=", entity.getDate("enddate")));
               DynamicObjectCollection hbCollect = QueryServiceHelper.query("tcret_ccxws_zb_hb", "sbbid", new QFilter[]{sbbidFilter, smFilter, sksssqFilter});
               if (!CollectionUtils.isEmpty(hbCollect)) {
                   List<Long> repeatSbbid = hbCollect.stream().map(s -> Long.parseLong(s.getString("sbbid"))).distinct().collect(Collectors.toList());
                   // Matches the hits back to the loaded headers so that the billno of the first
                   // matching report can be shown.
                   List<DynamicObject> collect = dynamicObjects.stream().filter(s -> repeatSbbid.contains(s.getLong("id"))).collect(Collectors.toList());
                   if (!CollectionUtils.isEmpty(collect)){
                       return ValidDataResultVo.fail(String.format(ResManager.loadKDString("“%1$s”“%2$s”“%3$s”至“%4$s”，“%5$s”的申报表“%6$s”已存在，不允许覆盖。", "CcxwsImportServiceImpl_7", "taxc-bdtaxr-common"),
                               organname,taxauthorityName,  DateUtils.format(entity.getDate("startdate")), DateUtils.format(entity.getDate("enddate")), entity.get("taxtype"), collect.get(0).getString("billno")));
                   }
               }
           }
        }
        return ValidDataResultVo.success();
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        // Returns null for every input, so this handler never reports an existing report.
        return null;
    }

    /**
     * Queries the provision share plan for the org, the row's base tax category, the China tax
     * system and the row period, and returns the isdimprovision flag of the first plan found. A
     * tax type outside dimensionTaxTypes, or one with no plan, gives false.
     */
    private boolean isDimprovision(long orgId, String chineseTaxtype,Date startdate,Date enddate){
        Long baseTaxId = getBaseTaxId(chineseTaxtype);
        if(baseTaxId !=null){
            DynamicObjectCollection dynamicObjectCollection = (DynamicObjectCollection) ProvisionSharePlanDataServiceHelper.queryProvisionSharePlanByOrgIdsAndCategoryIdAndDateRange(Lists.newArrayList(orgId),baseTaxId,AccrualConstant.TAXSYSTEM_CHINA,startdate,enddate).getData();
            if(EmptyCheckUtils.isNotEmpty(dynamicObjectCollection)){
                DynamicObject object = dynamicObjectCollection.get(0);
                return  object.getBoolean("ruleentity.rule.isdimprovision");
            }
        }
        return false;
    }

    public Long getBaseTaxId(String chineseTaxtype){
        for(Map.Entry<MultiLangEnumBridge, Long> entry : dimensionTaxTypes.entrySet()){
            // Compares each label, as loaded for the current locale, with the trimmed row text. A
            // match needs exact equality, and when nothing matches the method returns null.
            if(entry.getKey().loadKDString().equals(chineseTaxtype.trim())){
                return entry.getValue();
            }
        }
        return null;
    }
}
