/*
 * Names the control keys, toolbar and operation keys, page parameters and cache keys used by
 * declaration report forms, all as plain string constants. It also holds step-area settings, a
 * localized comma resolved once and a mutable list of template types. Several values repeat each
 * other or DeclareConstant's, so matching on a value cannot tell which constant produced it.
 */
package kd.taxc.bdtaxr.common.constant;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;

public class DeclareReportConstant {

	public final static int LIMIT_STEP = 5;
	public final static String STEP = "step";
	public final static String PAGEID_STEP = "pageid_step";
	public final static String SPLIT_CONTAINER = "splitcontainerap";
	// 区分步骤的区域
	public final static String[] STEP_CONTAINERS = {"stepcontent",
			"footconent"};

	/***公共参数*******/

	// bosview参数，是否被aim工作流打开
	public static final String CHECKISOPENBYWORKFLOW = "checkisopenbyworkflow";

	// 附件显示
	public static final String ATTACHMENT_VISIABLE = "attachment_visiable";
	public static final String ORGID_KEY = "orgid";
	public static final String SKSSQQ = "skssqq";
	public static final String SKSSQZ = "skssqz";
	/**
	 * Resolved once, when the class is initialized, from key AbstractDeclareReportPluginNew_39 in
	 * taxc-bdtaxr, with a full-width comma as source text. The value then stays fixed for the life
	 * of the loaded class, whatever language later callers use.
	 */
	public static final String COMMA =
			ResManager.loadKDString("，", "AbstractDeclareReportPluginNew_39",
					"taxc-bdtaxr", new Object[0]);
	// 申报表
	public static final String CONTENT_TAB = "tabcontent";
	// 申报表id缓存
	public static final String SBBID = "cache_sbbid";

	public static final String BILLNO = "billno";
	// 编辑
	public static final String EDIT_KEY = "edit";
	// 保存
	public static final String SAVE_KEY = "save";
	// 取消
	public static final String CANCEL_KEY = "cancel";
	// 申报
	public static final String SUBMIT_KEY = "submit";
	// 撤回
	public static final String UNSUBMIT_KEY = "unsubmit";

	// 查看初稿
	public static final String VIEW_DRAFT_KEY = "viewdraft";
	// 流程图
	public static final String VIEWFLOWCHART = "viewflowchart";

	// 审核
	public static final String AUDIT_KEY = "audit";
	// 撤审
	public static final String UNAUDIT_KEY = "unaudit";
	// 重算
	public static final String RECALC_KEY = "recalc";
	// 数据重拉
	public static final String REGETDATA_KEY = "regetdata";
	// 关闭
	public static final String CLOSE_KEY = "close";
	public static final String ONE_KEY_GENERATE = "onekeygenerate";
	/**
	 * CREATESBB and CREATESBB_KEY are both "createsbb". VIEWFLOWCHART and VIEWFLOWCHART_KEY share
	 * "viewflowchart", and EDIT_KEY and EDIT share "edit", so checks written against either
	 * constant of a pair match the same key.
	 */
	public static final String CREATESBB = "createsbb";
	// 生成申报表
	public static final String CREATESBB_KEY = "createsbb";
	// 新增纳税调整报告
	public static final String NEWJTD_KEY = "newjtd";
	// 检查纳税调整报告
	public static final String CHECKJTD_KEY = "checkjtd";
	// 删除纳税调整报告
	public static final String DELETEJTD_KEY = "deletejtd";
	// 查看纳税调整报告初稿
	public static final String VIEWJTDRAFT_KEY = "viewjtdraft";
	// 查看申报表
	public static final String VIEWSBB_KEY = "viewsbb";
	// 查看税金计算
	public static final String VIEWSJJND_KEY = "viewsjjnd";
	// 查看流程图
	public static final String VIEWFLOWCHART_KEY = "viewflowchart";
	// 刷新
	public static final String REFRESH_KEY = "refresh";
	// 导出
	public static final String EXPORTER_KEY = "exportsheet";
	// 快速设置
	public static final String FASTSETTING_KEY = "fastsetting";
	// 导入
	public static final String IMPORT_KEY = "import";
	/**
	 * Three operation keys share the exportdata_ prefix, so a startsWith check on that prefix
	 * matches all of them.
	 */
	public static final String EXPORTDATA_EXPT_KEY = "exportdata_expt";
	public static final String EXPORTDATA_IMP_KEY = "exportdata_imp";
	public static final String EXPORTDATA_CURPAGE_KEY = "exportdata_curpage";

