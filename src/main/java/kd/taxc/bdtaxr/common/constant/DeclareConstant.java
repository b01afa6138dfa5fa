/*
 * Gathers the string names that declaration code passes between forms and pages, and the entity,
 * form and view identifiers. It also holds fixed status and type codes and a comma-separated field
 * list for the tcvat_nsrxx entity. Four methods return localized labels through
 * ResManager.loadKDString. Everything else is a static value. Several keys repeat literals in
 * DeclareReportConstant and DataDetailsConstant, so a parameter stored under one class's constant
 * can be read with the other's.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

/**
 * The declare type and pay type codes both use "0" and "1". "3" is also the submitted-type value,
 * a declare data type and a model version. A bare code therefore means something only next to the
 * field it came from.
 */
public class DeclareConstant {
    public static final String PARAM_TEMPLATE_ID = "templateid";
    public static final String MULTI_TEMPLATE_ID = "multitemplateid";
    public static final String PARAM_TEMPLATE_TYPE = "templatetype";
    public static final String PARAM_TAX_TYPE = "taxtype";
    public static final String PARAM_TCRET_TYPE = "tcrettype";
    /**
     * "taxPayerType" is camelCase unlike its neighbours; key text is matched exactly, so the
     * casing must be kept.
     */
    public static final String PARAM_TAX_PAYER_TYPE = "taxPayerType";
    public static final String PARAM_STATUS_CLASS = "statusclass";
    public static final String PARAM_FOCUS_PAGE = "focuspage";// 模板编辑区桌面：聚焦的sheet的value值的参数名
    public static final String PARAM_TOTAL_STEPS = "totalsteps";

    /**
     * "orgid", "skssqq" and "skssqz" are the same literals as DataDetailsConstant.PARAM_ORG_ID,
     * PARAM_SKSSQQ and PARAM_SKSSQZ. They also match DeclareReportConstant.ORGID_KEY, SKSSQQ and
     * SKSSQZ.
     */
    public static final String PARAM_ORG = "orgid";
    public static final String PARAM_SKSSQQ = "skssqq";
    public static final String PARAM_SKSSQZ = "skssqz";
    public static final String PARAM_DECLAREDATE = "declaredate";
    public static final String PARAM_TAXLIMIT = "taxlimit";

    /**
     * Same text as DeclareReportConstant.REFRESH_KEY; likewise the readonly and focuspage keys
     * match READ_ONLY and FOCUS_PAGE there.
     */
    public static final String PARAM_REFRESH = "refresh";
    public static final String PARAM_READONLY = "readonly";// 处于修改状态,不用刷新页面数据

    public static final String PARAM_OPERATION = "operation";
    public static final String CUSTOM_EVENT = "customEvent";
    public static final String PARAM_ISLOCATE = "islocate";
    public static final String PARAM_SHEETID = "sheetid";
    public static final String PARAM_SHEETNAME = "sheetname";// 国税版本申报表名称

    public static final String PARAM_CHANGED_SAVE = "changedsave";
    public static final String PARAM_NEED_WARN = "needwarn";
    public static final String PARAM_NEED_REMARK = "needremark";

    public static final String PARAM_PARENT_CACHE = "ParentCache";

    /**
     * PARAM_SBBID and FIELD_SBBID both hold "sbbid", and PARAM_CELLID and FIELD_CELLID both hold
     * "cellid". Only the constant chosen tells a reader whether a parameter or a field is meant.
     */
    public static final String PARAM_SBBID = "sbbid";
    /**
     * Same literal as DeclareReportConstant.BILLNO.
     */
    public static final String PARAM_BILLNO = "billno";
    public static final String PARAM_CELLID = "cellid";
    public static final String PARAM_REMARK = "remark";

    public static final String PARAM_PARENT_PAGEID = "rootPageId";

