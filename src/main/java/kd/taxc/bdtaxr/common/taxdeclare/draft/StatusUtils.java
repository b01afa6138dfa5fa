/*
 * Reads, creates, updates and deletes draft status records in "tctb_draft_main", each keyed by
 * template type, org, start date, end date and draft purpose. Every keyed public method sends the
 * "sjjt" purpose to TsdStatusUtils, and all other purposes share buildQFilters. createStatus works
 * as get-or-create. When it creates a record it derives the deadline, draft type, linked declare
 * bill number and accounting org, saves through the "save" operation, then sends a save MQ message
 * and may sync the record. delete sends a batch delete MQ message before removing rows, while
 * deleteDraftByTemplateType asks each fetch engine to delete its own data instead.
 */
package kd.taxc.bdtaxr.common.taxdeclare.draft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.draft.DraftMQSender;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandlerFactory;
import kd.taxc.bdtaxr.common.onekeygenerate.IEngine;
import kd.taxc.bdtaxr.common.taxdeclare.TsdStatusUtils;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.upgrade.BillSyncConstant;
import kd.taxc.bdtaxr.common.util.DeclareUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 状态管理
 */
public class StatusUtils {

    private static final Log logger = LogFactory.getLog(StatusUtils.class);

    /** 实体编码 底稿主数据 **/
    public static final String ENTITY = "tctb_draft_main";

    public static final String SAVE_OPERATION_KEY = "savedraftstatus";
    public static final String STATUS_VAL0 = "0";
    public static final String STATUS_VAL1 = "1";
    public static final String STATUS_VAL2 = "2";
    public static final String STATUS_VAL3 = "3";
    public static final String STATUS_VAL4 = "4";
    public static final String STATUS_VAL5 = "5";
    public static final String STATUS_VAL6 = "6";
    public static final String STATUS_VAL7 = "7";

    /**
     * 创建底稿状态
     * 
     * @param templatetype 模板类型
     * @param orgid 申报组织
     * @param status 状态
     */
    public static DynamicObject createStatus(String templatetype, String orgid, String startdate, String enddate, String status, String draftpurpose, String accountorg){
        // An "sjjt" purpose is handled entirely by TsdStatusUtils, so none of the field defaults
        // below apply to it.
        if ("sjjt".equals(draftpurpose)) {
            return TsdStatusUtils.createStatus(templatetype, orgid, startdate, enddate, status, draftpurpose, accountorg);
        }
        List<QFilter> list = buildQFilters(templatetype, orgid, startdate, enddate, draftpurpose);
        DynamicObject temp =
            QueryServiceHelper.queryOne(ENTITY, "id", list.toArray(new QFilter[0]));
        if (temp == null) {
            // 新增
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(ENTITY);
            DynamicObject dynamicObject = new DynamicObject(dataEntityType);
            Date start = DateUtils.stringToDate(startdate);
            Date end = DateUtils.stringToDate(enddate);
            dynamicObject.set("startdate", start);
            dynamicObject.set("enddate", end);
            // The deadline is derived from the parsed start and end dates, so both strings must be
            // parseable by DateUtils.stringToDate.
            dynamicObject.set("deadline", DeclareUtils.convertDate2DeadLine(start, end));
            // Here orgid must be a numeric string. Long.valueOf throws on null or blank, unlike
            // buildQFilters, which maps a blank org to 0.
            dynamicObject.set("org", Long.valueOf(orgid));
            dynamicObject.set("status", status);
            dynamicObject.set("billstatus", "A");
            dynamicObject.set("templatetype", templatetype);
            dynamicObject.set("datasource", "hand");
            dynamicObject.set("ismodified", "0");
            dynamicObject.set("drafttype", getDrafttype(templatetype));
            // Only the literal "nssb" purpose gets a declare bill link. An empty purpose is stored
            // as "nssb" below but gets neither sbbno nor isdeclare.
            if ("nssb".equals(draftpurpose)) {
                // 挂靠申报单
                String declareBillno = getDeclareBillno(orgid, startdate, enddate, templatetype);
                dynamicObject.set("sbbno", declareBillno);
                // 底稿生成时, 判断是否挂靠申报表, 并设置是否已申报(是:1 否:0)
                dynamicObject.set("isdeclare",  StringUtil.isEmpty(declareBillno) ? "0" : "1");
            }
            dynamicObject.set("draftpurpose", StringUtils.isEmpty(draftpurpose) ? "nssb" : draftpurpose);
            // 核算组织
            // 采用增值税企业 且 底稿用途是申报时，默认不赋值
            if ("zzs".equals(getDrafttype(templatetype)) && "nssb".equals(draftpurpose)) {
                dynamicObject.set("accountorg", 0L);
            } else {
                // Empty input and the literal string "null" both map to 0. Any other value must
                // parse as a long, or Long.parseLong throws.
                dynamicObject.set("accountorg",
                        !StringUtils.isEmpty(accountorg) && !"null".equals(accountorg) ? Long.parseLong(accountorg) : 0L);
            }
            dynamicObject.set("creator", RequestContext.get().getUserId());
            OperationResult save =OperationServiceHelper.executeOperate("save", ENTITY, new DynamicObject[] {dynamicObject}, OperateOption.create());
            // When the save fails, no MQ or sync happens and an exception is raised.
            if (!save.isSuccess()) {
                throw new KDBizException(save.getMessage());
            }
            if (save.isSuccess()) {
                // The generated primary key is copied back before the MQ send and the sync,
                // because both of them read the record's id.
                dynamicObject.set("id", save.getSuccessPkIds().get(0));
                // 发送mq
                DraftMQSender.sendMQ(dynamicObject, start, end, DeclareMQType.DRAFT.name(), DeclareMQEvent.SAVE.name());
                // 同步数据至2.0
                if (StringUtil.isNotBlank(templatetype) && BillSyncConstant.DRAFT2_TEMPLATETYPEIDS.contains(templatetype)) {
                    DeclareMainServiceHelper.syncDraftData(Collections.singletonList(dynamicObject.getLong("id")), DeclareOperationEnum.SAVE);
                }
            }
            return dynamicObject;
        }
        return temp;
    }