	public static final String EXPORTLIST_KEY = "exportlist";

	// 组织id
	public static final String ORG = "org";
	// 核算组织id
	public static final String ACCOUNTORG = "accountorg";
	// 税制id
	public static final String TAXATIONSYS = "taxationsys";
	// 税种id
	public static final String TAXCATEGORY = "taxcategory";
	// 税区组id
	public static final String TAXAREAGROUP = "taxareagroup";
	// 税务机关
	public static final String TAXAUTHORITY = "taxauthority";
	// 计提方案id
	public static final String ACCRUALPLAN = "accrualplan";

	// 单据状态
	public static final String BILL_STATUS = "cache_billstatus";
	public static final String CALLBACKID_MOD = "modifyOrDelete";

	public static final String CALLBACKID_MODIFY = "callback_modify";
	//编辑界面
	public static final String EDIT = "edit";
	//浏览界面
	public static final String VIEW = "read";

	public static final String TOOL_BAR_DECLARE = "toolbarapdeclare";
	public static final String TOOL_BAR_STEP = "toolbarapstep";
	public static final String FOCUS_PAGE = "focuspage";// 聚焦的sheet
	public static final String READ_ONLY = "readonly";// 处于修改状态,不用刷新页面数据
	public static final String STATUS = "status";
	public static final String NUMBER = "number";

	// 工作流界面状态
	public static final String OPERATIONSTATUS = "operationstatus";

	public static final String ORG_TREE = "orgtree";

	// 下级
	public static final String NEXT_KEY = "next";
	// 上级
	public static final String FORWARD_KEY = "forward";

	public static final String REVERSE_SYNC_TYPE = "0";


	public static final String SECOND_PROXY_DECLAREMAINTABLE = "secondProxyDeclareMainTable";
	// 申报/申报原始列表聚焦用
	public static final String SROUCE_FROM = "sourceForm";
	// 统一申报列表
	public static final String SROUCE_FROM_UNIFIED_DECLARE_LIST = "unifiedDeclareList";
	// 统一申报原始申报列表
	public static final String SROUCE_FROM_UNIFIED_DRAFT_LIST = "unifiedDraftList";

	// 源实体名称
	public static final String SROUCE_ENTITYNAME = "sourceEntityName";
	// 树状动态更新表单,是否由树节点点击事件触发的
	public static final String TREENODECLICK = "treeNodeClick";
	public static final String CURNODEID = "curNodeId";
	public static final String TEMPNODEID = "tempNodeId";
	/**
	 * "_" also appears inside FLEXBIZCONTROL_PREFIX. Splitting a prefixed key such as
	 * "flexcontrol_12" on NODE_SPLIT gives "flexcontrol" and "12", not the whole prefix as one
	 * piece.
	 */
	public static final String NODE_SPLIT = "_";
	public static final String FLEXBIZCONTROL_PREFIX = "flexcontrol_";
	/**
	 * Lists.newArrayList returns an ordinary mutable ArrayList, and only the reference is final.
	 * Adding or removing through this field changes the list for every user in the JVM; contains
	 * matches the two template types case-sensitively.
	 */
	public static final List<String> BIGDATA_TEMPALTETYPE_LIST =
			Lists.newArrayList("iit_zhsd_sbb","iit_zhsd_srjjcb");
	public static final String CACHE_ATTACHMENTCHANGE = "attachmentChange";
	public static final String CACHE_UPDATEMAP = "updateCellEntityMap";

}
