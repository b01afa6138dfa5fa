/*
 * Cleans up derived data when declaration drafts are deleted. During the delete operation, before
 * the transaction, each selected draft is reloaded and its template type is mapped to a declare
 * type and an engine handler. An engine model is built from the draft's organization and period,
 * and every engine from the handler is asked to delete its data. Failures are logged and reported
 * for that bill. Only drafts whose cleanup succeeded have their risk items removed and stay in the
 * operation's entity list, so drafts that failed are not deleted. Other operation keys pass
 * untouched.
 */
package kd.taxc.bdtaxr.common.opplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.draft.DraftService;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandler;
import kd.taxc.bdtaxr.common.onekeygenerate.EngineHandlerFactory;
import kd.taxc.bdtaxr.common.onekeygenerate.IEngine;
import kd.taxc.bdtaxr.common.taxdeclare.engine.EngineModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * 增加删除草稿
 */
public class DraftQueryListOp extends AbstractOperationServicePlugIn {
	private static Log logger = LogFactory.getLog(DraftQueryListOp.class);
	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		String operationKey = args.getOperationKey();
		// The key is matched against the name of the DELETE event, ignoring case.
		if (DeclareMQEvent.DELETE.name().equalsIgnoreCase(operationKey)) {
			DynamicObject[] dataEntities = args.getDataEntities();
			List<DynamicObject> successObjs = new ArrayList<>();
			for (DynamicObject entity : dataEntities) {
				DynamicObject draft = null;
				try {
					Object pkValue = entity.getPkValue();
					// The stored draft is fetched by primary key, so its fields are read from the
					// full record.
					draft = BusinessDataServiceHelper.loadSingle(pkValue, "tpo_declare_main_tsd");
					// The template type can be a reference object, in which case its number is
					// used, or a plain string.
					String templatetype = draft.get("templatetype") instanceof DynamicObject ? draft.getString("templatetype.number")
							:draft.getString("templatetype");
					String declareType = TemplateEnum.getEnumByDraftType(templatetype).getDeclareType();
					EngineHandler handler = EngineHandlerFactory.createHandler(declareType);
					String orgId = draft.getDynamicObject("org").getString("id");
					Date startdate = draft.getDate("skssqq");
					Date enddate = draft.getDate("skssqz");
					String draftpurpose = draft.getString("draftpurpose");
					// A missing period start or end becomes the fixed default string "1900-01-01"
					// or "1900-01-31". The Date arguments passed alongside stay null.
					String skssqq = startdate!=null ?DateUtils.format(draft.getDate("skssqq")):"1900-01-01";
					String skssqz = enddate!=null ?DateUtils.format(draft.getDate("skssqz")):"1900-01-31";
					EngineModel engineModel  = handler.getEngineModel(templatetype,declareType,orgId,startdate,enddate,skssqq,skssqz);
						// The engines receive the draft purpose, the bill's primary key as sbbid,
						// and datastatus "1" as custom values.
						engineModel.addCustom("draftpurpose",draftpurpose);
						engineModel.addCustom("sbbid",pkValue);
						engineModel.addCustom("datastatus","1");
					List<IEngine> engineList = handler.getEngineList(engineModel);
					engineList.forEach(e -> e.deleteData(engineModel));
					successObjs.add(entity);
				} catch (Exception e) {
					logger.error(e);
					String msg = String.format(ResManager.loadKDString("%s：删除底稿数据失败。", "DraftQueryListOp_0", "taxc-bdtaxr-common", new Object[0]), entity.getString("billno"));
					ValidationErrorInfo info = new ValidationErrorInfo("", "", 0, 0, "delete_draft_error", "", msg,
							ErrorLevel.Error);
					operationResult.addErrorInfo(info);
				}
			}
			//删除成功底稿的风险项
			Set<Object> idSet = successObjs.stream().map(item-> item.get("id")).collect(Collectors.toSet());
			// Only the ids of successful drafts are passed. If every draft failed, the set is
			// empty.
			new DraftService().deleteRiskItem("tpo_declare_main_tsd",idSet);
			// Replacing the entity array drops the failed drafts from the delete that follows.
			args.setDataEntities(successObjs.toArray(new DynamicObject[0]));
		}
	}
}
