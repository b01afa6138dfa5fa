/*
 * Takes a monthly report sheet for the 千户集团 group, turns it into import data, and checks it before
 * import. initImportData reads the report month, fixes the declaration period to that whole month,
 * and writes the period, org and tax office back into resultMap. validExcelData checks that the
 * headcount cell holds a positive whole number. It then matches the filing unit's name to exactly
 * one tax org, and that org must be in the list built by getIsTaxpayerOrg. That list takes
 * taxpayer orgs the current user has permission for and narrows them by category and by
 * tctb_tax_main.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.finance.TcvvtCategoryInfoBusinessImpl;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class QhMonthlyImportHandlerImpl implements ImportExcelHandler {

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // A blank report-date cell gives null here; any other text must parse with the Chinese
        // year-month pattern, or the import stops with a format error that names the 报表期 field.
        Date date = formatDateStr(resultMap.get("tcvvt_monthly_other#1#reportdate"), ResManager.loadKDString("报表期", "QhMonthlyImportHandlerImpl_0", "taxc-bdtaxr-common"));
        // The period runs from the first to the last day of the report month, so a mid-month value
        // still covers the whole month; both ends go to the VO and, as formatted strings, to the
        // skssqq/skssqz keys that later steps read.
        Date startDate = DateUtils.getFirstDateOfMonth(date);
        importDataVo.setStartDate(startDate);
        resultMap.put("tcvat_nsrxx#1#skssqq", DateUtils.format(startDate));
        Date endDate = DateUtils.getLastDateOfMonth1(date);
        importDataVo.setEndDate(endDate);
        resultMap.put("tcvat_nsrxx#1#skssqz", DateUtils.format(endDate));
        importDataVo.setOrgId(resultMap.get("tcvat_nsrxx#1#org"));
        importDataVo.setOrgName(resultMap.get("tcvat_nsrxx#1#nsrmc"));
        // The tax office id comes from the org id read two lines above, so the org cell must
        // already hold a numeric id string; Long.parseLong throws on anything else.
        resultMap.put("tcvat_nsrxx#1#taxauthority", setTaxauthority(resultMap.get("tcvat_nsrxx#1#org")));
    }

    /**
     * Looks up the tax office ids for a single org and returns the first as a string, or null when
     * the service returns no result or an empty list, so a null value is then stored under the
     * taxauthority key.
     */
    private String setTaxauthority(String orgId) {
        String taxauthorityid = null;
        TaxResult<List<Long>> result = TaxcMainDataServiceHelper.queryTaxOfficeIdByOrgId(Collections.<Long>singletonList(Long.parseLong(orgId)));
        if (!ObjectUtils.isEmpty(result) && !ObjectUtils.isEmpty(result.getData())) {
            Long taxOfficeId = result.getData().get(0);
            taxauthorityid = taxOfficeId.toString();
        }
        return taxauthorityid;
    }

    /**
     * 格式化日期字符串，解析失败抛出日期格式不符合规范的异常
     */
    private Date formatDateStr(String dateStr, String fieldName) {
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        try {
            return DateUtils.stringToDate(dateStr, DateUtils.YYYYMM_CHINESE);
        } catch (Exception e) {
            throw new KDBizException(String.format(ResManager.loadKDString("%s格式不符合规范。请严格按照模板格式引入，合法日期格式 xxxx年xx月。", "QhMonthlyImportHandlerImpl_1", "taxc-bdtaxr-common"), fieldName));
        }
    }

    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        // Commas are stripped first, so a thousands-formatted value such as "1,200" is checked as
        // "1200".
        String headcount = excelDataMap.get(getHeadcountCellKey());
        if (headcount != null) {
            headcount = headcount.replace(",", "");
        }
        // “本期_职工人数(个)”必须为“正整数”
        if (headcount == null || !headcount.matches("^[0-9]*[1-9][0-9]*$") || "0".equalsIgnoreCase(headcount)) {
            throw new KDBizException(String.format(ResManager.loadKDString("引入失败，“千户集团月度报送附表”的“本期_职工人数(个)”列必须为“正整数”，请修改。", "QhMonthlyImportHandlerImpl_2", "taxc-bdtaxr-common")));
        }
        String orgName = excelDataMap.get(getOrgNameCellKey());
        // Tax orgs are matched by taxpayer name equal to the filing-unit cell, and only org.id is
        // loaded for the permission check below.
        DynamicObject[] taxorgs = BusinessDataServiceHelper.load("bastax_taxorg", "org.id", new QFilter[]{new QFilter("taxpayer", "=", orgName)});
        List<Long> taxpayerOrgIds = getIsTaxpayerOrg();
        // Two or more orgs with the same name count as a duplicate; none, or one whose org id is
        // missing from the permitted list, counts as unknown or unavailable.
        if (taxorgs != null && taxorgs.length > 1) {
            throw new KDBizException(String.format(ResManager.loadKDString("引入失败，填报单位在系统中重复。", "QhMonthlyImportHandlerImpl_3", "taxc-bdtaxr-common")));
        } else if (taxorgs == null || taxorgs.length == 0 || !taxpayerOrgIds.contains(taxorgs[0].getLong("org.id"))) {
            throw new KDBizException(String.format(ResManager.loadKDString("引入失败，填报单位不存在或不可用。", "QhMonthlyImportHandlerImpl_4", "taxc-bdtaxr-common")));
        }
        return ValidDataResultVo.success();
    }

    /**
     * 获取当前用户有权限、可用且属于千户集团类别的纳税主体组织
     */
    protected List<Long> getIsTaxpayerOrg() {
        // Permission is checked against the tcvvt app and the tcvvt_month_declare_list entity for
        // the current user; the result decides whether the tax-org query gets an id filter.
        HasPermOrgResult hasPermOrgResult = PermissionUtils.getAllPermOrgsByUserId("tcvvt", "tcvvt_month_declare_list", "4730fc9f000003ae",
                RequestContext.get().getCurrUserId());
        QFilter istaxpayerQuery = new QFilter("istaxpayer", "=", Boolean.TRUE);
        QFilter status = new QFilter("status", "=", "1");
        DynamicObjectCollection taxOrgs;
        // The id filter is applied when the user lacks all-org permission; an empty permitted set
        // yields no orgs. Otherwise every enabled taxpayer org is queried.
        if (EmptyCheckUtils.isNotEmpty(hasPermOrgResult) && !hasPermOrgResult.hasAllOrgPerm()) {
            if (!EmptyCheckUtils.isNotEmpty(hasPermOrgResult.getHasPermOrgs())) {
                return new ArrayList<>();
            }
            QFilter authFilter = new QFilter("id", "in", hasPermOrgResult.getHasPermOrgs());
            taxOrgs = QueryServiceHelper.query("bastax_taxorg", "org.id as id", new QFilter[]{istaxpayerQuery, status, authFilter});
        } else {
            taxOrgs = QueryServiceHelper.query("bastax_taxorg", "org.id as id", new QFilter[]{istaxpayerQuery, status});
        }
        // When no enabled taxpayer org matches, the function returns early and skips the category
        // and tax-main queries.
        if (CollectionUtils.isEmpty(taxOrgs)) {
            return new ArrayList<>();
        }

        List<Long> ids = taxOrgs.parallelStream().map(s -> s.getLong("id")).collect(Collectors.toList());
        // The first list of org ids is narrowed twice: getOrgFilters keeps only ids returned by
        // the qhjt category lookup, and the tctb_tax_main query keeps only orgs that have a row
        // there.
        QFilter orgFilters = getOrgFilters(ids);
        DynamicObjectCollection results = QueryServiceHelper.query("tctb_tax_main", "orgid as id", new QFilter[]{orgFilters});
        return CollectionUtils.isEmpty(results) ? new ArrayList<>() : results.parallelStream().map(s -> s.getLong("id")).collect(Collectors.toList());

    }

    /**
     * Subclasses can override this to change which org ids pass the category narrowing; the
     * returned filter is applied to tctb_tax_main.orgid.
     */
    protected QFilter getOrgFilters(List<Long> orgIds) {
        List<Long> ids = TcvvtCategoryInfoBusinessImpl.queryqhjtCategoryInfoByOrgIds(orgIds);
        return new QFilter("orgid", "in", ids);
    }

    /**
     * The cell key joins a localized sheet name with two numeric positions using '#', the same
     * form validExcelData uses to look up values in excelDataMap.
     */
    private static String getHeadcountCellKey() {
        return String.format(ResManager.loadKDString("千户集团月度报表#22#3", "QhMonthlyImportHandlerImpl_5", "taxc-bdtaxr-common"));
    }

    private static String getSheetName2() {
        return String.format(ResManager.loadKDString("千户集团月度报表#1#0", "QhMonthlyImportHandlerImpl_6", "taxc-bdtaxr-common"));
    }

    private static String getOrgNameCellKey() {
        return String.format(ResManager.loadKDString("千户集团月度报表#1#1", "QhMonthlyImportHandlerImpl_7", "taxc-bdtaxr-common"));
    }

}