    /**
     * 获取挂靠申报单据编号
     * @param orgid
     * @param startdate
     * @param enddate
     * @param templatetype
     * @return
     */
    public static String getDeclareBillno(String orgid, String startdate, String enddate, String templatetype) {
        // Template types with no declare mapping return null, which createStatus stores as sbbno
        // and turns into isdeclare "0".
        String[] declareTemplate = getDeclareTemplate(templatetype);
        if (declareTemplate == null) {
            return null;
        }
        // Matches on org, exact period start and end, and any of the mapped declare types. If
        // several rows match, queryOne yields only one bill number.
        DynamicObject declare = QueryServiceHelper.queryOne("tcvat_nsrxx", "billno", new QFilter[] {
                new QFilter("org", "=", Long.valueOf(Long.parseLong(orgid))),
                new QFilter("skssqq", "=", DateUtils.stringToDate(startdate)),
                new QFilter("skssqz", "=", DateUtils.stringToDate(enddate)),
                new QFilter("type", "in", declareTemplate)
        });
        if (declare == null) {
            return null;
        }
        return declare.getString("billno");
    }

    /**
     * 获取模板类型对应的申报表标识
     * @param templatetype
     * @return
     */
    private static String[] getDeclareTemplate(String templatetype) {
        // Each draft template maps to the declare types that can back it. For example,
        // "draft_qysdsnb" accepts any of three types, while the zzs templates each accept exactly
        // one.
        if ("draft_qysdsjb".equals(templatetype)) {
            return new String[]{"qysdsjb", "qysds_hdzs_jb"};
        }
        if ("draft_qysdsnb".equals(templatetype)) {
            return new String[]{"qysdsnb", "qysdsnb_fzjg", "qysds_hdzs_nb"};
        }
        if ("draft_zzsybnsr".equals(templatetype)) {
            return new String[]{"zzsybnsr"};
        }
        if ("draft_zzsxgmnsr".equals(templatetype)) {
            return new String[]{"zzsxgmnsr"};
        }
        if ("draft_zzsybnsr_ybhz".equals(templatetype)) {
            return new String[]{"zzsybnsr_ybhz"};
        }
        return null;
    }

    /**
     * 获取底稿类型
     */
    public static String getDrafttype(String templatetype) {
        // Any other value, including null or an unknown type, falls through to "zzs".
        if ("draft_qysdsjb".equals(templatetype)) {
            return "qysdsjb";
        }
        if ("draft_qysdsnb".equals(templatetype)) {
            return "qysdsnb";
        }
        return "zzs";
    }


