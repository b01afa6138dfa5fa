/*
 * Handles the import of land value-added-tax source data keyed by a project number taken from
 * resultMap. validResultMap checks that the number is given and that the clearing-unit project
 * exists. It then requires the importing organization to be a taxpayer main body that owns the
 * project, the period to fit the project's payment deadline, and no record for the same org,
 * project and exact period to be already locked by a declaration. initImportData links resultMap
 * to the found project as its tax source, and queryReportExistsId finds an existing record with
 * the same org, type, project and period.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class LatZrjfImportServiceImpl implements ImportExcelHandler {

    /**
     * Composite key into resultMap for the project number cell, shared by initImportData,
     * validResultMap and queryReportExistsId.
     */
    private static final String PRONUMBER = "tcret_tdzzs_base_tax#1#pronumber";

    @Override
    public String getBillNo(String id, String skssqz) {
        // Both arguments are unused; the number comes from the generator for this fixed entity key
        // alone.
        return DeclareServiceHelper.generateSBBNo("tdm_tdzzs_wpxsswdj");
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        String pronumber = resultMap.get(PRONUMBER);
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit", "id,taxauthority", new QFilter[]{
                new QFilter("number", "=", pronumber)
        });
        // An unknown project number leaves resultMap unchanged here; validResultMap rejects that
        // case with its own message.
        if (object != null) {
            resultMap.put("tcvat_nsrxx#1#taxsourcetype", "tdm_tdzzs_clearing_unit");
            resultMap.put("tcvat_nsrxx#1#taxsourceid", object.getString("id"));
        }
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        //判断是否填写项目编号
        String pronumber = resultMap.get(PRONUMBER);
        // Only a null value is caught here; any other value goes on to the project lookup.
        if (pronumber == null) {
            return ValidDataResultVo.fail(ResManager.loadKDString("请填写项目编号", "LatwpImportServiceImpl_0", "taxc-bdtaxr-common", new Object[0]));
        }
        //判断项目是否存在
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit", "id,taxauthority,status,enable,name,paymentdeadline,taxorg.number as orgnumber,taxorg.id as orgid", new QFilter[]{
                new QFilter("number", "=", pronumber)
        });
        if (object == null) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("项目编号【%s】不存在。", "LatwpImportServiceImpl_1", "taxc-bdtaxr-common", new Object[0]), pronumber));
        }
        //判断当前组织是否为纳税主体且项目属于当前组织
        if ((Boolean) TaxcMainDataServiceHelper.isTaxcMainByOrgIdAndIsTaxpayer(Long.parseLong(importDataVo.getOrgId())).getData()) {
            //判断是否属于当前组织
            if (object.getLong("orgid") != Long.parseLong(importDataVo.getOrgId())) {
                return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前税务组织不存在项目【%s】，请修改。", "LatwpImportServiceImpl_5", "taxc-bdtaxr-common", new Object[0]), pronumber));
            } else {
                //判断税款所属期和项目缴纳期限是否一致
                if (!DateUtils.validDateRange(object.getString("paymentdeadline"), importDataVo.getStartDate(), importDataVo.getEndDate())) {
                    return ValidDataResultVo.fail(String.format(ResManager.loadKDString("税款所属期与土地增值税项目【%s】中维护的缴纳期限不一致，请修改。", "LatwpImportServiceImpl_3", "taxc-bdtaxr-common", new Object[0]), object.getString("name")));
                }
            }
        } else {
            //当前组织不是可用状态
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前税务组织【%s】未审核或不可用或非纳税主体，无法引入数据。", "LatwpImportServiceImpl_2", "taxc-bdtaxr-common", new Object[0]), importDataVo.getOrgName()));
        }
        //判断是否重复生成
        QFilter q1 = new QFilter("org", "=", Long.parseLong(importDataVo.getOrgId()));
        QFilter q2 = new QFilter("type", "=", "latzrjf");
        QFilter q3 = new QFilter("taxsourceid.number", "=", pronumber);
        // Both period bounds must match exactly, so records of the same project for other periods
        // do not count as duplicates.
        QFilter q4 = new QFilter("skssqq", "=", importDataVo.getStartDate()).and(new QFilter("skssqz", "=", importDataVo.getEndDate()));
        DynamicObject nsrxx = QueryServiceHelper.queryOne("tcvat_nsrxx", "id,datatype,sbbid", new QFilter[]{
                q1, q2, q3, q4
        });
        // A nonzero sbbid means the record is tied to a declaration and cannot be re-imported,
        // while a record with sbbid 0 lets the import go ahead.
        if (nsrxx != null && nsrxx.getLong("sbbid") != 0) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("【%1$s】【%2$s】【%3$s】【%4$s】的税源表被申报表锁定，不可重新引入。", "LatwpImportServiceImpl_4", "taxc-bdtaxr-common", new Object[0]), importDataVo.getOrgName(), pronumber, DateUtils.format(importDataVo.getStartDate()), DateUtils.format(importDataVo.getEndDate())));
        }
        return ValidDataResultVo.success();
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        // Uses the same org, project and exact-period filters as the duplicate check, but takes
        // the type from the vo and does not read sbbid.
        QFilter q1 = new QFilter("org", "=", Long.parseLong(vo.getOrgId()));
        QFilter q2 = new QFilter("type", "=", vo.getTemplateTypeId());
        QFilter q3 = new QFilter("taxsourceid.number", "=", vo.getResultMap().get(PRONUMBER));
        QFilter q4 = new QFilter("skssqq", "=", vo.getStartDate()).and(new QFilter("skssqz", "=", vo.getEndDate()));
        return QueryServiceHelper.queryOne("tcvat_nsrxx", "id,datatype", new QFilter[]{
                q1, q2, q3, q4
        });
    }
}
