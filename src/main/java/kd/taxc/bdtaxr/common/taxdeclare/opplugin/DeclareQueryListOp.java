/*
 * Handles deletion of declare reports loaded from tcvat_nsrxx. A validator first blocks any report
 * whose billno has a pay record that has a voucher or has been paid. In beginOperationTransaction,
 * each report then runs in its own transaction through these steps: capture tax-type message data
 * for some template types, the status-service delete and DeclareServiceHelper.deleteBySbbId,
 * unlinking prepay bills for some VAT types, and collecting qysdsnb ids. After the loop, the
 * qysdsnb ids are synced, the operation is narrowed to successful reports, and afterDelete runs.
 * afterDelete sends delete messages, reverts drafts, removes risk items and extension rows,
 * abandons workflow documents and fires a change event. Two fields carry state between these
 * steps.
 */
package kd.taxc.bdtaxr.common.taxdeclare.opplugin;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.declare.service.DeclareService;
import kd.taxc.bdtaxr.common.enums.DraftMatchDeclareEnum;
import kd.taxc.bdtaxr.common.enums.ZspmEnum;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.helper.bd.wf.WorkflowDtxServiceHelper;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessageData;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.DeclareTaxType;
import kd.taxc.bdtaxr.common.taxdeclare.IStatusService;
import kd.taxc.bdtaxr.common.taxdeclare.StatusServiceFactory;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class DeclareQueryListOp extends AbstractOperationServicePlugIn {
    private static Log logger = LogFactory.getLog(DeclareQueryListOp.class);
    /**
     * Reloaded reports whose cleanup succeeded, read by afterDelete.
     */
    private List<DynamicObject> successObj = Lists.newArrayList();
    /**
     * Keyed by the report id string. Message data captured before deletion is stored here because
     * afterDelete runs after the source rows are gone. Template types without a capture branch
     * have no entry.
     */
    private Map<String, List<DeclareMQMessageData>> successBeforeDeleteEntryData = new HashMap<>();

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Adds versiontype to the fields loaded for the operation's data entities.
        e.getFieldKeys().add("versiontype");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {

            @Override
            public void validate() {
                String operateKey = getOperateKey();
                if("delete".equals(operateKey)){
                    ExtendedDataEntity[] dataEntities = getDataEntities();
                    for (ExtendedDataEntity dataEntity : dataEntities) {
                        DynamicObject data = dataEntity.getDataEntity();
                        String billno = data.getString("billno");
                        QFilter billnoFilter = new QFilter("sbbno", "=", billno);
                        // Either flag alone is enough. For example, a pay record with isvoucher
                        // "0" and paystatus "1" still blocks the delete.
                        QFilter filter = new QFilter("isvoucher", "=", "1").or("paystatus", "=", "1");
                        DynamicObjectCollection query = QueryServiceHelper.query("bdtaxr_pay_record", "id", new QFilter[]{billnoFilter, filter});
                        if(CollectionUtils.isNotEmpty(query)){
                            // A fatal error keeps this report out of the delete before any
                            // transaction work starts.
                            addFatalErrorMessage(dataEntity,ResManager.loadKDString("只能删除未生成凭证且未缴款的数据。","DeclareQueryListOp_2", "taxc-bdtaxr-common", new Object[0]));
                        }
                    }

                }
            }
        });
    }

    /**
     * Called at the end of beginOperationTransaction after failed reports are filtered out. It
     * returns early when no report succeeded.
     */
    public void afterDelete() {
        if(EmptyCheckUtils.isEmpty(successObj)){
            return;
        }
        for (DynamicObject entity : successObj) {
            // The map lookup yields null for template types that captured no message data.
            callElementFresh(entity,"delete",successBeforeDeleteEntryData.get(entity.getString("id")));
            revWriteDraft(entity);
        }

        // Duplicate ids collapse in the set, which feeds both the risk-item removal and the "in"
        // filter below.
        Set<Object> sbbids = successObj.stream().map(a -> (Object)a.getLong("id")).collect(Collectors.toSet());
        DeclareService declareService = new DeclareService();
        declareService.deleteRiskItem(sbbids);
        //删除申报扩展表数据
        deleteTamEntry(sbbids);
        List<Long> ids = successObj.stream().map(a -> a.getLong("id")).collect(Collectors.toList());
        // 流程申报相关单据作废
        WorkflowDtxServiceHelper.abandonByBusienssKey(this.billEntityType.getName(), ids);
        // 通知申报主表变更
        DeclareMainServiceHelper.fireModel2DeclareMainChangeEvent(successObj.toArray(new DynamicObject[0]), DeclareOperationEnum.getEnumByKey("delete"));
    }

    /**
     * 删除申报扩展表数据
     * @param sbbIds 申报表id
     */
    private void deleteTamEntry(Set<Object> sbbIds) {
        try {
            if(EmptyCheckUtils.isNotEmpty(sbbIds)){
                QFilter qFilter = new QFilter("id", "in", sbbIds);
                // Failures here are only logged at info level, so the remaining afterDelete steps
                // still run.
                DeleteServiceHelper.delete("tam_declare_entry", qFilter.toArray());
            }
        } catch (Exception e) {
            logger.info(e.getMessage());
        }
    }

    /**
     * 反写草稿表,草稿表数据申报状态改成未申报，清空申报号
     */
    protected void revWriteDraft(DynamicObject entity) {
        //申报类型
        List<String> declareTypes = Arrays.asList("qysdsjb", "qysds_hdzs_jb", "qysdsnb", "qysdsnb_fzjg", "qysds_hdzs_nb",
                "zzsybnsr", "zzsxgmnsr","zzsybnsr_ybhz","zzsybnsr_hz_zjg","zzsybnsr_yz_zjg","zzsybnsr_yz_fzjg", "zzsyjskb", "ccxws");
        // Only the listed template types have a draft to revert. Other types are left untouched.
        if (declareTypes.contains(entity.getString("type"))) {
            Date skssqq = entity.getDate("skssqq");
            Date skssqz = entity.getDate("skssqz");
            String declareType = entity.getString("type");
            Long orgId = (Long) entity.getDynamicObject("org").getLong("id");
            // Matches the draft on exact start and end dates, org, draftpurpose "nssb" and the
            // draft template type mapped from the declare type. When no draft matches, nothing is
            // saved.
            DynamicObject object = BusinessDataServiceHelper.loadSingle("tctb_draft_main", "id,isdeclare,sbbno",
                    new QFilter[]{new QFilter("startdate", "=", skssqq),
                            new QFilter("enddate", "=", skssqz),
                            new QFilter("org", "=", orgId),
                            new QFilter("draftpurpose", "=", "nssb"),
                            new QFilter("templatetype", "=", DraftMatchDeclareEnum.getDraftByDeclare(declareType))});
            if (object != null) {
                object.set("isdeclare", "0");
                object.set("sbbno", null);
                SaveServiceHelper.save(new DynamicObject[]{object});
            }
        }
    }

    private void callElementFresh(DynamicObject entity, String operationKey, List<DeclareMQMessageData> queryBeforeDeleteData) {
        // Exceptions are logged and swallowed, so one failed message does not stop afterDelete's
        // loop.
        try {
            Date skssqq = entity.getDate("skssqq");
            Date skssqz = entity.getDate("skssqz");
            DeclareMQSender.sendMQBeforeDelete(entity, skssqq, skssqz, DeclareMQType.DECLARE.name(), operationKey, queryBeforeDeleteData);
        } catch (Exception e1) {
            logger.error("调用元素刷新接口失败：" + e1);
        }

    }

    /**
     * 删除前清理申报相关数据，仅保留处理成功的单据继续删除
     *
     * @param args 操作事务参数
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operationKey = args.getOperationKey();
        if ("delete".equals(operationKey)) {
            DynamicObject[] dataEntities = args.getDataEntities();
            List<DynamicObject> successObjs = new ArrayList<>();
            // Collects qysdsnb report ids so they can be synced in one call after the loop.
            List<Long> idLst = new ArrayList<>(16);
            for (DynamicObject entity : dataEntities) {
                Object pkValue = entity.getPkValue();
                // Each record's cleanup is rolled back on its own when a later step of it fails.
                TXHandle txHandle = TX.required();
                try {
                    DynamicObject declare = BusinessDataServiceHelper.loadSingle(pkValue,"tcvat_nsrxx");
                    String templatetype = declare.getString("type");
                    // Must run before deleteBySbbId below so that the rows it reads still exist.
                    queryBeforeDelete(pkValue.toString(),templatetype);
                    Long orgId = (Long)declare.getDynamicObject("org").getLong("id");
                    Date skssqq = declare.getDate("skssqq");
                    Date skssqz = declare.getDate("skssqz");
                    IStatusService service = StatusServiceFactory.getService(templatetype);
                    if (service != null) {
                        service.delete(orgId.toString(), DateUtils.format(skssqq), DateUtils.format(skssqz));
                    }

                    DeclareServiceHelper.deleteBySbbId(declare.getLong("id"));

                    //增值税申报表删除时，解除预缴申报单与该申报表的关联
                    if ("zzsybnsr".equals(templatetype) || "zzsybnsr_ybhz".equals(templatetype)||"zzsybnsr_hz_zjg".equals(templatetype)){
                        String id = String.valueOf(pkValue);
                        QFilter q1 = new QFilter("sssbbid", "=", id);
                        QFilter q2 = new QFilter("deductionperiod", "=", "0");
                        DynamicObject[] prepayBills = BusinessDataServiceHelper.load("tcvat_prepay_declare_bill", "deductionperiod,sssbbid", new QFilter[]{q1, q2});
                        Arrays.stream(prepayBills).forEach(e1 -> e1.set("sssbbid","0"));
                        SaveServiceHelper.update(prepayBills);
                    }
                    //企业所得税年报删除后同步数据
                    if ("qysdsnb".equals(templatetype)) {
                        // The cast requires the primary key to be a Long.
                        idLst.add((Long)pkValue);
                    }
                    successObjs.add(entity);
                    successObj.add(declare);
                } catch (Exception e) {
                    txHandle.markRollback();
                    logger.error(e);
                    String msg = String.format(ResManager.loadKDString("%s：删除申报数据失败。","DeclareQueryListOp_1", "taxc-bdtaxr-common", new Object[0]), entity.getString("billno"));
                    ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "delete_declare_error", "", msg, ErrorLevel.Error);
                    operationResult.addErrorInfo(info);
                    // Drops any data captured for this report, so messages are only sent for
                    // reports that were cleaned successfully.
                    successBeforeDeleteEntryData.remove(pkValue.toString());
                } finally {
                    txHandle.close();
                }
            }
            // Runs once for all collected qysdsnb ids, outside the per-report transactions.
            if (idLst != null && idLst.size() > 0) {
                DeclareMainServiceHelper.syncModel2DataToModel3(idLst, DeclareOperationEnum.DELETE);
            }
            args.setDataEntities(successObjs.toArray(new DynamicObject[0]));
            // afterDelete runs only after the data entities are narrowed, so it sees the same
            // successful set in successObj.
            afterDelete();
        }
    }

    private void queryBeforeDelete(String sbbid, String templatetype) {
        // Only ccxws and the two qtsf template types capture data. Other types store no entry.
        if ("ccxws".equals(templatetype)) {
            QFilter sbbidFilter = new QFilter("sbbid","=", sbbid);
            DynamicObjectCollection tcretCcxwsZbTds = QueryServiceHelper.query("tcret_ccxws_zb_hb", "taxtype,startdate as skssqq,enddate as skssqz", new QFilter[]{sbbidFilter});
            // Maps each local tax name to its base tax id, skipping enum constants where either
            // value is null. When two constants share a name, (m, n) -> m keeps the first.
            Map<String, Long> taxtypeMap = Arrays.stream(DeclareTaxType.values()).filter(a -> a.getLocalTaxName() != null && a.getBaseTaxId() != null).collect(Collectors.toMap(k -> k.getLocalTaxName(), v ->v.getBaseTaxId() , (m, n) -> m));
            List<DeclareMQMessageData> arrayList = new ArrayList<>();
            for (DynamicObject tcvatNsrxx : tcretCcxwsZbTds) {
                if(tcvatNsrxx.getString("taxtype") == null){
                    continue;
                }
                //地方税种名称
                Object taxcatetory = taxtypeMap.get(tcvatNsrxx.getString("taxtype"));
                // Rows whose taxtype is null or has no mapped id are skipped. For example, a
                // taxtype of "X" that is absent from the map adds no message.
                if (taxcatetory == null) {
                    continue;
                }
                // Replaces the tax name with the mapped id string, because fillData copies taxtype
                // as it stands.
                tcvatNsrxx.set("taxtype", taxcatetory.toString());
                fillData(sbbid, arrayList, tcvatNsrxx);
            }
            successBeforeDeleteEntryData.put(sbbid,arrayList);
        } else if ("qtsf_tysbb".equals(templatetype) || "qtsf_fsstysbb".equals(templatetype)) {
            QFilter qFilter = new QFilter("id","=", Long.parseLong(sbbid));
            //地方税种名称 taxtype,startdate as skssqq,enddate as skssqz
            DynamicObjectCollection tcvat_nsrxx = QueryServiceHelper.query("totf_tysb_declare_main", "entryentity.startdate as skssqq,entryentity.enddate as skssqz,entryentity.zspm as taxtype", new QFilter[]{qFilter});
            List<DeclareMQMessageData> arrayList = new ArrayList<>();
            for (DynamicObject tcvatNsrxx : tcvat_nsrxx) {
                // Rows whose zspm has no tax category for this template type are skipped.
                Object taxcatetory = ZspmEnum.getTaxcatetoryByNameAndTemplateType(tcvatNsrxx.getString("taxtype"),templatetype);
                if (taxcatetory == null) {
                    continue;
                }
                tcvatNsrxx.set("taxtype", taxcatetory.toString());
                fillData(sbbid, arrayList, tcvatNsrxx);
            }
            successBeforeDeleteEntryData.put(sbbid,arrayList);
        }
    }

    /**
     * Builds one message from a row whose aliased skssqq and skssqz columns hold the entry's
     * dates. The dates are formatted as strings.
     */
    private void fillData(String sbbid, List<DeclareMQMessageData> arrayList, DynamicObject tcvatNsrxx) {
        DeclareMQMessageData declareMQMessageData = new DeclareMQMessageData();
        declareMQMessageData.setTaxType(tcvatNsrxx.getString("taxtype"));
        declareMQMessageData.setSbbid(sbbid);
        declareMQMessageData.setSkssqq(DateUtils.format(tcvatNsrxx.getDate("skssqq")));
        declareMQMessageData.setSkssqz(DateUtils.format(tcvatNsrxx.getDate("skssqz")));
        arrayList.add(declareMQMessageData);
    }
}
