/*
 * Provides the import handler for a template that links imported rows to a project in
 * tdm_tdzzs_clearing_unit. It issues bill numbers, fills the tax source fields of the row map,
 * validates the map before import, and looks up an existing tcvat_nsrxx record for the same org,
 * type, project and period. Each method reads the project number from the result map under
 * PRONUMBER and finds the project by its number field. No state is kept between calls; all data
 * comes from the ImportDataVo and the map.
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

public class LatwpImportServiceImpl implements ImportExcelHandler {

    /**
     * Result-map key of the project number cell, in the same three-part # separated form as the
     * tcvat_nsrxx keys written below.
     */
    private static final String PRONUMBER = "tcret_tdzzs_base_tax#1#pronumber";

    @Override
    public String getBillNo(String id, String skssqz) {
        // Neither argument is used; the number comes only from the generator for the
        // tdm_tdzzs_wpxsswdj entity.
        return DeclareServiceHelper.generateSBBNo("tdm_tdzzs_wpxsswdj");
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        //通过项目编号在土地增值税清算税源项目维护中找到当前项目
        String pronumber = resultMap.get(PRONUMBER);
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit", "id,taxauthority",
                new QFilter[]{new QFilter("number", "=", pronumber)});
        // When no project matches, the map is left unchanged and no tax source fields are added.
        if (object != null){
            // 税源类型
            resultMap.put("tcvat_nsrxx#1#taxsourcetype","tdm_tdzzs_clearing_unit");
            // 税源
            resultMap.put("tcvat_nsrxx#1#taxsourceid",object.getString("id"));
        }
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        // 项目编号
        String pronumber = resultMap.get(PRONUMBER);
        // Checks run in a fixed order and the first failure is returned, so a missing number is
        // reported before any query is made.
        if (pronumber == null) {
            return ValidDataResultVo.fail(ResManager.loadKDString("请填写项目编号", "LatwpImportServiceImpl_0", "taxc-bdtaxr-common"));
        }
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit",
                "id,taxauthority,status,enable,name,paymentdeadline,taxorg.number as orgnumber,taxorg.id as orgid",
                new QFilter[]{new QFilter("number", "=", pronumber)});
        // 数据校验
        if ( object == null){
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("项目编号【%s】不存在。", "LatwpImportServiceImpl_1", "taxc-bdtaxr-common"), pronumber));
        }
        //纳税主体是否是可用的，且与要导入的项目的纳税主体orgid一致
        if (!(Boolean)TaxcMainDataServiceHelper.isTaxcMainByOrgIdAndIsTaxpayer(Long.parseLong(importDataVo.getOrgId())).getData()) {
            // Long.parseLong here and below throws NumberFormatException if the org id on the
            // value object is not a number.
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前税务组织【%s】未审核或不可用或非纳税主体，无法引入数据。", "LatwpImportServiceImpl_2", "taxc-bdtaxr-common"), importDataVo.getOrgName()));
        }
        //纳税主体是否和要导入的项目的纳税主体orgid一致
        if(object.getLong("orgid") != Long.parseLong(importDataVo.getOrgId())){
            // Reached when the project belongs to another tax org, compared by the taxorg.id alias
            // orgid.
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前税务组织不存在项目【%s】，请修改。", "LatwpImportServiceImpl_5", "taxc-bdtaxr-common"), pronumber));
        }
        // 税款所属期需与项目维护的缴纳期限一致
        if (!DateUtils.validDateRange(object.getString("paymentdeadline"), importDataVo.getStartDate(),importDataVo.getEndDate())){
            // Reached when DateUtils.validDateRange rejects the import's start and end dates
            // against the project's paymentdeadline; the message names the project by its name
            // field.
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("税款所属期与土地增值税项目【%s】中维护的缴纳期限不一致，请修改。", "LatwpImportServiceImpl_3", "taxc-bdtaxr-common"), object.getString("name")));
        }
        QFilter q1 = new QFilter("org", "=", Long.parseLong(importDataVo.getOrgId()));
        QFilter q2 = new QFilter("type", "=", "latwp");
        QFilter q3 = new QFilter("taxsourceid.number", "=",  pronumber);
        // Both period bounds must equal the import's start and end exactly, so a record for an
        // overlapping but different period is not found.
        QFilter q4 = new QFilter("skssqq", "=", importDataVo.getStartDate())
                .and(new QFilter("skssqz", "=", importDataVo.getEndDate()));
        DynamicObject nsrxx = QueryServiceHelper.queryOne("tcvat_nsrxx",
                "id,datatype,sbbid", new QFilter[]{ q1, q2, q3,q4});

        if (nsrxx != null ){
            // A record with a non-zero sbbid is locked by a declaration and blocks the import; a
            // record with sbbid 0 passes, as does no record at all.
            if (nsrxx.getLong("sbbid") != 0){
                return ValidDataResultVo.fail(String.format(ResManager.loadKDString("【%1$s】【%2$s】【%3$s】【%4$s】的税源表被申报表锁定，不可重新引入。", "LatwpImportServiceImpl_4", "taxc-bdtaxr-common"), importDataVo.getOrgName(),pronumber,DateUtils.format(importDataVo.getStartDate()),DateUtils.format(importDataVo.getEndDate())));
            }
        }
        return ValidDataResultVo.success();
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        QFilter q1 = new QFilter("org", "=", Long.parseLong(vo.getOrgId()));
        // The type filter takes the template type id from the value object, and the project number
        // is read from the value object's own result map.
        QFilter q2 = new QFilter("type", "=", vo.getTemplateTypeId());
        QFilter q3 = new QFilter("taxsourceid.number", "=", vo.getResultMap().get(PRONUMBER));
        QFilter q4 = new QFilter("skssqq", "=", vo.getStartDate())
                .and(new QFilter("skssqz", "=", vo.getEndDate()));
        // Returns null when nothing matches; only id and datatype are selected, so sbbid is not on
        // the result.
        return QueryServiceHelper.queryOne("tcvat_nsrxx",
                "id,datatype", new QFilter[]{ q1, q2, q3,q4});
    }
}
