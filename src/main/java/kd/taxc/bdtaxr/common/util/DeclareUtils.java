/*
 * Moves tax declaration records through submit, unsubmit, audit and unaudit, and also holds
 * helpers for bill numbers, page opening, risk display and pre-checks before voiding, correcting
 * or applying. Each submit overload works in the same order. It loads the records by primary key
 * and keeps the ones undoCondition allows, collecting a rejection message for the rest. It then
 * drops records that checkTaxRefundApply or the risk-control check reject. If an enabled workflow
 * definition exists for the entity, it runs the platform operation; otherwise updateData writes
 * billstatus directly. Afterwards it syncs related data: base-data history, MQ messages through
 * refreshElement and createTaxRefund, and a declare-main change event. RISK_CONTENT_MAP is filled
 * once in the static block.
 */
package kd.taxc.bdtaxr.common.util;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.BizProcessStatus;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.declare.helper.DeclareCustomParamsHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.OperateCodeEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;
import kd.taxc.bdtaxr.common.history.BaseDataHistoryService;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessage;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.oversea.DeclareEditAndListEnum;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * 申报相关操作util类
 *
 */
public class DeclareUtils {

	private static Log logger = LogFactory.getLog(DeclareUtils.class);
	public static final String AUDIT = "audit";
	public static final String SUBMIT = "submit";
	public static final String UNAUDIT = "unaudit";
	public static final String UNSUBMIT = "unsubmit";
	/**
	 * Line break used to join the messages that the overloads collect in StringBuilders, so each
	 * record's message stays on its own line.
	 */
	private static final String SEPARATOR = System.getProperty("line.separator");



	/**
	 * Maps an app id and form id to an extra bill entity whose workflow definition should also
	 * count. Only the view-based submit reads it, to widen its workflow lookup. The table is
	 * rebuilt on every call.
	 */
	private static HashBasedTable<String, String, String> getWorkFlowConfigBill() {
		HashBasedTable<String, String, String> table = HashBasedTable.create();
		table.put("tccit", "tccit_seasonal_declare2", "tccit_query_report");
		table.put("tccit", "tccit_newmainpage", "tccit_quarterly_report");
		return table;
	}

	/**
	 * Submit for tcvat_nsrxx records only. Just records with billstatus A are submitted. Every
	 * other record overwrites msg, so only the last rejected record is reported. For example, if
	 * the second and third of three records are not in A, the tip names the third one, and only
	 * the first record goes on.
	 */
	public static boolean submit(IFormView view, List<Object> pklist) {
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
		DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
		List<DynamicObject> updateList = new ArrayList<>();
		String msg = "";
		// A null or empty load means none of the given keys match a record. The else branch then
		// shows a "record does not exist" tip and returns false.
		if (loadResult != null && loadResult.length >= 1) {
			for (DynamicObject obj : loadResult) {
				String billstatus = obj.getString("billstatus");
				if ("A".equals(billstatus)) {
					updateList.add(obj);
				} else {
					String nsrmc = obj.getString("nsrmc");
					Date skssqq = obj.getDate("skssqq");
					msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”属期申报表已提交审批，请勿重复提交。",
							"DeclareUtils_1", "taxc-bdtaxr-common", new Object[0]), nsrmc,
							DateUtils.format(skssqq, "yyyy-MM"));
				}
			}

			// If every record was rejected, nothing is saved. The last rejection message is shown
			// for 2000 ms.
			if (CollectionUtils.isEmpty(updateList)) {
				view.showTipNotification(msg, 2000);
				return false;
			}

