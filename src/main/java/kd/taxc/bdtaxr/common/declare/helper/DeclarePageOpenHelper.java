/*
 * Opens the declaration page for a tcvat_nsrxx record, found by primary key or by bill number, in
 * a new main tab. Both entry points show a tip and stop when the record no longer exists.
 * Otherwise invoke loads the record and builds its parameters through DeclareCustomParamsHelper.
 * It then picks the form from the record's type, declaration status, data type, version type and
 * bill status.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;

public class DeclarePageOpenHelper {

	private static final Log logger = LogFactory.getLog(DeclarePageOpenHelper.class);

	public static void linkDeclarePageByPkId(IFormView view, Object pkId) {
		boolean exists = QueryServiceHelper.exists("tcvat_nsrxx", pkId);
		if (!exists) {
			view.showTipNotification(ResManager.loadKDString("申报数据已删除。", "DeclarePageOpenHelper_0", "taxc-bdtaxr-common", new Object[0]));
			return;
		}
		invoke(view, pkId);
	}

	public static void linkDeclarePageByBillNo(IFormView view, String billno) {
		QFilter q1 = new QFilter("billno", "=", billno);
		DynamicObject nsrxx = QueryServiceHelper.queryOne("tcvat_nsrxx", "id", new QFilter[] { q1 });
		if (nsrxx == null) {
			view.showTipNotification(ResManager.loadKDString("申报数据已删除。", "DeclarePageOpenHelper_0", "taxc-bdtaxr-common", new Object[0]));
			return;
		}
		invoke(view, nsrxx.getLong("id"));
	}

	/**
	 * The record always comes from tcvat_nsrxx, which is not a multi-table entity name, so the
	 * helper reads its type from the plain type field.
	 */
	private static void invoke(IFormView view, Object pkId) {
		DynamicObject nsrxx = BusinessDataServiceHelper.loadSingle(pkId, "tcvat_nsrxx");
		Map<String, Object> customParams = DeclareCustomParamsHelper.buildCustomParams(nsrxx);
		String declarestatus = nsrxx.getString("declarestatus");
		String type = nsrxx.getString("type");

		FormShowParameter param = new FormShowParameter();
		TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(type);
		String datatype = nsrxx.getString("datatype");
		String billstatus = nsrxx.getString("billstatus");
		if ("ccxws".equals(type)) {
			boolean isFirstSjxz = isFirstSjxz(pkId);
			// ccxws records open on the show page when declared, when datatype is 2, when
			// versiontype is sjxz, or when an sjxz history version exists. The inner test singles
			// out the data-download cases, where bill status A goes to the import edit page with
			// no caption; records that are only declared skip it.
			if ("declared".equals(declarestatus) || "2".equals(datatype) || "sjxz".equals(nsrxx.getString("versiontype")) || isFirstSjxz) {
				if (isFirstSjxz || "sjxz".equals(nsrxx.getString("versiontype")) || "2".equals(datatype)) {
					if (!"A".equals(billstatus)) {
						param.setFormId(templateEnum.getDeclareShowPage());
						param.setCaption((String)TemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
					} else {
						// 数据源为数据下载的单据打开后直接打开导入编辑页面
						param.setFormId("tcret_declare_import_edit");
					}
				} else {
					param.setFormId(templateEnum.getDeclareShowPage());
					param.setCaption((String)TemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
				}
			} else {
				param.setFormId(templateEnum.getDeclarePage());
			}

		} else {
			// For declared non-ccxws records, the second setDeclareRequestData call rebuilds
			// declareRequestData with the two-argument variant. For dkdj and kjqysds this replaces
			// the JSON that carried the model id and the cleared template id.
			if ("declared".equals(declarestatus)) {
				param.setFormId(templateEnum.getDeclareShowPage());
				param.setCaption((String)TemplateTypeConstant.getNsrtypemap().get(type) + DeclareConstant.getDeclaredDatdCn());
				// 已申报：补充申报请求
				DeclareCustomParamsHelper.setDeclareRequestData(nsrxx,customParams);
			} else {
				param.setFormId(templateEnum.getDeclarePage());
			}
		}
		// The log is written before the keys below are set, so it does not show them.
		logger.info("open declare page custom params: "+customParams);
		// sbbid is overwritten with the key exactly as passed, turned into a string, and
		// templateId is added next to the helper's templatetype key.
		customParams.put("sbbid", pkId+"");
		customParams.put("templateId",nsrxx.getString("templateid"));
		customParams.put("checkisopenbyworkflow", false);
		customParams.put("templateType",templateEnum.getDeclareType());
		param.setCustomParams(customParams);
		param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		view.showForm(param);
	}

	/**
	 * The key is turned into a Long through its string form, so it must be a numeric id or the
	 * conversion throws.
	 */
	private static boolean isFirstSjxz(Object pkId) {
		return QueryServiceHelper.exists("bdtaxr_history_sbb", new QFilter[]{new QFilter("sbbid", "=",Long.valueOf(pkId.toString())), new QFilter("versiontype", "=", "sjxz")});
	}
}
