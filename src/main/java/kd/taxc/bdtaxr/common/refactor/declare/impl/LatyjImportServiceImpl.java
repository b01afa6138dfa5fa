/*
 * Provides the import handler for the latyj template, built like the latwp handler but with its
 * own bill-number entity and an added check of the detail rows. validResultMap first runs the
 * project, taxpayer-org, org-ownership and lock checks, each returning a fail result. It then
 * calls checkDynRowData, which checks each detail row's building type and subtype against the
 * prepayment entries of the project and throws KDBizException on the first mismatch. There is no
 * payment-deadline check in this handler.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class LatyjImportServiceImpl implements ImportExcelHandler {

    /**
     * Prefix of detail-row keys; a full key has three parts, such as Const1 + "2#yssr" for the
     * yssr field of row 2.
     */
    private static final String Const1 = "tcret_tdzzssy_mx#";

    private static final String PRONUMBER = "tcret_tdzzs_base_tax#1#pronumber";

    @Override
    public String getBillNo(String id, String skssqz) {
        // Neither argument is used; the number comes only from the generator for
        // tcret_tdzzs_yjsyxx.
        return DeclareServiceHelper.generateSBBNo("tcret_tdzzs_yjsyxx");
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        //通过项目编号在土地增值税清算税源项目维护中找到当前项目
        String pronumber = resultMap.get(PRONUMBER);
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit", "id,taxauthority",
                new QFilter[]{new QFilter("number", "=", pronumber)});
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
        if (pronumber == null) {
            return ValidDataResultVo.fail(ResManager.loadKDString("请填写项目编号", "LatyjImportServiceImpl_0", "taxc-bdtaxr-common"));
        }
        // paymentdeadline and name are not selected here, as no period check against the project
        // follows.
        DynamicObject object = QueryServiceHelper.queryOne("tdm_tdzzs_clearing_unit",
                "id,taxauthority,status,enable,taxorg.number as orgnumber, taxorg.id as orgid",
                new QFilter[]{new QFilter("number", "=", pronumber)});
        // 数据校验
        if ( object == null){
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("项目编号【%s】不存在。", "LatyjImportServiceImpl_1", "taxc-bdtaxr-common"), pronumber));
        }
        //纳税主体是否是可用的，且与要导入的项目的纳税主体orgid一致
        if (!(Boolean)TaxcMainDataServiceHelper.isTaxcMainByOrgIdAndIsTaxpayer(Long.parseLong(importDataVo.getOrgId())).getData())  {
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前税务组织【%s】未审核或不可用或非纳税主体，无法引入数据。", "LatyjImportServiceImpl_2", "taxc-bdtaxr-common"), importDataVo.getOrgName()));
        }
        //纳税主体是否和要导入的项目的纳税主体orgid一致
        if(object.getLong("orgid") != Long.parseLong(importDataVo.getOrgId())){
            return ValidDataResultVo.fail(String.format(ResManager.loadKDString("当前税务组织不存在项目【%s】，请修改。", "LatwpImportServiceImpl_5", "taxc-bdtaxr-common"), pronumber));
        }
        //过滤预缴表已经锁定的数据
        QFilter q1 = new QFilter("org", "=", Long.parseLong(importDataVo.getOrgId()));
        QFilter q2 = new QFilter("type", "=", "latyj");
        QFilter q3 = new QFilter("taxsourceid.number", "=",  pronumber);
        QFilter q4 = new QFilter("skssqq", "=", importDataVo.getStartDate())
                .and(new QFilter("skssqz", "=", importDataVo.getEndDate()));
        DynamicObject nsrxx = QueryServiceHelper.queryOne("tcvat_nsrxx",
                "id,datatype,sbbid", new QFilter[]{ q1, q2, q3,q4});
        if (nsrxx != null ){
            // A non-zero sbbid means the record is locked by a declaration; sbbid 0 or no record
            // lets the import go on.
            if (nsrxx.getLong("sbbid") != 0){
                return ValidDataResultVo.fail(String.format(ResManager.loadKDString("“%1$s”项目编码：“%2$s”，所属税期“%3$s”至“%4$s”的税源表被申报表锁定，不可重新引入。", "LatyjImportServiceImpl_3", "taxc-bdtaxr-common"), importDataVo.getOrgName(),pronumber,DateUtils.format(importDataVo.getStartDate()),DateUtils.format(importDataVo.getEndDate())));

            }
        }
        // Row checks run only after every fail check has passed, and they report problems by
        // throwing, so the caller gets a KDBizException rather than a fail result.
        checkDynRowData(resultMap);
        return ValidDataResultVo.success();
    }
    /**
     * Returns normally only when every detail row is valid. Row 1 must have both a building type
     * and a subtype, or the method throws before looking at any row. Each row is then found
     * through its yssr key and checked against the project's prepayment entries.
     */
    private static void checkDynRowData(Map<String, String> resultMap) {
        //项目类型 id -> 名称
        DynamicObjectCollection bizdef = QueryServiceHelper.query("tpo_tdzzs_bizdef_entry", "id,projectname", new QFilter[]{});
        // Maps entry id to projectname only to show a readable building type in an error; when two
        // rows share an id, the first projectname is kept.
        Map<String, String> map = bizdef.stream().collect(Collectors.toMap(row -> row.getString("id"), row -> row.getString("projectname"), (oldValue, newValue) -> oldValue));

        String buildingType = resultMap.get(Const1 + "1#buildingtype");
        String subBuildingType = resultMap.get(Const1 + "1#subbuildingtype");
        // 需要校验明细行
        if (buildingType != null && subBuildingType != null) {
            // 处理keys的逻辑
            for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                String key = entry.getKey();
                // For "tcret_tdzzssy_mx#3#yssr", split[1] is the row "3" and split[2] is "yssr";
                // keys with any other part count are ignored, and the first part is not compared
                // with Const1.
                String[] split = key.split("#");
                if (split.length ==3){
                    if ("yssr".equals(split[2])) {
                        // 合计行不校验
                        if ("sum".equals(split[1])) {
                            // The sum row holds totals and has no building type of its own.
                            continue;
                        }
                        String pronumber = resultMap.get(PRONUMBER);
                        // 获取对应的 buildingtype 和 subbuildingtype
                        String buildingtype = resultMap.get(Const1.concat(split[1]).concat("#buildingtype"));
                        // For row 3 these keys are "tcret_tdzzssy_mx#3#buildingtype" and
                        // "tcret_tdzzssy_mx#3#subbuildingtype".
                        String subbuildingtype = resultMap.get(Const1.concat(split[1]).concat("#subbuildingtype"));

                        if(buildingtype==null){
                            throw new KDBizException(ResManager.loadKDString("房产类型不存在", "LatyjImportServiceImpl_5", "taxc-bdtaxr-common"));
                        }
                        if(subbuildingtype==null){
                            throw new KDBizException(ResManager.loadKDString("房产类型子目不存在", "LatyjImportServiceImpl_6", "taxc-bdtaxr-common"));
                        }

                        // Returns one row per prepayment entry of the project, with the entry's
                        // building type and subtype ids; the query is repeated for each detail row
                        // checked.
                        DynamicObjectCollection unitObj = QueryServiceHelper.query("tdm_tdzzs_clearing_unit", "name,prepaymentinfo.buildingtype.id, prepaymentinfo.subbuildingtype.id", new QFilter[]{new QFilter("number", "=",  pronumber)});
                        //房产类型id
                        Optional<DynamicObject> exists = unitObj.stream().filter(s -> s.getString("prepaymentinfo.buildingtype.id").equals(buildingtype)).findFirst();
                        // A building type missing from every entry gets the not-maintained error,
                        // while a known type paired with another subtype gets the combination
                        // error. For example, entries (A, a1) and (A, a2) accept row (A, a2),
                        // reject (A, a3) with the combination message, and reject (B, b1) with the
                        // not-maintained message.
                        if (exists.isPresent()) {
                            //组合值
                            if (unitObj.stream().noneMatch(s -> s.getString("prepaymentinfo.buildingtype.id").equals(buildingtype) && s.getString("prepaymentinfo.subbuildingtype.id").equals(subbuildingtype))) {
                                // get(0) is reached only when a matching entry was found, so the
                                // collection has at least one row here.
                                throw new KDBizException(String.format(ResManager.loadKDString("“房产类型” “房产类型子目” 的组合值与土地增值税项目【%s】中维护的不一致，请修改。", "LatyjImportServiceImpl_8", "taxc-bdtaxr-common"), unitObj.get(0).getString("name")));
                            }
                        } else {
                            // 房产类型id不存在
                            throw new KDBizException(String.format(ResManager.loadKDString("房产类型【%1$s】尚未维护，请先在土地增值税项目【%2$s】中维护。", "LatyjImportServiceImpl_7", "taxc-bdtaxr-common"), map.get(buildingtype),unitObj.get(0).getString("name")));
                        }
                    }
                }
            }} else {
            // Reached when row 1 lacks a building type or a subtype.
            throw new KDBizException(ResManager.loadKDString("请填写房产类型或房产类型子目。", "LatyjImportServiceImpl_4", "taxc-bdtaxr-common"));
        }

    }


    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        QFilter q1 = new QFilter("org", "=", Long.parseLong(vo.getOrgId()));
        QFilter q2 = new QFilter("type", "=", vo.getTemplateTypeId());
        QFilter q3 = new QFilter("taxsourceid.number", "=", vo.getResultMap().get(PRONUMBER));
        QFilter q4 = new QFilter("skssqq", "=", vo.getStartDate())
                .and(new QFilter("skssqz", "=", vo.getEndDate()));
        // Returns null when nothing matches; the type comes from the template type id rather than
        // the fixed latyj used in validResultMap.
        return QueryServiceHelper.queryOne("tcvat_nsrxx",
                "id,datatype", new QFilter[]{ q1, q2, q3,q4});
    }
}