    /**
     * 更新底稿状态
     * 
     * @param templatetype 模板类型
     * @param orgid 申报组织
     * @param status 状态
     */
    public static void updateStatus(String templatetype, String orgid, String startdate, String enddate, String status, String draftpurpose){
        if ("sjjt".equals(draftpurpose)) {
            TsdStatusUtils.updateStatus(templatetype, orgid, startdate, enddate, status, draftpurpose);
        } else {
            // When no record matches, nothing is written. This method never creates a missing
            // draft.
            List<QFilter> list = buildQFilters(templatetype, orgid, startdate, enddate, draftpurpose);
            DynamicObject temp = QueryServiceHelper.queryOne(ENTITY, "id", list.toArray(new QFilter[0]));
            if (temp != null) {
                String id = temp.getString("id");
                // The query returns only the id, so the full entity is loaded before saving.
                // Otherwise the save would lack the record's other fields.
                DynamicObject object = BusinessDataServiceHelper.loadSingle(id, ENTITY);
                object.set("status", status);
                // 设置计提方案
                DeclareServiceHelper.setAccrualPlanId(orgid, startdate, enddate, draftpurpose, object);
                SaveServiceHelper.save(new DynamicObject[] {object});
            }
        }
    }

    /**
     * 获取底稿状态信息
     * 
     * @param templatetype 模板类型
     * @param orgid 申报组织
     * @param startdate 开始日期
     * @param enddate 结束日期
     * @return
     */
    public static String getStatus(String templatetype, String orgid, String startdate, String enddate, String draftpurpose){
        if ("sjjt".equals(draftpurpose)) {
            return TsdStatusUtils.getStatus(templatetype, orgid, startdate, enddate, draftpurpose);
        }
        List<QFilter> list = buildQFilters(templatetype, orgid, startdate, enddate, draftpurpose);
        DynamicObject object =
            QueryServiceHelper.queryOne(ENTITY, "id,status", list.toArray(new QFilter[0]));
        // "1" is returned when no record matches, so callers cannot tell a missing draft from one
        // actually stored with status "1".
        String status = "1";
        if (object != null) {
            status = object.getString("status");
        }
        return status;
    }
    /**
     * 查询底稿单据
     *
     * @param templatetype 模板类型
     * @param orgid 申报组织
     * @param startdate 开始日期
     * @param enddate 结束日期
     * @param draftpurpose
     * @return
     */
    public static DynamicObject queryOne(String templatetype, String orgid, String startdate, String enddate, String draftpurpose){
        if ("sjjt".equals(draftpurpose)) {
            return TsdStatusUtils.queryOne(templatetype, orgid, startdate, enddate, draftpurpose);
        }
        List<QFilter> list = buildQFilters(templatetype, orgid, startdate, enddate, draftpurpose);
        // Returns null when no record matches. When several match, only one is returned, with just
        // the listed fields.
        return QueryServiceHelper.queryOne(ENTITY, "id,billno,status,type,billstatus,jtnumber,accrualplan", list.toArray(new QFilter[0]));
    }

    /**
     * 获取底稿编号
     * @param draftpurpose
     * @param readNumber
     * @param draftNumberPrefix
     * @param draftType
     * @return
     */
    public static String getDraftNumber(String draftpurpose, String readNumber, String draftNumberPrefix, String draftType) {
        // Every "X" in readNumber is replaced, and replaceAll treats its first argument as a
        // regex. For example, "X-001" with purpose "sjjt" and a draftType in TCVAT_SJJT_TYPES
        // becomes "VATACCURE-001". Any other purpose substitutes draftNumberPrefix, in which "$"
        // or "\" would be read as replacement syntax.
        return readNumber.replaceAll("X", "sjjt".equals(draftpurpose) ? (TemplateTypeConstant.TCVAT_SJJT_TYPES.contains(draftType) ? "VATACCURE" : "EITACCURE") : draftNumberPrefix);
    }

    /**
     * 查询申报表数据
     * @param templatetype
     * @param orgid
     * @param startdate
     * @param enddate
     * @return
     */
    public static DynamicObject queryDeclareReport(String templatetype, String orgid, String startdate, String enddate){
        List<QFilter> list = new ArrayList<>();
        list.add(new QFilter("org", "=", Long.valueOf(orgid)));
        // Unlike getDeclareBillno, this matches a single type obtained by stripping "draft_", so
        // "draft_zzsybnsr" looks for type "zzsybnsr". It has no purpose filter and no "sjjt"
        // routing.
        list.add(new QFilter("type", "=", templatetype.replace("draft_", "")));
        list.add(new QFilter("skssqq", "=", DateUtils.stringToDate(startdate)));
        list.add(new QFilter("skssqz", "=", DateUtils.stringToDate(enddate)));
        return QueryServiceHelper.queryOne("tcvat_nsrxx", "id,billstatus", list.toArray(new QFilter[0]));
    }

