/*
 * Checks imported water resource tax data before a declaration is created, gets a new bill number
 * through DeclareServiceHelper for tcwat_declare_query, and looks up an existing report through
 * TemplateUtils. validResultMap first runs checkDynRowData over every tax row. That method stops
 * the import by throwing KDBizException, rather than returning a failed result, when a row's
 * collection item, sub-item or tax rate is wrong. After the row check, the template's
 * conditionjson limits which organisations may import, in the same way as the area check in the
 * A-type handler.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.util.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

import org.apache.commons.collections.CollectionUtils;

public class SzysBImportServiceImpl implements ImportExcelHandler {
    private static final String TCWAT_DECLARE_QUERY = "tcwat_declare_query";
    /**
     * Keys in resultMap have the form prefix#row#field, for example tcwat_declare_a_tax#2#zspm.
     */
    private static final String DECLARE_A_TAX_PREFIX = "tcwat_declare_a_tax#";
    private static final String NSRXX_PREFIX = "tcvat_nsrxx#";
    /**
     * The allowed collection item names are loaded once, through ResManager, when the class is
     * initialised. Imported zspm text must equal one of them exactly.
     */
    private static final List<String> ZSPMLIST = new ArrayList<>();
    static {
        ZSPMLIST.add(ResManager.loadKDString("地表水水资源税","SzysBImportServiceImpl_0", "taxc-bdtaxr-common"));
        ZSPMLIST.add(ResManager.loadKDString("地下水水资源税","SzysBImportServiceImpl_1", "taxc-bdtaxr-common"));
        ZSPMLIST.add(ResManager.loadKDString("自来水水资源税","SzysBImportServiceImpl_2", "taxc-bdtaxr-common"));
    }
    /**
     * 获取申报单编号
     *
     * @param id     模板id
     * @param skssqz 所属期止
     */
    @Override
    public String getBillNo(String id, String skssqz) {
        return DeclareServiceHelper.generateSBBNo(TCWAT_DECLARE_QUERY);
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        return TemplateUtils.queryReportExists(vo.getOrgId(), vo.getTemplateTypeId(), vo.getStartDate(), vo.getEndDate(), vo.getTaxauthority(),vo.getBusinessno());
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        String orgId = importDataVo.getOrgId();
        // The row check runs before the template and organisation checks. Bad rows therefore fail
        // even when no template or organisation id is given.
        checkDynRowData(resultMap);
        if (null == template || StringUtils.isEmpty(orgId)) {
            return ValidDataResultVo.success();
        }
        // conditionjson is read from the reloaded bdtaxr_template_main record; an empty value
        // means no area limit.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(Long.valueOf(template.getLong("id")), "bdtaxr_template_main");// 加载模板
        String conditionjson = dynamicObject.getString("conditionjson");
        if (StringUtils.isNotEmpty(conditionjson)) {
            QFilter orgQfilter = new QFilter("orgid", "=", Long.valueOf(orgId));
            QFilter taxationsys = new QFilter("taxationsys", "=", TaxationsysMappingEnum.CHN.getId());
            QFilter conditionFilter = FilterBuilderUtils.buildFilter(conditionjson, "tctb_tax_main_form");
            TemplateUtils.dealAddress(conditionFilter);// 处理地址相关计算
            // Any row matching the template condition, this organisation and the CHN taxation
            // system means the organisation is in range.
            DynamicObjectCollection taxMains = QueryServiceHelper.query("tctb_tax_main", "id", new QFilter[]{conditionFilter, orgQfilter,taxationsys});
            if (CollectionUtils.isEmpty(taxMains)) {
                return ValidDataResultVo.fail(ResManager.loadKDString("引入申报数据中的税务组织不在申报模板的适用地区范围内。","SzysBImportServiceImpl_3", "taxc-bdtaxr-common"));
            }
        }
        return ValidDataResultVo.success();
    }


    /**
     * Finds each tax row through keys that split into exactly three parts with zspm as the field.
     * For each such row it checks the item name, finds the matching sub-item definition and
     * compares the rate. The first problem throws, so later rows are not checked. Only the row
     * index is taken from the key; the values are always read under the tcwat_declare_a_tax#
     * prefix.
     */
    private static void checkDynRowData(Map<String, String> resultMap) {
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            String[] split = key.split("#");
            if (split.length == 3 && "zspm".equals(split[2])) {
                // 征收品目
                String zspm = resultMap.get(DECLARE_A_TAX_PREFIX.concat(split[1]).concat("#zspm"));
                if (zspm == null) {
                    throw new KDBizException(ResManager.loadKDString("征收品目为空","SzysBImportServiceImpl_4", "taxc-bdtaxr-common"));
                }
                if (!ZSPMLIST.contains(zspm)) {
                    // The reported row number is the key's row index plus 12; for example, index 1
                    // is reported as row 13.
                    throw new KDBizException(String.format(ResManager.loadKDString("第%s行征收品目不符合要求，请选择地表水水资源税、地下水水资源税、或自来水水资源税。","SzysBImportServiceImpl_5", "taxc-bdtaxr-common"), 12 + Integer.parseInt(split[1])));
                }
                // 征收子目
                String zszm = resultMap.get(DECLARE_A_TAX_PREFIX.concat(split[1]).concat("#zszm"));
                // Loads every entry of the ZSZM business definition in tpo_szys_bizdef: the
                // sub-item name, its valid-from date, its expiry date and its rate.
                DynamicObjectCollection zszmObj = QueryServiceHelper.query("tpo_szys_bizdef", "entry_detail.projectname,entry_detail.validfrom,entry_detail.expired,entry_detail.value",
                        new QFilter[]{new QFilter("number", "=", "ZSZM")});

                // The tax period comes from row 1 of tcvat_nsrxx, and the same period is used for
                // every tax row.
                String startdate = resultMap.get(NSRXX_PREFIX.concat("1").concat("#skssqq"));
                Date startdateDate = DateUtils.stringToDate(startdate);
                String enddate = resultMap.get(NSRXX_PREFIX.concat("1").concat("#skssqz"));
                Date enddateDate = DateUtils.stringToDate(enddate);
                String syse = resultMap.get(DECLARE_A_TAX_PREFIX.concat(split[1]).concat("#bqsybzse"));
                // A definition entry matches only if its name equals zszm, it became valid on or
                // before the period start, and it has no expiry or expires on or after the period
                // end. The first match is used.
                Optional<DynamicObject> first = zszmObj.stream().filter(s -> zszm != null && zszm.equals(s.getString("entry_detail.projectname")))
                        .filter(s -> startdateDate.compareTo(s.getDate("entry_detail.validfrom")) >= 0)
                        .filter(s -> s.getDate("entry_detail.expired") == null || enddateDate.compareTo(s.getDate("entry_detail.expired")) <= 0)
                        .findFirst();
                if (!first.isPresent()) {
                    throw new KDBizException(String.format(ResManager.loadKDString("第%s行征收子目不符合要求，请检查征收子目是否被正确维护在税务政策运维-其他税费-水资源税-业务定义里。","SzysBImportServiceImpl_6", "taxc-bdtaxr-common"), 12 + Integer.parseInt(split[1])));
                }
                // compareTo ignores scale, so a stored 1.0 and an imported "1.00" count as equal.
                // The rate text must parse as a BigDecimal.
                if (first.get().getBigDecimal("entry_detail.value").compareTo(new BigDecimal(syse)) != 0) {
                    throw new KDBizException(String.format(ResManager.loadKDString("第%s行适用税额不是该征收子目的适用税额。", "SzysBImportServiceImpl_7", "taxc-bdtaxr-common"), 12 + Integer.parseInt(split[1])));
                }
            }
        }
    }
}