    public static final String METHOD_SAVE = "saveClick";
    /**
     * 申报表单号
     */
    public static final String ENTITY_MAIN = "tcvat_nsrxx";
    /**
     * Built at compile time by joining literals into one comma-separated list, so every piece but
     * the last must end in a comma. Without it two names fuse: "...sblx," + "serialno" would
     * become "sblxserialno". Dotted entries such as org.name and entryentity.taxtypes name a
     * property of a referenced object or a column of the entryentity rows. The field is static but
     * not final, so an assignment anywhere changes the list every later reader gets.
     */
    public static String ENTITY_MAIN_ALL_FIELD_STRING =
            "versiontype,billno,billstatus,creator,modifier,auditor,auditdate,modifytime,createtime,ewblxh,nsrsbh,nsrmc,templateid,sshymc," +
            "fddbrxm,zcdz,scjydz,khyh,yhzh,registertype,phonenum,datatype,apanage,taxlimit,sbrq,sblx," +
            "serialno,yssr,declaretype,paytype,paydate,declarestatus,paystatus,taxauthority,declaredate," +
            "declarer,payer,deferpayapply,qjje,sjje,riskstatus,operator,operatorno,jbrphone,jbrysfzjlx," +
            "riskcontent,ismodified,type,skssqq,skssqz,org,org.name,tcrettype,groupid,bqybtse,maindataid," +
            "businessno,zerodeclare,archivestatus,archivetime,attachment,taxsourcetype,taxsourceid,sbbid," +
            "entryentity.taxtypes,entryentity.bqdybtse,entryentity.deferpayapply1,id,entryentity.id,entryentity.seq";
    public static final String ENTITY_RISK_BILL = "bdtaxr_declare_risk";
    public static final String ENTITY_TAXBUREAU = "bdtaxr_taxbureau_sbb";
    public static final String ENTITY_HISTORY_SBB = "bdtaxr_history_sbb";

    public static final String ENTITY_TEMPLATE = "bdtaxr_template_main";
    public static final String ENTITY_TEMPLATE_OLD = "tpo_template_old";
    public static final String ENTITY_TEMPLATE_TYPE = "tpo_template_type";
    public static final String ENTITY_FORMULA = "bdtaxr_formula_edit";
    public static final String ENTITY_HISTORY = "tctb_declare_his";
    public static final String FORM_REMARK = "bdtaxr_declare_remark";
    public static final String FORM_DETAIL = "bdtaxr_declare_detail";
    public static final String FORM_DECLARE = "bdtaxr_declare_old";

    public static final String HISTORY_DECLARE = "bdtaxr_history_sbb_view";

    public static final String FIELD_SBBID = "sbbid";
    public static final String FIELD_CELLID = "cellid";
    public static final String FIELD_MODIFYTYPE = "modifytype";

    /**
     * 单据状态：暂存
     */
    public static final String BILL_STATUS_TEMP = "A";

    /**
     * 单据状态：已提交
     */
    public static final String BILL_STATUS_SUBMIT = "B";

    /**
     * 单据状态：已审核
     */
    public static final String BILL_STATUS_ADUDIT = "C";

    /**
     * 申报状态：编辑中，未申报
     */
    public static final String DECLARE_STATUS_EDITING = "editing";

    /**
     * 申报状态：已申报
     */
    public static final String DECLARE_STATUS_DECLARED = "declared";

    /**
     * 申报状态：已提交至税务主管机关
     */
    public static final String DECLARE_STATUS_SUBMITTED = "submitted";

    /**
     * 申报状态：数据导入中
     */
    public static final String DECLARE_STATUS_IMPORTING = "importing";

    /**
     * 申报状态：申报中
     */
    public static final String DECLARE_STATUS_DECLARING = "declaring";

    /**
     * 申报状态：申报失败
     */
    public static final String DECLARE_STATUS_FAILED = "declarefailed";

    /**
     * 国家类型：中国大陆
     */
    public static final String PARAM_COUNTRY_TYPE = "country";

    /**
     * 申报方式：本系统人工申报
     */
    public static final String DECLARE_TYPE_MANUAL = "0";

    /**
     * 申报方式：自动接收税务机关数据，本系统直连申报
     */
    public static final String DECLARE_TYPE_DIRECT = "1";

    /**
     * 支付方式：人工缴税
     */
    public static final String PAY_TYPE_MANUAL = "0";

