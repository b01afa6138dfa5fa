/*
 * Handles the import of land value-added-tax clearing data keyed by a project number from
 * resultMap, in the same pattern as the other project import handlers. validResultMap requires the
 * clearing-unit project to exist, to be in status C with enable 1, and to belong to the importing
 * org. It then rejects the import when a record of this type for the same org and project is
 * already locked by a declaration. Unlike the period-based checks elsewhere, both the duplicate
 * check and queryReportExistsId ignore the tax period.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class LatqsImportServiceImpl implements ImportExcelHandler {

    /**
     * Composite key into resultMap for the project number cell, shared by every method here.
     */
    private static final String PRONUMBER = "tcret_tdzzs_base_tax#1#pronumber";

    @Override
    public String getBillNo(String id, String skssqz) {
        // Both arguments are unused; the number comes from the generator for this fixed entity key
        // alone.
        return DeclareServiceHelper.generateSBBNo("tcret_tdzzs_qssyxx");
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        String pronumber = resultMap.get(PRONUMBER);
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit", "id,taxauthority", new QFilter[]{
                new QFilter("number", "=", pronumber)
        });
        // With no matching project the tax source fields are not written, and validResultMap
        // reports that number as missing.
        if (object != null) {
            resultMap.put("tcvat_nsrxx#1#taxsourcetype", "tdm_tdzzs_clearing_unit");
            resultMap.put("tcvat_nsrxx#1#taxsourceid", object.getString("id"));
        }
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        String pronumber = resultMap.get(PRONUMBER);
        //判断项目是否存在
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit", "id,taxauthority,status,enable,taxorg.number as orgnumber, taxorg.id as orgid", new QFilter[]{
                new QFilter("number", "=", pronumber)
        });
        if (object == null) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("项目编码“%s”不存在", "LatqsImportServiceImpl_0", "taxc-bdtaxr-common", new Object[0]), pronumber));
        }
        //判断项目是否在可用状态
        if ("C".equals(object.getString("status")) && "1".equals(object.getString("enable"))) {
            //判断是否属于当前组织
            if (object.getLong("orgid") != Long.parseLong(importDataVo.getOrgId())) {
                return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前税务组织不存在项目【%s】，请修改。", "LatwpImportServiceImpl_5", "taxc-bdtaxr-common", new Object[0]), pronumber));
            }
        } else {
            //当前项目不是可用状态
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前项目【%s】未审核或不可用，无法引入数据。", "LatqsImportServiceImpl_1", "taxc-bdtaxr-common", new Object[0]), pronumber));
        }
        //判断是否重复生成
        QFilter q1 = new QFilter("org", "=", Long.parseLong(importDataVo.getOrgId()));
        // There is no period filter, so a record of this project for the same org in any period
        // counts.
        QFilter q2 = new QFilter("type", "=", "latqs");
        QFilter q3 = new QFilter("taxsourceid.number", "=", pronumber);
        DynamicObject nsrxx = QueryServiceHelper.queryOne("tcvat_nsrxx", "id,datatype,sbbid", new QFilter[]{
                q1, q2, q3
        });
        // A nonzero sbbid means the record is tied to a declaration and blocks re-import, while
        // sbbid 0 lets the import proceed.
        if (nsrxx != null && nsrxx.getLong("sbbid") != 0) {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("“%1$s”“%2$s”的税源表被申报表锁定，不可重新引入。", "LatqsImportServiceImpl_2", "taxc-bdtaxr-common", new Object[0]), importDataVo.getOrgName(), pronumber));
        }
        return ValidDataResultVo.success();
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        // Matches on org, the type taken from the vo, and project only, so the record found can
        // belong to any tax period.
        QFilter q1 = new QFilter("org", "=", Long.parseLong(vo.getOrgId()));
        QFilter q2 = new QFilter("type", "=", vo.getTemplateTypeId());
        QFilter q3 = new QFilter("taxsourceid.number", "=", vo.getResultMap().get(PRONUMBER));
        return QueryServiceHelper.queryOne("tcvat_nsrxx", "id,datatype", new QFilter[]{
                q1, q2, q3
        });
    }
}
