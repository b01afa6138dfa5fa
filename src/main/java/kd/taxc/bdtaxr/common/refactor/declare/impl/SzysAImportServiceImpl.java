/*
 * Checks imported Excel data for a declaration template, gets a new declaration bill number from
 * the tcwat_declare_query code rule, and looks up an existing report for the import.
 * validResultMap runs two checks in order. First, if the template record has a conditionjson, the
 * organisation must match that condition among tctb_tax_main rows. Second, for the henan_declareA
 * template only, the sysedc value must suit the organisation's tax office long number. getSysedcZh
 * turns a sysedc code into its display name for the failure message, and queryReportExistsId
 * passes the import's keys to TemplateUtils.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.util.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

import org.apache.commons.collections.CollectionUtils;

public class SzysAImportServiceImpl implements ImportExcelHandler {
    private static final String TCWAT_DECLARE_QUERY = "tcwat_declare_query";

    /**
     * 获取申报单编号
     * @param id 模板id
     * @param skssqz 所属期止
     */
    @Override
    public String getBillNo(String id, String skssqz) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(TCWAT_DECLARE_QUERY);
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        // The number comes from the code rule of tcwat_declare_query applied to a fresh blank
        // object; getNumber reserves that value and returns it.
        return codeRuleService.getNumber(TCWAT_DECLARE_QUERY, dynamicObject, null);
    }

    /**
     * 校验数据 针对引入申报数据，根据 税务组织所属地区,是否存在于模板的适用地区IP库中，如果不存在，提示“引入申报数据中的税务组织不在申报模板的适用地区范围内”；
     * @param importDataVo 提供模板ID，和组织id
     * @param resultMap excel中的数据
     * @param template 模板
     * @return
     */
    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        String orgId = importDataVo.getOrgId();
        // Both later checks need the template id and the organisation id, so missing either one
        // skips all checks and returns success.
        if (null == template || StringUtils.isEmpty(orgId)){
            return ValidDataResultVo.success();
        }
        // conditionjson and number are read from this freshly loaded bdtaxr_template_main record,
        // not from the template object passed in.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(Long.valueOf(template.getLong("id")),"bdtaxr_template_main");// 加载模板
        String conditionjson = dynamicObject.getString("conditionjson");
        // An empty conditionjson puts no area limit on the organisation, so control goes straight
        // to the template number check.
        if (StringUtils.isNotEmpty(conditionjson)){
            QFilter orgQfilter = new QFilter("orgid", "=", Long.valueOf(orgId ));
            QFilter taxationsys = new QFilter("taxationsys", "=", TaxationsysMappingEnum.CHN.getId());
            QFilter conditionFilter = FilterBuilderUtils.buildFilter(conditionjson, "tctb_tax_main_form");
            TemplateUtils.dealAddress(conditionFilter);// 处理地址相关计算
            // The three filters are combined: the template condition, this organisation, and the
            // CHN taxation system. One or more rows means the organisation falls inside the
            // template's area.
            DynamicObjectCollection taxMains = QueryServiceHelper.query("tctb_tax_main", "id", new QFilter[]{conditionFilter, orgQfilter,taxationsys});
            if (CollectionUtils.isEmpty(taxMains)){
                return ValidDataResultVo.fail(ResManager.loadKDString("引入申报数据中的税务组织不在申报模板的适用地区范围内。","SzysAImportServiceImpl_0", "taxc-bdtaxr-common"));
            }
        }

        String number = dynamicObject.getString("number");
        // The tax-grade check below applies only when the template number is henan_declareA; every
        // other template succeeds at this point.
        if ("henan_declareA".equals(number)){
            // 河南A类
            TaxResult<DynamicObject> taxResult = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(Long.parseLong(orgId));
            // The grade is read from row 1 of tcwat_declare_a_base. If it is absent it stays null,
            // and getSysedcZh then gives an empty name.
            String sysedc = resultMap.get("tcwat_declare_a_base#1#sysedc");
            // If the tax main lookup does not succeed, the grade check is skipped and the method
            // returns success.
            if (taxResult.isSuccess()){
                String longnumber = taxResult.getData().getString("taxoffice.longnumber");
                List<String> hnList = Arrays.asList("1", "2", "4");
                String name = getSysedcZh(sysedc);
                // The message ties this prefix to Henan, where only grades 1, 2 and 4 are allowed.
                // For example, sysedc "6" fails here with the name 适用税额标准.
                if (longnumber.startsWith("14100000000")  && !hnList.contains(sysedc)){
                    return ValidDataResultVo.fail(String.format(ResManager.loadKDString("适用税额等次【%s】不适用于河南省税务组织。","SzysAImportServiceImpl_1", "taxc-bdtaxr-common"),name));
                }
                // The message ties this prefix to Shandong, where only grade 6 is allowed. For
                // example, sysedc "1" fails with the name 设区的市.
                if (longnumber.startsWith("13700000000") && !"6".equals(sysedc)){
                    return ValidDataResultVo.fail(String.format(ResManager.loadKDString("适用税额等次【%s】不适用于山东省税务组织。","SzysAImportServiceImpl_2", "taxc-bdtaxr-common"),name));
                }
            }
        }
        return ValidDataResultVo.success();
    }

    /**
     * Used only to fill the failure messages; a null or unknown code gives an empty string, so the
     * message still formats.
     */
    private String getSysedcZh(String sysedc){
        if (sysedc == null){
            return "";
        }
        switch (sysedc){
            case "1":
                return ResManager.loadKDString("设区的市","SzysAImportServiceImpl_3", "taxc-bdtaxr-common");
            case "2":
                return ResManager.loadKDString("县级城市及以下","SzysAImportServiceImpl_4", "taxc-bdtaxr-common");
            case "4":
                return ResManager.loadKDString("省辖市","SzysAImportServiceImpl_5", "taxc-bdtaxr-common");
            case "6":
                return ResManager.loadKDString("适用税额标准","SzysAImportServiceImpl_6", "taxc-bdtaxr-common");
            default:
                return "";
        }
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo){
        // The existing report is matched on organisation, template type, start and end date, tax
        // authority and business number from the import.
        return TemplateUtils.queryReportExists(vo.getOrgId(),vo.getTemplateTypeId(),vo.getStartDate(),vo.getEndDate(),vo.getTaxauthority(),vo.getBusinessno());
    }
}