    /**
     * 支付方式：直连缴税
     */
    public static final String PAY_TYPE_DIRECT = "1";

    /**
     * 支付方式：云缴
     */
    public static final String PAY_TYPE_YY = "2";

    /**
     * 缴税状态：未缴款
     */
    public static final String PAY_STATUS_UNPAID = "unpaid";

    /**
     * 缴税状态：已缴款
     */
    public static final String PAY_STATUS_PAID = "paid";

    /**
     * 缴税状态：缴款中
     */
    public static final String PAY_STATUS_PAYING = "paying";

    /**
     * 缴税状态：缴款失败
     */
    public static final String PAY_STATUS_FAILED = "payfailed";

    /**
     * 是否缴税：否
     */
    public static final String PAY_STATUS_NO = "nopay";

    /**
     * 缴税状态：云缴失败
     */
    public static final String PAY_STATUS_YY_FAILED = "yypayfailed";

    /**
     * 缴税状态：云缴成功
     */
    public static final String PAY_STATUS_YY_PAID = "yypaid";

    /**
     * 核算组织id
     */
    public static final String PARAM_GROUP_ORG = "grouporgid";

    /**
     * 核算组织id
     */
    public static final String PARAM_GROUP = "groupid";

    /**
     * 单据状态：已提交
     */
    public static final String PARAM_SUBMITTED_TYPE = "submittedType";

    /**
     * A string "3", not a number, so compare with equals against the value read under
     * PARAM_SUBMITTED_TYPE's key or any other.
     */
    public static final String GROUP_SUBMITTED_TYPE_VALUE = "3";
    /**
     * 动态模板
     */
    public static final String ENTITY_TEMPLATE_DYNAMIC = "tctb_template_float";
    /**
     * 动态模板配置
     */
    public static final String ENTITY_TEMPLATE_FLOAT_SETTING = "tpo_template_floatset";

    /**
     * 国税版本税率扩展信息字段名
     */
    public static final String JSMS_EXT_VAL = "jsmsextval";

    public static final String SWSXDM = "swsxdm";

    /**
     * 申报单据编号
     */
    public static final String DECLARE_PAGE_ID = "declarepageid";

    /**
     * The field list above includes datatype, sblx and serialno. All six values here are strings;
     * DECLARE_DEFAULT_SBLX equals DECLARE_DATA_TYPE_AUTO, and DECLARE_ACSB equals
     * DECLARE_DATA_TYPE_UNAUTO.
     */
    public static final String DECLARE_DATA_TYPE_AUTO = "1";
    public static final String DECLARE_DATA_TYPE_UNAUTO = "2";
    public static final String DECLARE_DATA_TYPE_TAXBUREAU = "3";
    public static final String DECLARE_DEFAULT_SBLX = "1";
    public static final String DECLARE_DEFAULT_SERIALNO = "0";
    public static final String DECLARE_ACSB = "2";

    /**
     * 申报单据编辑视图
     */
    public static final String FORM_DECLARE_EDITING = "bdtaxr_declare_edit";


    /**
     * "number" is the same literal as DeclareReportConstant.NUMBER.
     */
    public static final String TEMPLATE_NUMBER = "number";
    public static final String TEMPLATE_NAME = "name";
    /**
     * 内容数据标签,用于区分数据导入时的类型
     */
    public static final String CONTENT_TAG = "content_tag";
    /**
     * 公式数据标签,用于区分数据导入时的类型
     */
    public static final String FORMULA_TAG = "formula_tag";
    /**
     * 测算数据标签,用于区分数据导入时的类型
     */
    public static final String DATA_TAG = "data_tag";

    public static final String DYN_ROW_DATA = "dyn_row_data";

    /**
     * "maindataid" is also one of the names in ENTITY_MAIN_ALL_FIELD_STRING.
     */
    public static final String MAIN_DATA_ID = "maindataid";

    /**
     * 所属期
     */
    public static final String DECLARE_MONTH = "declaremonth";

    /**
     * 缴款记录
	 */
    public static final String BDTAXR_PAY_RECORD = "bdtaxr_pay_record";