			// Looks for an enabled workflow definition whose entry bill is tcvat_nsrxx. Without
			// one, submit sets billstatus straight to C and fills the audit date and auditor, so
			// the records skip the submitted state B.
			QFilter qFilter1 = new QFilter("entrabill", "=", "tcvat_nsrxx");
			QFilter qFilter2 = new QFilter("enable", "=", "enable");
			DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id",
					new QFilter[]{qFilter1, qFilter2});
			if (processdefinition == null) {
				for (DynamicObject obj : updateList) {
					obj.set("billstatus", "C");
					obj.set("auditdate", new Date());
					obj.set("auditor", RequestContext.get().getUserId());
					obj.set("modifier", RequestContext.get().getUserId());
					obj.set("modifytime", new Date());
				}
				SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
			} else {
				// With a workflow, the platform submit operation runs on the loaded objects. On
				// failure its result is shown and the method returns before any history is saved.
				OperationResult result = OperationServiceHelper.executeOperate(SUBMIT, "tcvat_nsrxx",
						updateList.toArray(new DynamicObject[0]), OperateOption.create());
				if (!result.isSuccess()) {
					view.showOperationResult(result);
					return false;
				}
			}

			// Base-data history is saved only for types starting with zzs or qysds, keyed by the
			// record's org and its skssqq to skssqz period. Every record reaching this loop must
			// have a non-null org.
			for (DynamicObject dObj : updateList) {
				DynamicObject org = dObj.getDynamicObject("org");
				long orgId = org.getLong("id");
				Date startDate = (Date) dObj.get("skssqq");
				Date endDate = (Date) dObj.get("skssqz");
				String type = dObj.getString("type");
				if (!StringUtils.trimToEmpty(type).startsWith("zzs")
						&& !StringUtils.trimToEmpty(type).startsWith("qysds")) {
					continue;
				}
				BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
			}

			view.showSuccessNotification(ResManager.loadKDString("提交成功。", "DeclareUtils_2",
					"taxc-bdtaxr-common", new Object[0]));
			return true;
		} else {
			view.showTipNotification(
					ResManager.loadKDString("提交记录不存在，请确认再提交。", "DeclareUtils_0", "taxc-bdtaxr-common", new Object[0]),
					2000);
			return false;
		}

	}

	/**
	 * 提交、反提交、审核、反审核对应的待办事项
	 * @param pklist 业务主键
	 * @param operationKey 操作类型
	 * @param entryName 实体名称
	 * @param isQueryList 是否列表界面
	 * @return 操作结果
	 */
	public static ValidDataResultVo submit(List<Object> pklist, String operationKey, String entryName, boolean isQueryList) {
		// Variant without a view that returns a ValidDataResultVo. Rejection messages are kept in
		// a single String, so only the last rejected record's text survives. It skips the history
		// step that the first overload runs itself and instead calls saveRuleHistory after the
		// status change.
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
		DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
		List<DynamicObject> updateList = new ArrayList<>();
		String msg = "";
		// The empty-load message depends on isQueryList: a list asks the user to select data, and
		// a form says the report was removed or reset.
		if (loadResult == null || loadResult.length < 1) {
			if (isQueryList) {
				msg = ResManager.loadKDString("请先选择要执行的数据。", "DeclareUtils_3", "taxc-bdtaxr-common", new Object[0]);
			} else {
				msg = ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作。", "DeclareUtils_4", "taxc-bdtaxr-common",
						new Object[0]);
			}
			return ValidDataResultVo.fail(msg);
		}
		for (DynamicObject obj : loadResult) {
				String billstatus = obj.getString("billstatus");
				String declareStatus = obj.getString("declarestatus");
				String datatype = obj.getString("datatype");
				logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
				//提交、反提交条件
				if (undoCondition(billstatus, operationKey, datatype, declareStatus)) {
					updateList.add(obj);
					String billno = obj.getString("billno");
					String nsrtype = obj.getString("type");
					logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
					//生成待办事项
					if (StringUtils.trimToEmpty(nsrtype).startsWith("zzs")) {
						OperatorDialogUtils.operateDialog("zzs",
								TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(),
								OperateCodeEnum.getByCode(operationKey),
								String.format(
										ResManager.loadKDString("编码为%1$s的申报表%2$s成功。", "DeclareUtils_6",
												"taxc-bdtaxr-common", new Object[0]),
										billno, OperateCodeEnum.getByCode(operationKey)),
								billno);

					} else if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
						OperatorDialogUtils.operateDialog("qysds",
								TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(),
								OperateCodeEnum.getByCode(operationKey),
								String.format(
										ResManager.loadKDString("编码为%1$s的申报表%2$s成功。", "DeclareUtils_6",
												"taxc-bdtaxr-common", new Object[0]),
										billno, OperateCodeEnum.getByCode(operationKey)),
								billno);
					}
				} else {
					// Rejected record. For tcret_declare_main the message uses the bill number.
					// The default already-submitted text is replaced when the operation is unaudit
					// and the record is declared or still in billstatus B.
					String nsrmc = obj.getDynamicObject("org").getString("name");
					if ("tcret_declare_main".equals(entryName)) {
						String billno = obj.getString("billno");
						msg = String.format(
								ResManager.loadKDString("“%1$s”组织“%2$s”编号申报表已提交审批，请勿重复操作。",
										"DeclareUtils_7", "taxc-bdtaxr-common", new Object[0]),
								nsrmc, billno);
						if (StringUtils.equals(UNAUDIT, operationKey) && "declared".equals(declareStatus)) {
							msg = String.format(
									ResManager.loadKDString("“%1$s”组织“%2$s”编号申报表已申报，不能反审核。",
											"DeclareUtils_8", "taxc-bdtaxr-common", new Object[0]),
									nsrmc, billno);
						} else if (StringUtils.equals(UNAUDIT, operationKey) && "B".equals(billstatus)) {
							msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”编号请先提交审核。",
									"DeclareUtils_9", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
						}
						logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
					} else {
						// Other entities get their message from undoMsg, with the period start
						// formatted as yyyy-MM.
						Date skssqq = obj.getDate("skssqq");
						msg = undoMsg(billstatus, operationKey, datatype, declareStatus, nsrmc,
								DateUtils.format(skssqq, "yyyy-MM"));
					}
			}
		}
		logger.info("updateList:"+updateList.toString());
		// Stops when no record qualified and returns the message of the last rejected one.
		if (CollectionUtils.isEmpty(updateList)) {
			return ValidDataResultVo.fail(msg);
		}
		//检查抵减退（税）申请表
		StringBuilder builderstr = checkTaxRefundApply(updateList,operationKey);

		//调用风控接口
		TaxResult<List<DynamicObject>> riskControlResult = RiskControlUtils.checkRiskControlResult(updateList, operationKey, entryName);
		logger.info("风控接口调用结果：",riskControlResult.isSuccess());
		// When risk control fails, its message is appended and updateList is replaced by the list
		// the check returns. Later steps act only on that list.
		if (!riskControlResult.isSuccess()) {
			builderstr.append(riskControlResult.getMessage()).append(SEPARATOR);
			updateList = riskControlResult.getData();
		}
		// Fails only when no record is left and some message was collected. An empty list with no
		// messages goes on through the remaining steps.
		if (updateList.size() == 0 && StringUtil.isNotBlank(builderstr)) {
			return ValidDataResultVo.fail(builderstr.toString());
		}
		// Workflow lookup keyed on entryName alone. The six-argument overload also checks the list
		// entity.
		QFilter qFilter1 = new QFilter("entrabill", "=", entryName);
		QFilter qFilter2 = new QFilter("enable", "=", "enable");
		DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id",
				new QFilter[]{qFilter1, qFilter2});
		// With an enabled workflow the operation goes through the operation service; a thrown
		// exception is logged and returned as a failure.
		if (processdefinition != null) {
            try {
				OperationResult result =
                        OperationServiceHelper.executeOperate(operationKey, entryName,
                                updateList.toArray(new DynamicObject[0]), OperateOption.create());
                logger.info("DeclareUtils中工作流返回结果为：{},{},{}",result,operationKey,entryName);
                if (!result.isSuccess()) {
					// The failed OperationResult is passed back with its message so the caller can
					// show details.
					return ValidDataResultVo.fail(result.getMessage(), result);
                }
            }catch (Exception e) {
               logger.error(String.format("workflowError:%s",e.getMessage()));
               return ValidDataResultVo.fail(e.getMessage());
            }
        } else {
			// No enabled workflow: updateData applies the billstatus change and saves the objects
			// directly.
			updateData(updateList, operationKey);
		}

		// Prepay bills are mirrored onto tcvat_nsrxx records loaded under the same ids, and the
		// same status change is applied to them.
		if ("tcvat_prepay_declare_bill".equals(entryName)) {
			MainEntityType mainEntity = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
			List<Long> ids = updateList.stream().map(u -> u.getLong("id")).collect(Collectors.toList());
			DynamicObject[] mainData = BusinessDataServiceHelper.load(ids.toArray(), mainEntity);
			updateData(Arrays.asList(mainData),operationKey);
		}

        //保存政策历史
        saveRuleHistory(operationKey, entryName, updateList.toArray(new DynamicObject[0]));

		// loadResult still holds every loaded record, including rejected ones, as it was before
		// the status change. Those records are what refreshElement and createTaxRefund send.
		if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
			refreshElement(loadResult, operationKey, null);
			createTaxRefund(loadResult, operationKey);
		}
		// The change event covers only the records that passed every filter.
		if (EmptyCheckUtils.isNotEmpty(updateList)){
			DynamicObject[] saveObjects = updateList.toArray(new DynamicObject[updateList.size()]);
			DeclareMainServiceHelper.fireModel2DeclareMainChangeEvent(saveObjects, DeclareOperationEnum.getEnumByKey(operationKey));
		}
		List<Object> successPkids = updateList.stream().map(s -> s.get("id")).collect(Collectors.toList());
		// Collected refund or risk messages turn the result into a failure even though the
		// remaining records were processed. Success ids are returned only when no message was
		// collected.
		if (StringUtil.isNotBlank(builderstr)) {
			return ValidDataResultVo.fail( builderstr.toString());
		}

		return ValidDataResultVo.success(ResManager.loadKDString("操作成功。", "DeclareUtils_10", "taxc-bdtaxr-common",
				new Object[0]), successPkids);
	}

	/**
	 * 获取实体名称对应的流程DynamicObject
	 * @param entryName
	 * @return
	 */
	private static DynamicObject getWFDynamicObject(String entryName) {
		// Returns the id row of an enabled workflow definition whose entry bill is entryName, or
		// null when there is none.
		QFilter qFilter1 = new QFilter("entrabill", "=", entryName);
		QFilter qFilter2 = new QFilter("enable", "=", "enable");
		DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id",
				new QFilter[]{qFilter1, qFilter2});
		return processdefinition;
	}

	/**
	 * 提交、反提交、审核、反审核对应的待办事项
	 * @param pklist 业务主键
	 * @param operationKey 操作类型
	 * @param entryName 实体名称
	 * @param isQueryList 是否列表界面
	 * @param listEntityName 当前列表实体名称
	 * @return 操作结果
	 */
	@Deprecated
	public static ValidDataResultVo submit(List<Object> pklist, String operationKey, String entryName, boolean isQueryList,
										   String listEntityName) {
		// Delegates with null custom parameters, so no WF variable is set on the operation.
		return submit(pklist, operationKey, entryName, isQueryList, listEntityName,null);
	}

	/**
	 * 提交、反提交、审核、反审核对应的待办事项
	 * @param pklist 业务主键
	 * @param operationKey 操作类型
	 * @param entryName 实体名称
	 * @param isQueryList 是否列表界面
	 * @param listEntityName 当前列表实体名称
	 * @return 操作结果
	 */
	public static ValidDataResultVo submit(List<Object> pklist, String operationKey, String entryName, boolean isQueryList,
										   String listEntityName,Map<String,String> customParams) {
		// Main ValidDataResultVo variant. Rejection messages pile up one per line in a
		// StringBuilder. The workflow path is taken when either entryName or listEntityName has an
		// enabled definition. The operation runs by ids, with an optional WF variable. For audit
		// and unaudit the records are reloaded after the change, so the MQ messages carry the new
		// state.
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
        DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
		List<DynamicObject> updateList = new ArrayList<>();
		StringBuilder msg = new StringBuilder();
		if (loadResult == null || loadResult.length < 1) {
			if (isQueryList) {
				msg.append(ResManager.loadKDString("请先选择要执行的数据。", "DeclareUtils_3", "taxc-bdtaxr-common",
						new Object[0]));
			} else {
				msg.append(ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作。", "DeclareUtils_4",
						"taxc-bdtaxr-common", new Object[0]));
			}
			return ValidDataResultVo.fail(msg.toString());
		}
		// Each record is judged on its own. Qualifying ones go to updateList, and every rejected
		// one adds a line to msg.
		for (DynamicObject obj : loadResult) {
			String billstatus = obj.getString("billstatus");
			String declareStatus = obj.getString("declarestatus");
			String datatype = obj.getString("datatype");
			logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
			//提交、反提交条件
			if (undoCondition(billstatus, operationKey, datatype, declareStatus)) {
				updateList.add(obj);
				String billno = obj.getString("billno");
				String nsrtype = obj.getString("type");
				logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
				//生成待办事项
				if (StringUtils.trimToEmpty(nsrtype).startsWith("zzs")) {
					OperatorDialogUtils.operateDialog("zzs",
							TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(),
							OperateCodeEnum.getByCode(operationKey),
							String.format(
									ResManager.loadKDString("编码为%1$s的申报表%2$s成功。", "DeclareUtils_6",
											"taxc-bdtaxr-common", new Object[0]),
									billno, OperateCodeEnum.getByCode(operationKey)),
							billno);

				} else if (StringUtils.trimToEmpty(nsrtype).startsWith("qysds")) {
					OperatorDialogUtils.operateDialog("qysds",
							TemplateEnum.getEnumByDeclareType(nsrtype).getDeclarePage(),
							OperateCodeEnum.getByCode(operationKey),
							String.format(
									ResManager.loadKDString("编码为%1$s的申报表%2$s成功。", "DeclareUtils_6",
											"taxc-bdtaxr-common", new Object[0]),
									billno, OperateCodeEnum.getByCode(operationKey)),
							billno);
				}
			} else {
				// Rejected record. For tcret_declare_main the already-submitted line is always
				// added. An extra line follows for unaudit of a declared record, or of one still
				// in billstatus B.
				String nsrmc = obj.getDynamicObject("org").getString("name");
				if ("tcret_declare_main".equals(entryName)) {
					String billno = obj.getString("billno");
					msg.append(String.format(
							ResManager.loadKDString("“%1$s”组织“%2$s”编号申报表已提交审批，请勿重复操作。",
									"DeclareUtils_7", "taxc-bdtaxr-common", new Object[0]),
							nsrmc, billno)).append(SEPARATOR);
					if (StringUtils.equals(UNAUDIT, operationKey) && "declared".equals(declareStatus)) {
						msg.append(String.format(
								ResManager.loadKDString("“%1$s”组织“%2$s”编号申报表已申报，不能反审核。",
										"DeclareUtils_8", "taxc-bdtaxr-common", new Object[0]),
								nsrmc, billno)).append(SEPARATOR);
					} else if (StringUtils.equals(UNAUDIT, operationKey) && "B".equals(billstatus)) {
						msg.append(String.format(ResManager.loadKDString("“%1$s”组织“%2$s”编号请先提交审核。",
								"DeclareUtils_9", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno))
								.append(SEPARATOR);
					}
					logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
				} else {
					Date skssqq = obj.getDate("skssqq");
					msg.append(undoMsg(billstatus, operationKey, datatype, declareStatus, nsrmc,
							DateUtils.format(skssqq, "yyyy-MM"))).append(SEPARATOR);
				}
			}
		}
		logger.info("updateList:" + updateList.toString());
		// Fails only when no record qualified. The message then lists every rejected record.
		if (CollectionUtils.isEmpty(updateList)) {
			return ValidDataResultVo.fail(msg.toString());
		}
		//检查抵减退（税）申请表
		StringBuilder builderstr = checkTaxRefundApply(updateList,operationKey);

		//调用风控接口
		TaxResult<List<DynamicObject>> riskControlResult = RiskControlUtils.checkRiskControlResult(updateList, operationKey, entryName);
		logger.info("风控接口调用结果：",riskControlResult.isSuccess());
		if (!riskControlResult.isSuccess()) {
			builderstr.append(riskControlResult.getMessage()).append(SEPARATOR);
			updateList = riskControlResult.getData();
		}
		if (updateList.size() == 0 && StringUtil.isNotBlank(builderstr)) {
			return ValidDataResultVo.fail(builderstr.toString());
		}

		// Both the entity itself and the list entity are checked. A definition on either one
		// routes the change through the platform operation.
		DynamicObject nsrxxDyn = getWFDynamicObject(entryName);
		DynamicObject processdefinition = getWFDynamicObject(listEntityName);

		List<Long> ids = updateList.stream().map(u -> u.getLong("id")).collect(Collectors.toList());
		if (nsrxxDyn != null || processdefinition != null) {
			try {
				OperateOption operateOption = OperateOption.create();
				// The caller's WF parameter is copied into the operation's variables, but only
				// when it is present and not blank.
				if (EmptyCheckUtils.isNotEmpty(customParams)){
					String wf = customParams.get("WF");
					if(StringUtil.isNotBlank(wf)){
						operateOption.setVariableValue("WF", wf);
					}
				}
				// Runs the operation by primary keys rather than by the loaded objects.
				OperationResult result =
						OperationServiceHelper.executeOperate(operationKey, entryName,
								ids.toArray(), operateOption);
                logger.info("DeclareUtils中工作流返回结果为：{},{},{}", result, operationKey, entryName);
                if (!result.isSuccess()) {
					return ValidDataResultVo.fail(result.getMessage(), result);
                }
            } catch (Exception e) {
                // A thrown exception is only logged. Execution continues with the prepay sync,
                // history, MQ and change event, and the method can still return success.
                logger.error(String.format("workflowError:%s", e.getMessage()));
			}
		} else {
			updateData(updateList, operationKey);
		}

		if ("tcvat_prepay_declare_bill".equals(entryName)) {
			MainEntityType mainEntity = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
			DynamicObject[] mainData = BusinessDataServiceHelper.load(ids.toArray(), mainEntity);
			updateData(Arrays.asList(mainData), operationKey);
		}

		//保存政策历史
		saveRuleHistory(operationKey, entryName, updateList.toArray(new DynamicObject[0]));

		if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
			// Reloads from the database so refreshElement and createTaxRefund see the status
			// written by the operation or by updateData. The list entity name is passed on to the
			// MQ messages.
			loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
			refreshElement(loadResult, operationKey, listEntityName);
			createTaxRefund(loadResult, operationKey);
		}
		if (EmptyCheckUtils.isNotEmpty(updateList)) {
			DynamicObject[] saveObjects = updateList.toArray(new DynamicObject[updateList.size()]);
			DeclareMainServiceHelper.fireModel2DeclareMainChangeEvent(saveObjects, DeclareOperationEnum.getEnumByKey(operationKey));
		}
		List<Object> successPkids = updateList.stream().map(s -> s.get("id")).collect(Collectors.toList());
		if (StringUtil.isNotBlank(builderstr)) {
			return ValidDataResultVo.fail(builderstr.toString());
		}

		return ValidDataResultVo.success(ResManager.loadKDString("操作成功。", "DeclareUtils_10", "taxc-bdtaxr-common",
				new Object[0]), successPkids);
	}

	/**
	 * 检查抵减退申请表
	 *
	 * @param loadResult
	 * @param operationKey
	 * @return
	 */
	private static StringBuilder checkTaxRefundApply(List<DynamicObject> loadResult,String operationKey) {
		// Only unaudit is checked; any other operation gets an empty builder back. The list must
		// be mutable, because each record with a refund application found for its org and period
		// is removed through the iterator. For example, for [zzsybnsr with an application,
		// qysdsjb] the list becomes [qysdsjb] and the message names the first bill number.
		// Messages are appended without separators.
		StringBuilder builderstr = new StringBuilder();
		if (!UNAUDIT.equals(operationKey)){
			return builderstr;
		}
		Iterator<DynamicObject> iterator = loadResult.iterator();
		while (iterator.hasNext()){
			DynamicObject entity = iterator.next();
			String entityType = entity.getString("type");
			// Only general-taxpayer and head-office VAT types are checked; every other type stays
			// in the list.
			if(!ybnsrAndZjg(entityType)){
				continue;
			}
			DynamicObject taxRefundApply = queryTaxRefundApply(entity.getDynamicObject("org").getLong("id"), entity.getDate("skssqq"),entity.getDate("skssqz"));
			if(null == taxRefundApply){
				continue;
			}
			builderstr.append(String.format(ResManager.loadKDString("%s：存在留抵退税申请表。", "DeclareUtils_11",
					"taxc-bdtaxr-common", new Object[0]),entity.getString("billno")));
			iterator.remove();
		}
		return builderstr;
	}

	/**
	 * Sends one DECLARE message per record whose type is among the zzs types in
	 * TemplateTypeConstant. The period is widened to whole months: a record from the 15th of one
	 * month to the 10th of a later month is sent as the 1st of the first month to the last day of
	 * the later month. Records of other types are skipped.
	 */
	public static void createTaxRefund(DynamicObject[] loadResult, String operationKey) {
		for (DynamicObject entity : loadResult) {
			//创建留抵退税申请
			String entityType = entity.getString("type");
			if (Arrays.asList(TemplateTypeConstant.getTypeMap().get("zzs")).contains(entityType)) {
				DeclareMQMessage message = DeclareMQSender.buildMessage(
						entity,
						DateUtils.getFirstDateOfMonth(entity.getDate("skssqq")),
						DateUtils.getLastDateOfMonth(entity.getDate("skssqz")),
						DeclareMQType.DECLARE.name(),
						operationKey);
				DeclareMQSender.send("taxc.tcvat.formplugin.taxrefund", JsonUtil.toJson(message));
			}
		}
	}

	/**
	 * 一般纳税人和总机构判断
	 */
	private static boolean ybnsrAndZjg( String entityType) {
		// True for exactly four VAT types: the general taxpayer, its summary, and the two
		// head-office summary variants.
		return "zzsybnsr".equals(entityType) || "zzsybnsr_ybhz".equals(entityType) || "zzsybnsr_yz_zjg".equals(entityType)
				|| "zzsybnsr_hz_zjg".equals(entityType);
	}

	/**
	 * 获取组织在所属期范围内的留抵退税申请
	 * @param orgid
	 * @param skssqq
	 * @param skssqz
	 * @return
	 */
	public static DynamicObject queryTaxRefundApply(Long orgid,Date skssqq,Date skssqz){
		// A refund application matches when it has the same org, lies inside the declaration
		// period (start not before skssqq, end not after skssqz), and has type tcvat_taxrefund.
		// loadSingle returns one such record with its status and entry progress, or null.
		QFilter filter = new QFilter("org", "=", orgid)
				.and("skssqq",">=",skssqq)
				.and("skssqz","<=",skssqz)
				.and("type","=","tcvat_taxrefund");
		return  BusinessDataServiceHelper.loadSingle("tcvat_tax_refund_apply","billstatus,entryentity,entryentity.bljd",new QFilter[]{filter});
	}

	/**
	 *
	 * 保存政策历史
	 * @param operationKey
	 * @param entryName
	 * @param updateList
	 */
	public static void saveRuleHistory(String operationKey, String entryName, DynamicObject[] updateList) {
		// History is written only on submit, never for prepay bills or tcret_declare_main, and
		// only for types starting with zzs or qysds. Each record must have a non-null org.
		if (StringUtils.equals(SUBMIT, operationKey) && !"tcvat_prepay_declare_bill".equals(entryName)
				&& !"tcret_declare_main".equals(entryName)) {
			for (DynamicObject dObj : updateList) {
				DynamicObject org = dObj.getDynamicObject("org");
				long orgId = org.getLong("id");
				Date startDate = (Date) dObj.get("skssqq");
				Date endDate = (Date) dObj.get("skssqz");
				String type = dObj.getString("type");
				if (StringUtils.trimToEmpty(type).startsWith("zzs")
						|| StringUtils.trimToEmpty(type).startsWith("qysds")) {
					BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
				}
			}
		}
	}

	/**
	 * 提交、反提交条件
	 */
	private static boolean undoCondition(String billstatus, String operationKey, String datatype, String declareStatus) {
		//已审核、非税局下载且未申报或申报失败时允许反审核
		boolean declareCondition = "C".equals(billstatus) && !"3".equals(datatype) && StringUtils.equals(UNAUDIT, operationKey)
				&& ("editing".equals(declareStatus) || "declarefailed".equals(declareStatus));
		// Allowed moves: A with submit, B with audit, B with unsubmit, or the unaudit case above.
		// Because && binds tighter than ||, each pair is tested as a unit. For example, billstatus
		// C with datatype 3 and unaudit gives false, and billstatus B with submit also gives
		// false.
		if ("A".equals(billstatus) && StringUtils.equals(SUBMIT, operationKey)
				|| "B".equals(billstatus) && StringUtils.equals(AUDIT, operationKey)
				|| "B".equals(billstatus) && StringUtils.equals(UNSUBMIT, operationKey) || declareCondition) {
			return true;
		}
		return false;
	}

	/**
	 * 提交、反提交做出的提示信息
	 */
	private static String undoMsg(String billstatus, String operationKey, String datatype, String declareStatus,
								  String nsrmc, String skssqq) {
		// Starts from the generic already-submitted text. The first matching branch below replaces
		// it, so order matters. An unaudit of a declared record downloaded with datatype 3 reports
		// "already declared", not the datatype rule.
		String msg;
		logger.info("billstatusdeclarestatusdatatype: " + billstatus + declareStatus + datatype);
		msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”属期申报表已提交审批，请勿重复操作。",
				"DeclareUtils_12", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
		if (StringUtils.equals(UNAUDIT, operationKey) && ("declared".equals(declareStatus)
				|| "declaring".equals(declareStatus) || "submitted".equals(declareStatus)
				|| "importing".equals(declareStatus))) {
			msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”属期申报表已提交申报，不能反审核。",
					"DeclareUtils_13", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
		} else if (StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))) {
			msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”属期请先提交审核。", "DeclareUtils_14",
					"taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
		} else if (StringUtils.equals(UNAUDIT, operationKey) && "3".equals(datatype)) {
			msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”属期：税局下载的申报表不允许反审核。",
					"DeclareUtils_15", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
		} else if (StringUtils.equals(AUDIT, operationKey) && "A".equals(billstatus)) {
			msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”属期：单据状态必须为已提交才能审核。",
					"DeclareUtils_16", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
		} else if (StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)) {
			msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”属期:单据状态必须为已提交才能撤销。",
					"DeclareUtils_17", "taxc-bdtaxr-common", new Object[0]), nsrmc, skssqq);
		}
		return msg;
	}

	/**
	 * 提交、反提交、审核、反审核对应的待办事项
	 *
	 * @param view
	 * @param pklist
	 * @param operationKey
	 * @param entryName
	 * @param isQueryList
	 * @return
	 */
	public static boolean submit(IFormView view, List<Object> pklist, String operationKey, String entryName,
								 boolean isQueryList, boolean isShowSuccess) {
		// View-based variant. It reports through notifications instead of a result object, and it
		// adds entity-specific messages for tcvat_wkpsr_query_list. The workflow lookup is widened
		// through getWorkFlowConfigBill, and base-data history is saved on audit rather than on
		// submit. The return value is true only when nothing was rejected by the refund or risk
		// checks.
		MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entryName);
		DynamicObject[] loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
		List<DynamicObject> updateList = new ArrayList<>();
		String msg = "";
		if (loadResult == null || loadResult.length < 1) {
			if (isQueryList) {
				view.showTipNotification(ResManager.loadKDString("请先选择要执行的数据。", "DeclareUtils_3",
						"taxc-bdtaxr-common", new Object[0]), 2000);
			} else {
				view.showTipNotification(ResManager.loadKDString("报表数据不存在或已被重置,请刷新后再操作。",
						"DeclareUtils_4", "taxc-bdtaxr-common", new Object[0]), 2000);
			}
			return false;
		}
		for (DynamicObject obj : loadResult) {
			String billstatus = obj.getString("billstatus");
			String declareStatus = obj.getString("declarestatus");
			String datatype = null;
			// Prepay bills are given datatype 1, so the datatype 3 rule in undoCondition never
			// blocks unaudit for them.
			if ("tcvat_prepay_declare_bill".equals(entryName)) {
				datatype = "1";
			} else {
				datatype = obj.getString("datatype");
			}
			//提交、反提交条件
			if (undoCondition(billstatus, operationKey, datatype, declareStatus)) {
				updateList.add(obj);
				String billno = obj.getString("billno");
				// The operation dialog entry is keyed on the current form's app and form id, not
				// on the declaration type as in the other overloads.
				String appId = view.getFormShowParameter().getAppId();
				String entityName = view.getFormShowParameter().getFormId();
				String operateName = ResManager.loadKDString(String.format(ResManager
						.loadKDString("%s", "DeclareUtils_5", "taxc-bdtaxr-common", new Object[0]),
						OperateCodeEnum.getByCode(operationKey)), "DeclareUtils_5", "taxc-bdtaxr-common", new Object[0]);
				String operateDescription = String.format(ResManager.loadKDString("编码为%1$s的申报表%2$s成功。",
						"DeclareUtils_6", "taxc-bdtaxr-common", new Object[0]), billno,
						OperateCodeEnum.getByCode(operationKey));
				OperatorDialogUtils.operateDialogByAppid(DevprotalBizAppUtil.getTaxcAppByNumber(appId), entityName,
						operateName, operateDescription, billno);
			} else {
				String nsrmc = obj.getDynamicObject("org").getString("name");
				if ("tcret_declare_main".equals(entryName)) {
					String billno = obj.getString("billno");
					msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”编号申报表已提交审批，请勿重复操作。",
							"DeclareUtils_7", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
					if (StringUtils.equals(UNAUDIT, operationKey) && "declared".equals(declareStatus)) {
						msg = String.format(
								ResManager.loadKDString("“%1$s”组织“%2$s”编号申报表已申报，不能反审核。",
										"DeclareUtils_8", "taxc-bdtaxr-common", new Object[0]),
								nsrmc, billno);
					} else if (StringUtils.equals(UNAUDIT, operationKey) && "B".equals(billstatus)) {
						msg = String.format(ResManager.loadKDString("“%1$s”组织“%2$s”编号请先提交审核。",
								"DeclareUtils_9", "taxc-bdtaxr-common", new Object[0]), nsrmc, billno);
					}
				} else if ("tcvat_wkpsr_query_list".equals(entryName)) {
					if (StringUtils.equals(UNAUDIT, operationKey) && ("B".equals(billstatus) || "A".equals(billstatus))) {
						msg = ResManager.loadKDString("仅支持对已审核的单据进行反审核。", "DeclareUtils_18",
								"taxc-bdtaxr-common", new Object[0]);
					} else if (StringUtils.equals(SUBMIT, operationKey)
							&& ("B".equals(billstatus) || "C".equals(billstatus))) {
						msg = ResManager.loadKDString("仅暂存单据方可提交。", "DeclareUtils_19", "taxc-bdtaxr-common",
								new Object[0]);
					} else if (StringUtils.equals(AUDIT, operationKey) && ("A".equals(billstatus) || "C".equals(billstatus))) {
						msg = ResManager.loadKDString("仅支持对已提交的单据进行审核。", "DeclareUtils_20", "taxc-bdtaxr-common",
								new Object[0]);
					} else if (StringUtils.equals(UNSUBMIT, operationKey) && !"B".equals(billstatus)) {
						msg = ResManager.loadKDString("仅支持对已提交的单据进行撤销。", "DeclareUtils_21", "taxc-bdtaxr-common",
								new Object[0]);
					}
				} else {
					Date skssqq = obj.getDate("skssqq");
					msg = undoMsg(billstatus, operationKey, datatype, declareStatus, nsrmc,
							DateUtils.format(skssqq, "yyyy-MM"));
				}
			}
		}
		// Shows only the last rejected record's message as an error.
		if (CollectionUtils.isEmpty(updateList)) {
			view.showErrorNotification(msg);
			return false;
		}

		//检查抵减退申请表
		StringBuilder builderstr = checkTaxRefundApply(updateList, operationKey);

		//调用风控接口
		TaxResult<List<DynamicObject>> riskControlResult = RiskControlUtils.checkRiskControlResult(updateList, operationKey, entryName);
		logger.info("风控接口调用结果：",riskControlResult.isSuccess());
		if (!riskControlResult.isSuccess()) {
			builderstr.append(riskControlResult.getMessage()).append(SEPARATOR);
			updateList = riskControlResult.getData();
		}
		if (updateList.size() == 0 && StringUtil.isNotBlank(builderstr)) {
			view.showErrorNotification(builderstr.toString());
			return false;
		}

		String appId = view.getFormShowParameter().getAppId();
		String formId = view.getFormShowParameter().getFormId();
		// When the current app and form map to an extra bill, definitions for either bill count.
		// For example, app tccit with form tccit_newmainpage also matches tccit_quarterly_report.
		String mappedBill = getWorkFlowConfigBill().get(appId, formId);
		QFilter qFilter1 = StringUtil.isNotEmpty(mappedBill) ?
				new QFilter("entrabill", "in", Lists.newArrayList(entryName, mappedBill)) :
				new QFilter("entrabill", "=", entryName);
		QFilter qFilter2 = new QFilter("enable", "=", "enable");
		DynamicObject processdefinition = QueryServiceHelper.queryOne("wf_processdefinition", "id,entrabill", new QFilter[]{qFilter1, qFilter2});

		if (processdefinition == null) {
			updateData(updateList, operationKey);
		} else {
			List<Long> ids = updateList.stream().map(u -> u.getLong("id")).collect(Collectors.toList());
			// The operation runs on the entry bill of the definition that was found. That can be
			// the mapped bill rather than entryName, and the ids are passed to it unchanged.
			OperationResult result =
					OperationServiceHelper.executeOperate(operationKey, processdefinition.getString("entrabill"),
							ids.toArray(), OperateOption.create());
			if (!result.isSuccess()) {
				view.showOperationResult(result);
				return false;
			}

		}

		if ("tcvat_prepay_declare_bill".equals(entryName)) {
			MainEntityType mainEntity = EntityMetadataCache.getDataEntityType("tcvat_nsrxx");
			List<Long> ids = updateList.stream().map(u -> u.getLong("id")).collect(Collectors.toList());
			DynamicObject[] mainData = BusinessDataServiceHelper.load(ids.toArray(), mainEntity);
			updateData(Arrays.asList(mainData), operationKey);
		}

		// This variant records base-data history on audit, for zzs and qysds types, except for
		// prepay bills and tcret_declare_main.
		if (StringUtils.equals(AUDIT, operationKey) && !"tcvat_prepay_declare_bill".equals(entryName)
				&& !"tcret_declare_main".equals(entryName)) {
			for (DynamicObject dObj : updateList) {
				DynamicObject org = dObj.getDynamicObject("org");
				long orgId = org.getLong("id");
				Date startDate = (Date) dObj.get("skssqq");
				Date endDate = (Date) dObj.get("skssqz");
				String type = dObj.getString("type");
				if (!StringUtils.trimToEmpty(type).startsWith("zzs")
						&& !StringUtils.trimToEmpty(type).startsWith("qysds")) {
					continue;
				}
				BaseDataHistoryService.saveBaseDataHistory(orgId, startDate, endDate);
			}
		}
		// The wkpsr and prepay entities get a notification per operation. All others get the
		// generic success text, and only when isShowSuccess is set.
		if ("tcvat_wkpsr_query_list".equals(entryName) || "tcvat_prepay_declare_bill".equals(entryName)) {
			if (StringUtils.equals(UNAUDIT, operationKey)) {
				view.showSuccessNotification(ResManager.loadKDString("反审核成功。", "DeclareUtils_22",
						"taxc-bdtaxr-common", new Object[0]));
			} else if (StringUtils.equals(SUBMIT, operationKey)) {
				view.showSuccessNotification(ResManager.loadKDString("提交成功。", "DeclareUtils_23",
						"taxc-bdtaxr-common", new Object[0]));
			} else if (StringUtils.equals(AUDIT, operationKey)) {
				view.showSuccessNotification(ResManager.loadKDString("审核成功。", "DeclareUtils_24",
						"taxc-bdtaxr-common", new Object[0]));
			} else if (StringUtils.equals(UNSUBMIT, operationKey)) {
				view.showSuccessNotification(ResManager.loadKDString("撤销成功。", "DeclareUtils_25",
						"taxc-bdtaxr-common", new Object[0]));
			}
		} else {
			if (isShowSuccess) {
				view.showSuccessNotification(ResManager.loadKDString("操作成功。", "DeclareUtils_10", "taxc-bdtaxr-common",
						new Object[0]));
			}
		}

		if (AUDIT.equals(operationKey) || UNAUDIT.equals(operationKey)) {
			loadResult = BusinessDataServiceHelper.load(pklist.toArray(), mainEntityType);
			// The list form for the MQ message is resolved from the current form id; it is an
			// empty string when the form has no mapping.
			DeclareEditAndListEnum declareEditAndListEnum = DeclareEditAndListEnum.valueOfCode(view.getFormShowParameter().getFormId());
			refreshElement(loadResult, operationKey, EmptyCheckUtils.isNotEmpty(declareEditAndListEnum) ? declareEditAndListEnum.getListForm() : "");
			createTaxRefund(loadResult, operationKey);
		}
		if (EmptyCheckUtils.isNotEmpty(updateList)) {
			DynamicObject[] saveObjects = updateList.toArray(new DynamicObject[updateList.size()]);
			DeclareMainServiceHelper.fireModel2DeclareMainChangeEvent(saveObjects, DeclareOperationEnum.getEnumByKey(operationKey));
		}
		// Refund or risk messages are shown as an error and the method returns false, even though
		// the other records were already changed.
		if (StringUtil.isNotBlank(builderstr)) {
			view.showErrorNotification(builderstr.toString());
			return false;
		}
		return true;
	}

	/**
	 * Defaults to showing the success notification.
	 */
	public static boolean submit(IFormView view, List<Object> pklist, String operationKey, String entryName,
								 boolean isQueryList) {
		return submit(view, pklist, operationKey, entryName, isQueryList, true);
	}

	/**
	 * 审核、反审核操作后发送MQ
	 *
	 * @param loadResult
	 * @param operationKey
	 * @param entityName
	 */
	private static void refreshElement(DynamicObject[] loadResult, String operationKey, String entityName) {
		// ccxws records send their rows from tcret_ccxws_zb_hb, selected by sbbid equal to the
		// record id, through the tcret-specific sender. Every other type sends a generic DECLARE
		// message with no rows.
		for (DynamicObject entity : loadResult) {
			String entityType = entity.getString("type");
			if ("ccxws".equals(entityType)) {
				String sbbid = entity.getString("id");
				DynamicObject[] zbList = BusinessDataServiceHelper.load("tcret_ccxws_zb_hb",
						"id,ewblxh,ewblname,sbbid,seqno,taxtype,sm,sl,startdate,enddate,jsyj,ynse,"
								+ "jmse,yjse,ybse",
						new QFilter[]{new QFilter("sbbid", "=", sbbid)});
				DeclareMQSender.sendTcretMQ(entity, zbList, DeclareMQType.DECLARE.name(), operationKey, entityName);
			} else {
				DeclareMQSender.sendMQ(entity, null, DeclareMQType.DECLARE.name(), operationKey, entityName);
			}
		}
	}

	/**
	 * Status writes used when no workflow applies. Audit sets C and stamps the auditor and date.
	 * Submit sets B. Unsubmit and unaudit both return to A, and unaudit also clears the audit date
	 * and sets the auditor to 0. Every object gets the current user as modifier and the current
	 * time, even for an operation key not listed here, and all of them are saved in one call.
	 */
	private static void updateData(List<DynamicObject> updateList, String operationKey) {
		for (DynamicObject obj : updateList) {
			if (StringUtils.equals(AUDIT, operationKey)) {
				obj.set("billstatus", "C");
				obj.set("auditdate", new Date());
				obj.set("auditor", RequestContext.get().getUserId());
			}
			if (StringUtils.equals(SUBMIT, operationKey)) {
				obj.set("billstatus", "B");
			}
			if (StringUtils.equals(UNSUBMIT, operationKey)) {
				obj.set("billstatus", "A");
			}
			if (StringUtils.equals(UNAUDIT, operationKey)) {
				obj.set("billstatus", "A");
				obj.set("auditdate", null);
				obj.set("auditor", 0L);
			}
			obj.set("modifier", RequestContext.get().getUserId());
			obj.set("modifytime", new Date());
		}
		SaveServiceHelper.save(updateList.toArray(new DynamicObject[0]));
	}

	/**
	 * Returns true only when the workflow service reports no process status entries for the
	 * business key.
	 */
	public static boolean checkDeclareDataInWorkFlowProcessFinished(String businessKey, String operationKey) {
		Map<String, List<BizProcessStatus>> bizProcessStatus = WorkflowServiceHelper.getBizProcessStatus(new String[]
				{businessKey});
		if (EmptyCheckUtils.isEmpty(bizProcessStatus)) {
			return true;
		}
		return false;
	}

	/**
	 * Opens the risk view as a modal dialog and passes the declaration id as sbbid.
	 */
	public static void showRiskDialog(String sbbid, IFormView view) {
		FormShowParameter param = new FormShowParameter();
		param.setFormId("bdtaxr_declare_risk_view");
		Map<String, Object> customParams = new HashMap<>(4);
		customParams.put("sbbid", sbbid);
		param.setCustomParams(customParams);
		param.getOpenStyle().setShowType(ShowType.Modal);
		view.showForm(param);
	}

	public static String getRiskContentNormalStr() {
		return ResManager.loadKDString("正常", "DeclareUtils_26", "taxc-bdtaxr-common", new Object[0]);
	}

	public static String getRiskContentAbnormalStr() {
		return ResManager.loadKDString("异常", "DeclareUtils_27", "taxc-bdtaxr-common", new Object[0]);
	}

	/**
	 * Two-way lookup between the codes normal and abnormal and their localized texts, so a single
	 * map converts in either direction.
	 */
	public static Map<String, String> RISK_CONTENT_MAP = new HashMap<>(4);

	static {
		RISK_CONTENT_MAP.put("normal", getRiskContentNormalStr());
		RISK_CONTENT_MAP.put("abnormal", getRiskContentAbnormalStr());
		RISK_CONTENT_MAP.put(getRiskContentNormalStr(), "normal");
		RISK_CONTENT_MAP.put(getRiskContentAbnormalStr(), "abnormal");
	}

	/**
	 * If a tcvat_nsrxx record already exists for the same org, exact period and type, its bill
	 * number is reused. Otherwise a new number is generated from the entity for that type. Some
	 * VAT types rewrite every occurrence of VAT in it: for zzsxgmnsr, a generated number
	 * containing VAT gets VATSS there instead. Unknown types return null. A null type throws
	 * NullPointerException at the switch.
	 */
	public static String getBillNo(String orgid, Date startDate, Date endDate, String type) {
		DynamicObject declareMain = getDeclareMain(orgid, startDate, endDate, type);
		if (declareMain != null) {
			return declareMain.getString("billno");
		} else {
			switch (type) {
				case "qysdsjb":
					return generateDraftNo("tccit_query_report", orgid);
				case "qysds_hdzs_jb":
					return generateDraftNo("tccit_query_report", orgid);
				case "qysdsnb":
					return generateDraftNo("tccit_quarterly_report", orgid);
				case "qysdsnb_fzjg":
					return generateDraftNo("tccit_quarterly_report", orgid);
				case "qysds_hdzs_nb":
					return generateDraftNo("tccit_quarterly_report", orgid);
				case "zzsybnsr":
					return generateDraftNo("tcvat_zzs_declare_list", orgid);
				case "zzsxgmnsr":
					String billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
					return billno.replace("VAT", "VATSS");
				case "zzsybnsr_ybhz":
					billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
					return billno.replace("VAT", "VATSUM");
				case "zzsybnsr_hz_zjg":
				    billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
					return billno.replace("VAT", "VAT-HZ");
				case "zzsybnsr_yz_zjg":
					billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
					return billno.replace("VAT", "VAYSUM-HOYZ");
				case "zzsybnsr_yz_fzjg":
					billno = generateDraftNo("tcvat_zzs_declare_list", orgid);
					return billno.replace("VAT", "VAYSUM-BOYZ");
				case "zzstz":
					return generateDraftNo("tcvat_wkpsr_query_list", orgid);
				case "FR0002":
					return generateDraftNo("tcvvt_main_declare_list", orgid);
				case "FR0003":
					return generateDraftNo("tcvvt_main_declare_list", orgid);
				case "ccxws":
					return generateDraftNo("tcret_declare_main_tp", orgid);
				case "tcret_szysjtdg":
					return generateDraftNo("tcret_szys_accrual_draft",orgid);
				default:
					return null;
			}
		}
	}

	private static String generateDraftNo(String entityName, String orgid) {
		return DeclareServiceHelper.generateSBBNo(entityName, null, orgid);
	}

	/**
	 * orgid must parse as a long, or Long.valueOf throws NumberFormatException. The dates and type
	 * must match exactly, and the first matching row or null is returned.
	 */
	private static DynamicObject getDeclareMain(String orgid, Date startDate, Date endDate, Object type) {
		QFilter q1 = new QFilter("org", "=", Long.valueOf(orgid));
		QFilter q2 = new QFilter("skssqq", "=", startDate);
		QFilter q3 = new QFilter("skssqz", "=", endDate);
		QFilter q4 = new QFilter("type", "=", type);
		DynamicObject object = QueryServiceHelper.queryOne("tcvat_nsrxx", "id,billstatus,billno,zerodeclare",
				new QFilter[]{q1, q2, q3, q4});
		return object;
	}

	/**
	 * For ccxws, the edit page is used unless the record is declared or has datatype 2. Datatype 2
	 * in billstatus A opens the import edit page, and anything else opens the read-only page with
	 * a declared caption. For other types, only a declared status picks the read-only page, with
	 * the request data added to customParams. The page opens in a new main tab.
	 */
	public static void showDeclarePage(String type, Map<String, Object> customParams, String declarestatus,
									   DynamicObject object, IFormView view) {
		FormShowParameter param = new FormShowParameter();
		TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(type);
		String datatype = object != null ? object.getString("datatype") : null;
		String billstatus = object != null ? object.getString("billstatus") : null;
		if ("ccxws".equals(type)) {
			if (!"declared".equals(declarestatus) && !"2".equals(datatype)) {
				param.setFormId(templateEnum.getDeclarePage());
			} else if ("2".equals(datatype) && "A".equals(billstatus)) {
				param.setFormId("tcret_declare_import_edit");
			} else {
				param.setFormId(templateEnum.getDeclareShowPage());
				param.setCaption((String) TemplateTypeConstant.getNsrtypemap().get(type)
						+ DeclareConstant.getDeclaredDatdCn());
			}
		} else {
			if ("declared".equals(declarestatus)) {
				param.setFormId(templateEnum.getDeclareShowPage());
				param.setCaption((String) TemplateTypeConstant.getNsrtypemap().get(type)
						+ DeclareConstant.getDeclaredDatdCn());
				DeclareCustomParamsHelper.setDeclareRequestData(object, customParams);
			} else {
				param.setFormId(templateEnum.getDeclarePage());
			}
		}
		param.setCustomParams(customParams);
		param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		view.showForm(param);
	}

	/**
	 * 获取申报表版本类型
	 */
	public static String getVersionType(String reportId, String mainTable) {
		// Only tcvat_nsrxx carries a version type; other tables get an empty string. A missing
		// record yields zcsb, and reportId must parse as a long.
		if (!"tcvat_nsrxx".equals(mainTable)) {
			return "";
		}
		DynamicObject dynamicObject = QueryServiceHelper.queryOne(mainTable, "versiontype",
				new QFilter[]{new QFilter("id", "=", Long.valueOf(reportId))});
		return null == dynamicObject ? "zcsb" : dynamicObject.getString("versiontype");
	}

	/**
	 * Returns null when the operation may go ahead, otherwise the reason. Both voiding and
	 * correcting need a declared status. Voiding, requested with the key invalid, also needs pay
	 * status unpaid or nopay. It then checks, in this order, for a voucher, the gzsb version type,
	 * a deferred payment request and non-draft pay records. Any other key is treated as a
	 * correction and needs only the declared status. The record must exist, since declares is used
	 * without a null check.
	 */
	public static String checkGzZfInfo(String operateKey, Object pkValue) {
		DynamicObject declares = BusinessDataServiceHelper.loadSingle(pkValue, "tcvat_nsrxx");
		String declarestatus = declares.getString("declarestatus");
		String paystatus = declares.getString("paystatus");
		String keyStr = "invalid".equals(operateKey) ? ResManager.loadKDString("作废", "DeclareUtils_28", "taxc-bdtaxr-common",
				new Object[0]) : ResManager.loadKDString("更正", "DeclareUtils_29", "taxc-bdtaxr-common",
				new Object[0]);
		if (!"declared".equals(declarestatus)) {
			return String.format(ResManager.loadKDString("只有“申报成功”的数据，才能%s申报。", "DeclareUtils_30",
					"taxc-bdtaxr-common", new Object[0]), keyStr);
		} else {
			if ("invalid".equals(operateKey)) {
				// 作废申报提示
				if ("unpaid".equals(paystatus) || "nopay".equals(paystatus)) {
					if (judgeGenerCert(pkValue.toString())) {
						return ResManager.loadKDString("税金缴纳单已生成凭证，请先删除凭证再操作。", "DeclareUtils_32",
								"taxc-bdtaxr-common", new Object[0]);
					}
					// 检查版本类型，不支持更正申报生成的申报数据作废申报
					if ("gzsb".equals(declares.getString("versiontype"))) {
						return ResManager.loadKDString("版本类型为“更正申报”的数据不支持“作废申报”。", "DeclareUtils_33",
								"taxc-bdtaxr-common", new Object[0]);
					}
					if (isDeferpayapply(declares)) {
						return ResManager.loadKDString("已申请缓缴数据不允许作废申报，请先取消申请再操作。",
								"DeclareUtils_34", "taxc-bdtaxr-common", new Object[0]);
					}
					// 检查交款书状态
					String checked = checkPayRecordStatus(declares);
					if (checked != null) {
						return checked;
					}
				} else {
					return ResManager.loadKDString("只有“未缴款”或“无需缴款”的数据，才能作废申报。",
							"DeclareUtils_31", "taxc-bdtaxr-common", new Object[0]);
				}
			}
		}
		return null;
	}

	/**
	 * Voiding is blocked as soon as any pay record for this declaration has a billstatus other
	 * than A. The message uses an empty string when the bill number is null.
	 */
	private static String checkPayRecordStatus(DynamicObject declares) {
		String sbbid = declares.getString("id");
		String billno = declares.getString("billno");
		List<String> sbbidStrs = Collections.singletonList(sbbid);
		Map<String, List<DynamicObject>> payRecordSbbidMap = getPayRecordMap(sbbidStrs);
		if (payRecordSbbidMap.containsKey(sbbid)){
			List<DynamicObject> payRecordList = payRecordSbbidMap.getOrDefault(sbbid, new ArrayList<>());
			Optional<DynamicObject> first = payRecordList.stream().filter(a -> !"A".equals(a.getString("billstatus")))
					.findFirst();
			if (first.isPresent()) {
				String msg = String.format(ResManager.loadKDString("%s申报表的税金缴纳信息非暂存状态，不能作废申报表。",
						"DeclareUtils_35", "taxc-bdtaxr-common", new Object[0]), billno == null ? "" : billno);
				return msg;
			}
		}
		return null;
	}

	/**
	 * Groups pay records by their sbbid. Ids with no pay record are absent from the map rather
	 * than mapped to an empty list.
	 */
	public static Map<String, List<DynamicObject>> getPayRecordMap(List<String> sbbidStrs) {
		DynamicObjectCollection payRecords = QueryServiceHelper.query("bdtaxr_pay_record","sbbid,sbbno,org,billstatus",
				new QFilter[] {new QFilter("sbbid", "in", sbbidStrs)});
		return payRecords.stream().collect(Collectors.groupingBy(a -> a.getString("sbbid")));
	}

	/**
	 * Deferral counts when the header flag is set, or when every entry row is flagged. An empty
	 * entry list does not count.
	 */
	private static boolean isDeferpayapply(DynamicObject declares) {
		boolean deferpayapply = declares.getBoolean("deferpayapply");
		DynamicObjectCollection entryentity = declares.getDynamicObjectCollection("entryentity");
		boolean entrydeferpayapply = entryentity.size() > 0 && entryentity.stream().allMatch(s -> s.getBoolean("deferpayapply1"));
		return deferpayapply || entrydeferpayapply;
	}

	/**
	 * True when any pay record for this declaration is marked as having a voucher.
	 */
	public static boolean judgeGenerCert(String sbbid) {
		QFilter filter = new QFilter("sbbid", "=", sbbid).and("isvoucher", "=", "1");
		return QueryServiceHelper.exists("bdtaxr_pay_record", new QFilter[] {filter});
	}

	/**
	 * Compares the two values DateUtils.getMonthOfDate returns; years play no part. Equal dates
	 * give acsb, equal month values give aysb, and values two apart give ajsb. For example, values
	 * 1 and 3 give ajsb, while 11 and 1 differ by 10 and give an empty string. A null date also
	 * gives an empty string.
	 */
	public static String convertDate2DeadLine(Date startdate, Date enddate) {
		if (startdate != null && enddate != null) {
			int monthDiff = Math.abs(DateUtils.getMonthOfDate(startdate) - DateUtils.getMonthOfDate(enddate));
			if (startdate.compareTo(enddate) == 0) {
				return "acsb";
			} else if (monthDiff == 0) {
				return "aysb";
			} else if (monthDiff == 2) {
				return "ajsb";
			}
		}
		return "";
	}

	/**
	 * Returns an empty string when every declaration may be applied; otherwise it returns all the
	 * reasons. Head-office allocation notes gathered by OrgUtils come first, then one line per
	 * failing record. Dates are formatted with the current user's date format.
	 */
	public static String checkBeforeApply(List<Object> pkIds) {
		StringBuilder message = new StringBuilder();
		StringBuilder fzybhzMessage = new StringBuilder();
		DynamicObject[] declares = BusinessDataServiceHelper.load("tcvat_nsrxx",
				DeclareConstant.ENTITY_MAIN_ALL_FIELD_STRING, new QFilter[] {new QFilter("id", "in", pkIds)});
		if (declares != null && declares.length > 0) {
			String dataFormat = InteServiceHelper.getDateFormat(RequestContext.get().getCurrUserId());
			for (DynamicObject declare : declares) {
				DynamicObject org = declare.getDynamicObject("org");
				String type = declare.getString("type");
				String typeName = (String) TemplateTypeConstant.getNsrtypemap().get(type);
				String skssqq = DateUtils.format(declare.getDate("skssqq"), dataFormat);
				String skssqz = DateUtils.format(declare.getDate("skssqz"), dataFormat);
				String billStatus = declare.getString("billstatus");
				// 总机构分配事前提示
				OrgUtils.getfzybqyMessage(type, org.getString("id"), DateUtils.format(declare.getDate("skssqq")),
						DateUtils.format(declare.getDate("skssqz")), fzybhzMessage);
				// A non-zero zzsybnsr declaration whose org plan uses summary way 2 gets its own
				// message, and its remaining checks are skipped.
				boolean zerodeclare = declare.getBoolean("zerodeclare");
				if (!zerodeclare && "zzsybnsr".equals(type)) {
					//增值税汇总纳税事前提示
					long orgId = org.getLong("id");
					Date skssqqDate = declare.getDate("skssqq");
					Date skssqzDate = declare.getDate("skssqz");
					DynamicObject orgDeclarePlan = OrgUtils.getOrgDeclarePlan(orgId, skssqqDate, skssqzDate);
					if (orgDeclarePlan != null && "2".equals(orgDeclarePlan.getString("summaryway"))) {
						message.append(String.format(ResManager.loadKDString("当前组织为增值税汇总申报分配模式下的分支机构，系统根据总机构分配表自动生成税金缴纳单：%1$s %2$s 至 %3$s %4$s不符合条件。", "DeclareUtils_36", "taxc-bdtaxr-common", new Object[0]), 
							org.getString("name"), skssqq, skssqz, typeName)).append(SEPARATOR);
						continue;
					}
				}
				// Other records must be in billstatus C with a declare status of editing or
				// declarefailed. A record failing the first test is not checked against the
				// second.
				if (!"C".equals(billStatus)) {
					message.append(String.format(
							ResManager.loadKDString("已审核的申报表才能提交申报: %1$s %2$s 至 %3$s %4$s不符合条件。",
									"DeclareUtils_37", "taxc-bdtaxr-common", new Object[0]),
							org.getString("name"), skssqq, skssqz, typeName))
							.append(SEPARATOR);
				} else if (!"editing".equals(declare.getString("declarestatus"))
						&& !"declarefailed".equals(declare.getString("declarestatus"))) {
					message.append(String.format(
							ResManager.loadKDString("只有申报状态未申报或申报失败状态可确认申报: %1$s %2$s 至 %3$s %4$s不符合条件。",
									"DeclareUtils_38", "taxc-bdtaxr-common", new Object[0]),
							org.getString("name"), skssqq, skssqz, typeName))
							.append(SEPARATOR);
				}
			}
		}
		return fzybhzMessage.append(message).toString();
	}
}
