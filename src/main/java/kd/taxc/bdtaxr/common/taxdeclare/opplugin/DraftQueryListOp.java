/*
 * Hooks into operations on the tctb_draft_main draft entity. It blocks deleting a draft that
 * already has a tax accrual number or whose matching declaration is submitted or audited. Inside
 * the delete transaction it clears each draft's engine data, then passes the result on afterwards.
 * beginOperationTransaction keeps only the drafts that succeeded, both as the operation's data
 * entities and in the successObj field; afterExecuteOperationTransaction then reads successObj, so
 * the two hooks must run in that order on the same instance. Submit, unsubmit, audit and unaudit
 * sync the declaration data and send a message built from reloaded drafts.
 */
package kd.taxc.bdtaxr.common.taxdeclare.opplugin;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.draft.DraftService;
import kd.taxc.bdtaxr.common.enums.TableTypeMapTemplateTypeEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.draft.DraftMQSender;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandlerFactory;
import kd.taxc.bdtaxr.common.onekeygenerate.IEngine;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.upgrade.BillSyncConstant;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * @Description 报表查询集合界面操作方法
 */
public class DraftQueryListOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(DraftQueryListOp.class);

    /**
     * 删除成功的底稿，在删除之前加载
     */
    private final List<DynamicObject> successObj = Lists.newArrayList();
    /**
     * Lower-cased event names compared against the operation key. Delete is absent because its
     * message is sent from successObj, which holds the drafts loaded before they were removed.
     */
    private static final Set<String> OPERATEKEYS_TO_MQ = Sets.newHashSet(DeclareMQEvent.AUDIT.name().toLowerCase(),
            DeclareMQEvent.UNSUBMIT.name().toLowerCase(), DeclareMQEvent.UNAUDIT.name().toLowerCase(), DeclareMQEvent.SUBMIT.name().toLowerCase());

    /**
     * Adds templatetype to the loaded fields only when the entity declares it, so the sync routing
     * below can read it from the operation's data entities.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        if (billEntityType != null) {
            if(billEntityType.getProperties().containsKey("templatetype")){
                e.getFieldKeys().add("templatetype");
            }
        }
    }

    /**
     * The validator acts only on delete; any other operation key passes with no checks.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                String operateKey = getOperateKey();
                if("delete".equals(operateKey)){
                    for (ExtendedDataEntity dataEntity : getDataEntities()) {
                        // Reloads the full draft by primary key to read jtnumber, org, template
                        // type and period.
                        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(dataEntity.getBillPkId(), "tctb_draft_main");
                        String jtnumber = dynamicObject.getString("jtnumber");
                        // A non-empty jtnumber raises an ordinary error and skips the declaration
                        // lookup.
                        if (jtnumber.length() > 0) {
                            addErrorMessage(dataEntity, String.format(ResManager.loadKDString("税金计提单已生成，不可删除底稿。", "DraftQueryListOp_1", "taxc-bdtaxr-common", new Object[0])));
                        } else {
                            DynamicObject org = dynamicObject.getDynamicObject("org");
                            String drafttype = dynamicObject.getString("templatetype");
                            // Maps the draft's template type to its declare type, which selects
                            // the declaration searched next.
                            String declareType = TemplateEnum.getEnumByDraftType(drafttype).getDeclareType();
                            Date startdate = dynamicObject.getDate("startdate");
                            Date enddate = dynamicObject.getDate("enddate");
                            String skssqq = DateUtils.format(startdate);
                            String skssqz = DateUtils.format(enddate);

                            // Searches for the declaration with the same org, declare type and
                            // period and no extra filters; when none is found, deletion is
                            // allowed.
                            DynamicObject ybnsr = YbnsrService.queryYbnsr(org.getString("id"), declareType, skssqq, skssqz, Collections.emptyMap());
                            if (ybnsr != null) {
                                // Only statuses B and C block deletion, each with a fatal error;
                                // any other status lets the draft through.
                                String billstatus = ybnsr.getString("billstatus");
                                if ("B".equals(billstatus)) {//已提交
                                    addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("组织【%1$s】，所属税期【%2$s至%3$s】对应的申报表已提交审批，底稿不支持删除。", "DraftQueryListOp_2", "taxc-bdtaxr-common", new Object[0]), org.getString("name"),skssqq,skssqz));
                                } else if ("C".equals(billstatus)) {//已审核
                                    addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("组织【%1$s】，所属税期【%2$s至%3$s】对应的申报表已审核，底稿不支持删除。", "DraftQueryListOp_3", "taxc-bdtaxr-common", new Object[0]), org.getString("name"),skssqq,skssqz));
                                }
                            }
                        }
                    }
                }
            }

        });

    }

    /**
     * Runs on the entities left by beginOperationTransaction, so for delete these are only drafts
     * whose engine data was cleared.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operationKey = e.getOperationKey();
        if ("delete".equals(operationKey)) {//删除操作，刷新元素
            // successObj holds the drafts as loaded before deletion, so their org, dates and
            // template type can still be read here.
            for (DynamicObject draft : successObj) {
                callElementFresh(draft);
            }
            DraftMQSender.sendMQ(successObj, DeclareMQType.DRAFT.name(), DeclareMQEvent.DELETE.name().toLowerCase());
            Set<Object> idSet = successObj.stream().map(item -> item.get("id")).collect(Collectors.toSet());
            // Risk items are removed only for the ids of drafts that were actually deleted.
            new DraftService().deleteRiskItem("tctb_draft_main", idSet);
            //同步申报主表删除清除底稿id
            syncDraftToDeclareData(e.getDataEntities(), DeclareOperationEnum.DELETE);
        }else if("submit".equals(operationKey)|| "unsubmit".equals(operationKey)|| "audit".equals(operationKey)|| "unaudit".equals(operationKey)){
            // Maps the operation key to its DeclareOperationEnum so the declaration side receives
            // the matching action.
            syncDraftToDeclareData(e.getDataEntities(), DeclareOperationEnum.getEnumByKey(operationKey));
        }
        // Runs after the sync above, so for submit, unsubmit, audit and unaudit the message goes
        // out after the declaration update.
        if (OPERATEKEYS_TO_MQ.contains(operationKey)) {
            // 需要重新加载拿到 单据状态字段
            List<Object> ids = Arrays.stream(e.getDataEntities()).map(item -> item.get("id")).collect(Collectors.toList());
            DynamicObject[] drafts = BusinessDataServiceHelper.load(ids.toArray(new Object[ids.size()]), MetadataServiceHelper.getDataEntityType("tctb_draft_main"));
            DraftMQSender.sendMQ(Arrays.asList(drafts), DeclareMQType.DRAFT.name(), operationKey);
        }
    }

    /**
     * Routes drafts by template type to one of two sync helpers: draft_qysdsnb ids go to
     * syncDraftToDeclareData, and ids whose type is in DRAFT2_TEMPLATETYPEIDS go to syncDraftData.
     * Drafts of any other type are not synced, and null or empty input returns at once. Example:
     * three drafts typed draft_qysdsnb, a DRAFT2 type and an unlisted type yield one id for each
     * helper, and the third draft is dropped.
     */
    private void syncDraftToDeclareData(DynamicObject[] drafts, DeclareOperationEnum operationEnum) {
        if(EmptyCheckUtils.isEmpty(drafts)){
            return;
        }
        // The entity type is taken from the first draft. Each draft is routed by its own
        // template type.
        DynamicObject draft = drafts[0];
        DataEntityPropertyCollection properties = draft.getDataEntityType().getProperties();
        // Without a templatetype property on the entity, nothing is synced.
        if (properties.containsKey("templatetype")) {
            List<Long> qysdsnbIds = new ArrayList<>();
            List<Long> draft2Ids = new ArrayList<>();
            for (DynamicObject item : drafts) {
                // templatetype may load as a base-data object or as a plain string; in the object
                // case its number is read, so both forms compare against the same codes.
                String templatetype = item.get("templatetype") instanceof DynamicObject ?
                        item.getString("templatetype.number") : item.getString("templatetype");
                if ("draft_qysdsnb".equals(templatetype)) {
                    qysdsnbIds.add(item.getLong("id"));
                }else if (BillSyncConstant.DRAFT2_TEMPLATETYPEIDS.contains(templatetype) ) {
                    draft2Ids.add(item.getLong("id"));
                }
            }
            // Each helper is called once with the whole batch, and only when its list is
            // non-empty.
            if (!qysdsnbIds.isEmpty()) {
                DeclareMainServiceHelper.syncDraftToDeclareData(qysdsnbIds, operationEnum);
            }
            if (!draft2Ids.isEmpty()) {
                DeclareMainServiceHelper.syncDraftData(draft2Ids, operationEnum);
            }
        }

    }

    /**
     * Asks the tctb EleAutoUpdate service to refresh elements for one deleted draft. Any exception
     * is logged and swallowed, so one failing draft does not stop the refresh of the rest or the
     * later message and cleanup.
     */
    private void callElementFresh(DynamicObject draft) {
        try {
            String templatetype = draft.get("templatetype") instanceof DynamicObject ?
                    draft.getString("templatetype.number") : draft.getString("templatetype");
            String orgId = draft.getDynamicObject("org").getString("id");
            String startdate = DateUtils.format(draft.getDate("startdate"));
            String enddate = DateUtils.format(draft.getDate("enddate"));
            // Arguments are positional: org id, the start date twice, the end date, then the table
            // type mapped from the template type.
            DispatchServiceHelper.invokeBizService("taxc", "tctb",
                    "EleAutoUpdate", "executorElement",
                    new Object[]{
                            orgId,
                            startdate,
                            startdate,
                            enddate,
                            TableTypeMapTemplateTypeEnum.getEnumByTemplateType(templatetype).getTableType()});
            logger.info("调用元素刷新接口参数 orgId：" + orgId + "-skssqq:" + startdate + "-skssqz" + enddate + "-templatetype" + templatetype);
        } catch (Exception e1) {
            logger.error("调用元素刷新接口失败：" + e1);
        }
    }

    /**
     * On delete, clears the engine data for each draft inside the transaction and narrows the
     * operation to the drafts that succeeded.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        String operationKey = args.getOperationKey();
        if ("delete".equals(operationKey)) {//删除操作
            DynamicObject[] dataEntities = args.getDataEntities();
            List<DynamicObject> successObjs = new ArrayList<>();
            for (DynamicObject entity : dataEntities) {
                DynamicObject draft = null;
                try {
                    Object pkValue = entity.getPkValue();
                    draft = BusinessDataServiceHelper.loadSingle(pkValue, "tctb_draft_main");
                    String templatetype = draft.get("templatetype") instanceof DynamicObject ?
                            draft.getString("templatetype.number") : draft.getString("templatetype");
                    // The declare type picks the engine handler, which then builds the model and
                    // lists the engines to run.
                    String declareType = TemplateEnum.getEnumByDraftType(templatetype).getDeclareType();
                    EngineHandler handler = EngineHandlerFactory.createHandler(declareType);
                    String orgId = draft.getDynamicObject("org").getString("id");
                    Date startdate = draft.getDate("startdate");
                    Date enddate = draft.getDate("enddate");
                    String draftpurpose = draft.getString("draftpurpose");
                    // When a date is null, the formatted period falls back to a fixed literal,
                    // while the Date values passed to the handler stay null.
                    String skssqq = startdate != null ? DateUtils.format(draft.getDate("startdate")) : "1900-01-01";
                    String skssqz = enddate != null ? DateUtils.format(draft.getDate("enddate")) : "1900-01-31";

                    // The handler's getEngineModel is called, not this class's. The customs added
                    // below give the engines' deleteData the draft id, the draft purpose and a
                    // datastatus of 1.
                    EngineModel engineModel = handler.getEngineModel(templatetype, declareType, orgId, startdate, enddate, skssqq, skssqz);
                    engineModel.addCustom("draftpurpose", draftpurpose);
                    engineModel.addCustom("sbbid", pkValue);
                    engineModel.addCustom("datastatus", "1");
                    // Only the qysdsnb declare type asks the engines to also remove hand
                    // adjustments.
                    if ("qysdsnb".equals(declareType)) {
                        engineModel.addCustom("remove_adjust_by_hand", true);
                    }
                    List<IEngine> engineList = handler.getEngineList(engineModel);
                    // Engines run in list order. An exception from one skips the engines after it
                    // and the success lists for this draft, though deletions by earlier engines
                    // have already run.
                    engineList.forEach(e -> {
                        e.deleteData(engineModel);
                    });
                    // The entity and its loaded draft are recorded only after every engine has
                    // finished.
                    successObjs.add(entity);
                    successObj.add(draft);
                } catch (Exception e) {
                    logger.error(e);
                    String msg = String.format(ResManager.loadKDString("%s：删除底稿数据失败。", "DraftQueryListOp_0", "taxc-bdtaxr-common", new Object[0]), entity.getString("billno"));
                    ValidationErrorInfo info = new ValidationErrorInfo(
                            "", "", 0, 0,
                            "delete_draft_error", "", msg, ErrorLevel.Error);
                    this.operationResult.addErrorInfo(info);
                }
            }
            // After this replacement, failed drafts are not deleted; if every draft failed, the
            // array is empty.
            args.setDataEntities(successObjs.toArray(new DynamicObject[0]));
        }
    }

    /**
     * Builds a model with purpose nssb, the period strings and the declare type as customs. skssqq
     * must be non-null and at least seven characters long, because taxperiod takes its first seven
     * characters, the year-month prefix of a yyyy-MM-dd value. deadline comes from
     * DateUtils.getTaxLimit only when both dates are present; otherwise it is an empty string.
     */
    protected EngineModel getEngineModel(String templatetype, String declareType, String orgId, Date startdate, Date enddate, String skssqq, String skssqz) {
        EngineModel engineModel = new EngineModel(orgId, skssqq, skssqz, templatetype, null);
        engineModel.getCustom().put("draftpurpose", "nssb");
        engineModel.getCustom().put("skssqq", skssqq);
        engineModel.getCustom().put("skssqz", skssqz);
        engineModel.getCustom().put("taxperiod", skssqq.substring(0, 7));
        engineModel.getCustom().put("deadline", startdate != null && enddate != null ? DateUtils.getTaxLimit(startdate, enddate) : "");
        engineModel.getCustom().put("taxPayerType", declareType);
        return engineModel;
    }

}