	/**
	 * 保存后传递的数据
	 */
	public static final String SAVE_DONE = "saveDone";
	/**
	 * 数据保存在申报界面中
	 */
	public static final String DECLARE_REQUEST_DATA = "declareRequestData";
	/**
	 * 申报表实体
	 */
	public static final String DECLARE_REQUEST_ENTITY = "declareRequestEntity";



	/**
	 * Each call asks ResManager.loadKDString for the text under DeclareConstant_0 in the
	 * taxc-bdtaxr-common group, with the Chinese text as source and no format arguments. Because
	 * it is a method and not a static field, the lookup runs on every call, unlike
	 * DeclareReportConstant.COMMA, which is fixed at class load.
	 */
	public static String getDeclaredDatdCn() {
        return ResManager.loadKDString("申报数据", "DeclareConstant_0", "taxc-bdtaxr-common", new Object[0]);
    }

    /**
     * Resource key DeclareConstant_3; the source text begins with a hyphen. The keys do not follow
     * method order: this one uses _3, the next two _1 and _2.
     */
    public static String getDeclaredTail() {
        return ResManager.loadKDString("-历史版本", "DeclareConstant_3", "taxc-bdtaxr-common", new Object[0]);
    }

    public static String getTaxDeclareCn() {
        return ResManager.loadKDString("纳税申报", "DeclareConstant_1", "taxc-bdtaxr-common", new Object[0]);
    }

    public static String getDeclaredEditingCn() {
        return ResManager.loadKDString("申报表编制", "DeclareConstant_2", "taxc-bdtaxr-common", new Object[0]);
    }

    /**
     * sbbid超长表实体（内字段类型为bigint）
     */
    public static List<String> LONG_SBBID_ENTITIES = Arrays.asList("tctb_declare_entry", "tam_declare_entry", "tcnfep_declare_entry", "tcnfep_kjqysds_entity", "totf_sjfzsf_dtb", "tcvat_wkpsr_listentry");


    /**
     * 申报表文件后缀及大小上限
     */
    public static final String DECALRE_SUFFIX = ".xlsx";
    /**
     * Computed as int arithmetic, 5242880 * 4 = 20971520, and then widened to long; 5242880 is 5 ×
     * 1024 × 1024. A factor of 410 or more would overflow int before the widening, since 5242880 ×
     * 410 exceeds 2147483647.
     */
    public static final long DECLARE_LIMIT_SIZE = 5242880*4;

    /**
     * 老版本模板参数
     */
    public static final String LANGUAGE = "language";

    /**
     * 多基础资料分隔符
     */
    public static final String BASEDATA_SPLIT = "、";
    /**
     * 多基础资料实体字段
     */
    public static final String MUL_BASEDATA_FIELD = "fbasedataid";



    /**
     * 申报历史版本实体名
     */
    public static final String ENTITY_TPO_HISTORY_SBB = "tpo_history_sbb";

    /**
     * 申报历史版本视图名
     */
    public static final String FORM_TPO_HISTORY_DECLARE = "tpo_history_sbb_view";

    /**
     * 新模板申报单实体名
     */
    public static final String ENTITY_TPO_SBB = "tpo_declare_main_tsc";

    /**
     * 新版本申报模板版本号
     */
    public static final String MODEL_VERSION_ONE = "1";
    /**
     * 立即更新版本号
     */
    public static final String MODEL_VERSION_TWO = "2";
    /**
     * 一次性更新版本号
     */
    public static final String MODEL_VERSION_THREE = "3";


    /**
     * 是否重新拉取取数单元格
     */
    public static final String REGETDATA_KEY = "regetdata";

    /**
     * 是否是新申报模板
     */
    public static final String IS_NEW_TEMPLATE = "isNewTemplate";

    /**
     * 默认申报开始日期
     */
    public static final String DEFAULT_START_DATE = "1970-01-01";

    /**
     * 申报定位使用的cache
     */
    public static final String LOCATE_CACHE = "locate_cache";

    /**
     * 新申报界面检验在当前iframe显示进度条的专用参数
     */
    public static final String SHOW_PROGRESS_IN_PARENT = "showProgressInParent";



}