    /**
     * 删除底稿状态
     * 
     * @param templatetype
     * @param orgid
     * @param startdate
     * @param enddate
     */
    public static void delete(String templatetype, String orgid, String startdate, String enddate, String draftpurpose){
        if ("sjjt".equals(draftpurpose)) {
            TsdStatusUtils.delete(templatetype, orgid, startdate, enddate, draftpurpose);
        } else {
            List<QFilter> list = buildQFilters(templatetype, orgid, startdate, enddate, draftpurpose);
            List<Object> ids =
                    QueryServiceHelper.queryPrimaryKeys(ENTITY, list.toArray(new QFilter[0]), "", 10000);
            if(EmptyCheckUtils.isNotEmpty(ids)){
                DynamicObject[] drafts = BusinessDataServiceHelper.load(ids.toArray(new Object[ids.size()]), MetadataServiceHelper.getDataEntityType(ENTITY));
                // 发送MQ(批量删除)
                DraftMQSender.sendMQ(Arrays.asList(drafts), DeclareMQType.DRAFT.name(), DeclareMQEvent.DELETE.name().toLowerCase());
                // The delete reuses the same filters instead of the loaded ids, so it acts on
                // every row the filters match.
                DeleteServiceHelper.delete(ENTITY, list.toArray(new QFilter[0]));
            }
        }
    }

    /**
     * 按底稿类型删除底稿数据
     * @param templateEnum
     * @param orgid
     * @param startdate
     * @param enddate
     * @param draftpurpose 底稿用途
     */
    public static void deleteDraftByTemplateType(TemplateEnum templateEnum, String orgid, String startdate, String enddate, String draftpurpose) {
        // Only RuntimeException is caught and logged, so a failing engine or a bad date string
        // never reaches the caller.
        try {
            EngineHandler handler = EngineHandlerFactory.createHandler(templateEnum.getDeclareType());
            EngineModel engineModel = handler.getEngineModel(templateEnum.getDeclareType(), templateEnum.getDeclareType(),
                    orgid, DateUtils.stringToDate(startdate), DateUtils.stringToDate(enddate), startdate, enddate);
            engineModel.addCustom("draftpurpose", draftpurpose);
            // Takes the first seven characters of startdate, so a shorter string throws
            // StringIndexOutOfBoundsException, which the catch below swallows.
            engineModel.addCustom("taxperiod", startdate.substring(0, 7));
            // 起止月份相同时按月申报(aysb)，否则按季申报(ajsb)
            int diffMonth = DateUtils.getMonthDiff(DateUtils.stringToDate(enddate), DateUtils.stringToDate(startdate));
            engineModel.addCustom("deadline", diffMonth == 0 ? "aysb" : "ajsb");
            engineModel.addCustom("skssqq", startdate);
            engineModel.addCustom("skssqz", enddate);
            engineModel.addCustom("taxPayerType", templateEnum.getDeclareType());
            engineModel.addCustom("datastatus", "1");
            // Every engine the handler returns for this model receives the same model, populated
            // with the custom values above.
            List<IEngine> inst = handler.getEngineList(engineModel);
            // 依次调用取数引擎删除数据
            inst.forEach(engine -> engine.deleteData(engineModel));
        } catch (RuntimeException e) {
            logger.error(e.getMessage());
        }
    }

    /***
     * 构造参数
     *
     * @param templatetype 模板类型
     * @param orgid 申报组织
     * @param startdate 开始日期
     * @param enddate 结束日期
     * @return
     */
    private static List<QFilter> buildQFilters(String templatetype, String orgid, String startdate,
                                               String enddate, String draftpurpose) {
        // An empty purpose is matched as "nssb", the same default createStatus stores, so records
        // created without a purpose are still found.
        String draftpurposePros = StringUtils.isEmpty(draftpurpose) ? "nssb" : draftpurpose;
        List<QFilter> list = new ArrayList<>();
        list.add(new QFilter("templatetype", "=", templatetype));
        list.add(new QFilter("startdate", "=", DateUtils.stringToDate(startdate)));
        list.add(new QFilter("enddate", "=", DateUtils.stringToDate(enddate)));
        // A blank orgid is matched as org 0 instead of throwing.
        list.add(new QFilter("org", "=", Long.valueOf(Long.parseLong(StringUtil.isNotBlank(orgid) ? orgid : "0"))));
        list.add(new QFilter("draftpurpose", "=", draftpurposePros));
        return list;
    }
    
}
