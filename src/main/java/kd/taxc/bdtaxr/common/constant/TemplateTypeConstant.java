/*
 * Defines the string codes that name declaration, draft and ledger template types for VAT,
 * corporate income tax, financial statements, property and other local taxes, and overseas
 * filings, and groups those codes in lookup tables. Static initializers run once when the class
 * loads, in textual order, and fill DRAFT_TEMPLATE_MAP, FINANCE_MAP, TYPE_MAP and
 * SINGLE_TAXLIMIT_TYPE. getTypeMap and getFinanceMap hand out those shared maps, and
 * getTypeByValue and getDraftTypeByDraftTemplateType search them in reverse: they scan entries in
 * insertion order and return the key of the first group whose array contains the code, or null.
 * getMap and getNsrtypemap instead build a fresh ordered map of display texts on every call
 * through ResManager, so the two can give different texts for the same code. Several arrays and
 * lists repeat codes as string literals rather than referencing the constants, so changing a
 * constant's value means editing those literals too.
 */
package kd.taxc.bdtaxr.common.constant;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.enums.DraftCateGory;
import kd.taxc.bdtaxr.common.taxdeclare.constant.TemplateTypeMappingEnum;

/**
 * 计税模板类型常量类
 */
public class TemplateTypeConstant {

	/**
	 * Heads the zzs group in TYPE_MAP, so getTypeByValue("zzsybnsr") returns "zzs"; getMap and
	 * getNsrtypemap both label it through resource id TemplateTypeConstant_0.
	 */
	public static final String ZZSYBNSR = "zzsybnsr";

	/*********************************************
	 * 
	 * 增值税申报体系
	 *
	 *********************************************/
	/**
	 * 增值税-一般纳税人
	 */
	public static final String DRAFT_ZZSYBNSR = "draft_zzsybnsr";
	/**
	 * 增值税-一般纳税人（合并）
	 */
	public static final String DRAFT_ZZSYBNSR_MULTI = "draft_zzsybnsr_multi";
	/**
	 * 增值税-一般纳税人-计提（合并）
	 */
	public static final String DRAFT_ZZSYBNSR_SJJT_MULTI = "draft_zzsybnsr_sjjt_multi";
	/**
	 * 增值税-一般纳税人（计提增值税）
	 */
	public static final String DRAFT_ZZSYBNSR_SJJT = "draft_zzsybnsr_sjjt";
	/**
	 * 增值税-小规模纳税人增值税
	 */
	public static final String DRAFT_ZZSXGMNSR = "draft_zzsxgmnsr";
	/**
	 * 增值税-小规模纳税人计提（增值税）
	 */
	public static final String DRAFT_ZZSXGMNSR_SJJT = "draft_zzsxgmnsr_sjjt";
	/**
	 * 增值税-汇总一般企业
	 */
	public static final String DRAFT_ZZSYBNSR_YBHZ = "draft_zzsybnsr_ybhz";

	/**
	 * 增值税-汇总一般企业计提
	 */
	public static final String DRAFT_ZZSYBNSR_YBHZ_SJJT = "draft_zzsybnsr_ybhz_sjjt";

	/**
	 * 增值税-一般企业汇总申报-仅汇总
	 */
	public static final String DRAFT_ZZSYBNSR_HZ_ZJG = "draft_zzsybnsr_hz_zjg";

	/**
	 * 增值税-一般企业汇总申报-仅汇总-计提
	 */
	public static final String DRAFT_ZZSYBNSR_HZ_ZJG_SJJT = "draft_zzsybnsr_hz_zjg_sjjt";

	/**
	 * 增值税-一般企业汇总申报-仅分支
	 */
	public static final String DRAFT_ZZSYBNSR_HZ_FZJG = "draft_zzsybnsr_hz_fzjg";

	/**
	 * 增值税-一般企业汇预征总机构
	 */
	public static final String DRAFT_ZZSYBNSR_YZ_ZJG = "draft_zzsybnsr_yz_zjg";

	/**
	 * 增值税-一般企业汇预征总机构-计提
	 */
	public static final String DRAFT_ZZSYBNSR_YZ_ZJG_SJJT = "draft_zzsybnsr_yz_zjg_sjjt";

	/**
	 * 增值税-一般企业汇预征分支机构
	 */
	public static final String DRAFT_ZZSYBNSR_YZ_FZJG = "draft_zzsybnsr_yz_fzjg";

	/**
	 * 增值税-一般企业汇预征分支机构-计提
	 */
	public static final String DRAFT_ZZSYBNSR_YZ_FZJG_SJJT = "draft_zzsybnsr_yz_fzjg_Sjjt";

	/**
	 * 增值税-一般纳税人总机构汇总申报
	 */
	@Deprecated
	public static final String ZZSYBNSR_ZJG = "zzsybnsr_zjg";

	/**
	 * 增值税-一般纳税人总机构一般企业汇总申报
	 */
	public static final String ZZSYBNSR_YBHZ = "zzsybnsr_ybhz";

	/**
	 * 增值税-一般企业汇总申报仅汇总
	 */
	public static final String ZZSYBNSR_HZ_ZJG = "zzsybnsr_hz_zjg";

	/**
	 * 增值税-一般企业汇总申报仅分支
	 */
	public static final String ZZSYBNSR_HZ_FZJG = "zzsybnsr_hz_fzjg";

	/**
	 * Has no entry in TYPE_MAP, DRAFT_TEMPLATE_MAP or either label map, so getTypeByValue returns
	 * null for it and a get on either label map yields null.
	 */
	public static final String ZZSYBNSR_YBFZ = "zzsybnsr_ybfz";
	/**
	 * 增值税-一般纳税人分支机构汇总申报
	 */
	@Deprecated
	public static final String ZZSYBNSR_FZJG = "zzsybnsr_fzjg";
	/**
	 * 增值税申报-一般企业汇总申报-预征方式-总机构
	 */
	public static final String ZZSYBNSR_YZ_ZJG = "zzsybnsr_yz_zjg";

	/**
	 * 增值税申报-一般企业汇总申报-预征方式-分支机构
	 */
	public static final String ZZSYBNSR_YZ_FZJG = "zzsybnsr_yz_fzjg";

	/**
	 * 增值税-小规模纳税人
	 */
	public static final String ZZSXGMNSR = "zzsxgmnsr";
	/**
	 * 增值税台账
	 */
	public static final String ZZSTZ = "zzstz";

	/**
	 * 小规模增值税季度申报
	 */
	public static final String ZZSXGMNSRJIDU = "zzsxgmnsrjidu";

	/**
	 * 增值税纳税申报季度台账
	 */
	public static final String ZZSACCOUNT = "zzsaccount";
	/**
	 * 增值税计提纳税申报季度台账
	 */
	public static final String ZZSACCOUNT_SJJT = "zzsaccount_sjjt";
	/**
	 * 增值税纳税申报月度台账
	 */
	public static final String ZZSACCOUNTMONTH = "zzsaccountmonth";
	/**
	 * 增值税计提纳税申报月度台账
	 */
	public static final String ZZSACCOUNTMONTH_SJJT = "zzsaccountmonth_sjjt";

	/**
	 * 增值税预缴税款表
	 */
	public static final String ZZSYJSKB = "zzsyjskb";

	/**
	 * 企业所得税预缴底稿总览表
	 */
	public static final String QYSDS_DRAFT_CALC = "qysds_draft_calc";

	/**
	 * 税务总局核定征收月报
	 */
	public static final String QYSDS_HDZS_YB = "qysds_hdzs_yb";

	/**
	 * 税务总局核定征收季报
	 */
	public static final String QYSDS_HDZS_JB = "qysds_hdzs_jb";

	/**
	 * 税务总局核定征收年报
	 */
	public static final String QYSDS_HDZS_NB = "qysds_hdzs_nb";

	/*********************************************
	 * 
	 * 企业所得税申报体系
	 *
	 *********************************************/
	/**
	 * 企业所得税月报
	 */
	public static final String QYSDSYB = "qysdsyb";
	/**
	 * 企业所得税季报
	 */
	public static final String QYSDSJB = "qysdsjb";

	/**
	 * 企业所得税季报-计提
	 */
	public static final String DRAFT_QYSDSJB = "draft_qysdsjb";

	/**
	 * 企业所得税年报
	 */
	public static final String QYSDSNB = "qysdsnb";

	/**
	 * 个人所得税综合所得收入及减除表
	 */
	public static final String IIT_ZHSD_SRJJCB = "iit_zhsd_srjjcb";
	/**
	 * 综合所得申报
	 */
	public static final String IIT_ZHSD_SBB = "iit_zhsd_sbb";

	/**
	 * 企业所得税计提
	 */
	public static final String DRAFT_QYSDSNB = "draft_qysdsnb";

	/**
	 * 分支机构企业所得税年报
	 */
	public static final String QYSDSNB_FZJG = "qysdsnb_fzjg";

	/**
	 * 企业所得税年报（簿表+底稿）
	 */
	public static final String QYSDSNB_DG = "qysdsnb_dg";

	/**
	 * 现金流量表
	 */
	public static final String XJLLB = "xjllb";

	/**
	 * 资产负债表
	 */
	public static final String ZCFZB = "zcfzb";

	/**
	 * 利润表
	 */
	public static final String LRB = "lrb";

	/**
	 * 所有者权益变动表
	 */
	public static final String SYZQYBDB = "syzqybdb";
	/**
	 *  合并现金流量表
	 */
	public static final String HBXJLLB = "hbxjllb";
	/**
	 * 合并资产负债表
	 */
	public static final String HBZCFZB = "hbzcfzb";
	/**
	 * 合并利润表
	 */
	public static final String HBLRB = "hblrb";
	/**
	 * 合并所有者权益变动表
	 */
	public static final String HBSYZQYBDB = "hbsyzqybdb";

	/**
	 * QHJTBS-个别财务报表
	 */
	public static final String QHJTBS_GBCW = "gbcw";
	/**
	 * QHJTBS-合并财务报表
	 */
	public static final String QHJTBS_HBCW = "hbcw";
	/**
	 * QHJTBS-名册信息表
	 */
	public static final String QHJTBS_MCXXB = "mcxxb";
	/**
	 * ZDSYBS-企业信息报表
	 */
	public static final String ZDSYBS_QYXXB = "zdsybsqyxxb";

	/**
	 * FR0001-一般企业会计准则（未执行）
	 */
	public static final String FR0001 = "FR0001";
	/**
	 * FR0002-一般企业会计准则（已执行）
	 */
	public static final String FR0002 = "FR0002";
	/**
	 * FR0003-小企业会计准则
	 */
	public static final String FR0003 = "FR0003";
	/**
	 * FR0004-企业会计制度
	 */
	public static final String FR0004 = "FR0004";
	/**
	 * FR0005 to FR0010 are absent from the CWBS, CWBB_ND and CWBB_FND arrays of TYPE_MAP and from
	 * both label maps, so getTypeByValue returns null for them, while FR0001 to FR0004 and FR0011
	 * resolve to "cwbs".
	 */
	public static final String FR0005 = "FR0005";
	public static final String FR0006 = "FR0006";
	public static final String FR0007 = "FR0007";
	public static final String FR0008 = "FR0008";
	public static final String FR0009 = "FR0009";
	public static final String FR0010 = "FR0010";
	/**
	 * FR0011-金融企业会计准则
	 */
	public static final String FR0011 = "FR0011";

	/**
	 * 附加税费
	 */
	public static final String FJSF = "fjsf";
	/**
	 * 烟类消费税
	 */
	public static final String XFS = "xfs";
	/**
	 * 烟类消费税-草稿
	 */
	public static final String DRAFT_XFS = "draft_xfs";
	/**
	 * 卷烟批发消费税
	 */
	public static final String XFSJYPF = "xfsjypf";
	
	/**
	 * 卷烟批发消费税-草稿
	 */
	public static final String DRAFT_XFSJYPF = "draft_xfsjypf";

	/**
	 * XFSJL, XFSCPY and XFSXQC sit outside the XFS group of TYPE_MAP, which holds only XFS and
	 * XFSJYPF, so getTypeByValue returns null for these three codes.
	 */
	public static final String XFSJL = "xfsjl";

	public static final String XFSCPY = "xfscpy";

	public static final String XFSXQC = "xfsxqc";

	/**
	 * 电池
	 */
	public static final String XFSDC = "xfsdc";

	/**
	 * 涂料
	 */
	public static final String XFSTL = "xfstl";

	/**
	 * 其他
	 */
	public static final String XFSQT = "xfsqt";

	/**
	 * 消费税及附加-草稿
	 */
	public static final String DRAFT_UNIT_XFS = "draft_unit_xfs";
	/**
	 * 消费税及附加-草稿（汇总分配）
	 */
	public static final String DRAFT_UNIT_XFS_HZ = "draft_unit_xfs_hz";
	/**
	 * 消费税及附加计提底稿（汇总分配）
	 */
	public static final String TCCT_SJJT_HZ = "tcct_sjjt_hz";
	/**
	 * 消费税及附加计提底稿
	 */
	public static final String TCCT_SJJT = "tcct_sjjt";
	/**
	 * 环保税
	 */
	public static final String TCEPT = "tcept";
	/**
	 * 车船税
	 */
	public static final String TCVVT = "tcvvt";
	/**
	 * 烟叶税
	 */
	public static final String YYS = "yys";
	/**
	 * 资源税
	 */
	public static final String TCRT = "tcrt";

	/**
	 * Keys a TYPE_MAP group whose only member is itself, so getTypeByValue("yhs") returns "yhs";
	 * getMap and getNsrtypemap both label it with resource id TemplateTypeConstant_29.
	 */
	public static final String YHS = "yhs";
	
	/**
	 * Appears only in getNsrtypemap, where it shares resource id TemplateTypeConstant_29 with YHS
	 * and so shows the same text; getMap has no entry for it and getTypeByValue returns null.
	 */
	public static final String DRAFT_YHS = "draft_yhs";

	/**
	 * 房产税
	 */
	public static final String FCS = "fcs";

	/**
	 * 房产税-从价计征
	 */
	public static final String FCS_PRICE = "fcsprice";

	/**
	 * 房产税-从租计征
	 */
	public static final String FCS_HIRE = "fcshire";

	/**
	 * 城镇土地使用税
	 */
	public static final String CZTDSYS = "cztdsys";

	/**
	 * 房产和城镇土地使用税
	 */
	public static final String FCSCZTDSYS = "fcscztdsys";

	/**
	 * 财务报表
	 */
	public static final String CWBB = "cwbb";
	/**
	 * 财务报送
	 */
	public static final String CWBS = "cwbs";
	/**
	 * 年度财务报表
	 */
	public static final String CWBB_ND = "cwbbnd";
	/**
	 * 非年度财务报表
	 */
	public static final String CWBB_FND = "cwbbfnd";
	/**
	 * 千户集团报送
	 */
	public static final String QHJTBS = "qhjtbs";
	/**
	 * 重点税源报送
	 */
	public static final String ZDSYBS = "zdsybs";
	/**
	 * 财产行为税
	 */
	public static final String CCXWS = "ccxws";
	/**
	 * 其他税费
	 */
	public static final String QTSF = "qtsf";
	/**
	 * 土地增值税
	 */
	public static final String LAT = "lat";
	/**
	 * 土地增值稅預繳稅源
	 */
	public static final String LATYJ = "latyj";
	/**
	 * 土地增值稅清算税源
	 */
	public static final String LATQS = "latqs";
	/**
	 * 土地增值稅尾盘稅源
	 */
	public static final String LATWP = "latwp";
	/**
	 * 土地增值稅轉讓舊房稅源
	 */
	public static final String LATZRJF = "latzrjf";
	/**
	 * 水资源税
	 */
	public static final String TCWAT = "tcwat";
	/**
	 * 水资源税纳税申报表A
	 */
	public static final String TCWAT_DECLARE_A = "szys_a";
	/**
	 * 水资源税纳税申报表B
	 */
	public static final String TCWAT_DECLARE_B = "szys_b";
	/**
	 * 水资源税-申报减免明细表
	 */
	public static final String SZYS_SBJMMXB = "tcret_szyssbjmmxb";

	/**
	 * Unlike SZYS_SBJMMXB, which gets a text in getNsrtypemap, this code has no entry in any table
	 * of this class.
	 */
	public static final String SZYS_JTDG = "tcret_szysjtdg";
	/**
	 * 车辆购置税
	 */
	public static final String TVPT = "tvpt";
	/**
	 * 出口退税
	 */
	public static final String DRAWBACK = "drawback";
	/**
	 * 生产企业出口退税汇总
	 */
	public static final String ETRSCSUM = "etrscsum";
	/**
	 * 代扣代缴与扣缴企业所得税
	 */
	public static final String TCNFEP = "tcnfep";

	/**
	 * 代扣代缴
	 */
	public static final String DKDJ = "dkdj";

	/**
	 * 扣缴企业所得税
	 */
	public static final String KJQYSDS = "kjqysds";

	/**
	 * 新加坡增值税
	 */
	public static final String SGP_VAT = "sgp_vat";
	/**
	 * 通用申报表（税及附征税费）
	 */
	public static final String QTSF_TYSBB = "qtsf_tysbb";
	
	/**
	 * 非税收入通用申报表
	 */
	public static final String QTSF_FSSTYSBB = "qtsf_fsstysbb";
	
	/**
	 * QTSFRTA and QTSF_JTDG keep upper-case values; map keys and the list lookups compare strings
	 * with equals, so a code must be passed with exactly this case to match.
	 */
	public static final String QTSFRTA = "QTSFRTA";
	
	public static final String QTSF_JTDG = "QTSF_JTDG";
	
	/**
	 * 通用申报表
	 */
	public static final String QTSF_TY = "qtsf_ty";

	/**
	 * 文化事业建设费
	 */
	public static final String TOTF_WHSYJSF = "whsyjsf";
	/**
	 * Of these codes, sljsjj, ghcbj and dwfhf appear as literals in TOTF_TAXTYPE, while ghjf,
	 * ljclf and the stbcbcf family appear in TOTF_TAXTYPE_STBCBCF; czljclf and dfsljsjj are in
	 * neither list. Because the lists repeat the strings instead of referencing these constants, a
	 * changed value has to be edited in both places.
	 */
	public static final String TOTF_GHJF = "ghjf";
	public static final String TOTF_SLJSJJ = "sljsjj";
	public static final String TOTF_LJCLF = "ljclf";
	public static final String TOTF_CZLJCLF = "czljclf";
	public static final String TOTF_DFSLJSJJ = "dfsljsjj";
	public static final String TOTF_GHCBJ = "ghcbj";
	public static final String TOTF_DWFHF = "dwfhf";
	public static final String TOTF_STBCBCF = "stbcbcf";
	public static final String TOTF_STBCBCF_JSQSR = "stbcbcf_jsqsr";
	public static final String TOTF_STBCBCF_KCQSR = "stbcbcf_kcqsr";
	public static final String TOTF_STBCBCF_QTSR = "stbcbcf_qtsr";
	// 研发费用单据汇总表
	public static final String RDESD_HZ = "HZB001";
	// 研发费用单据明细表
	public static final String RDESD_MX = "MXB001";
	// 残疾人就业保障金缴纳申报表
	public static final String TOTF_CJRJYBZJ = "totf_cjrjybzj";

	/**
	 * 增值税退税台账
	 */
	public static final String TCVAT_TAXREFUND = "tcvat_taxrefund";
	/**
	 * No table here lists NCPDG or NCPDG_IMPORT, so getTypeByValue returns null for both and
	 * neither label map has a text for them.
	 */
	public static final String NCPDG = "ncpdg";

	/**
	 *  即征即退-退税申请表
	 */
	public static final String JZJT_TSSQB = "jzjt_tssqb";
	/**
	 *  即征即退-退税计算底稿
	 */
	public static final String JZJT_TSJSDG = "jzjt_tsjsdg";

	public static final String NCPDG_IMPORT = "ncpdg_import";
	/**
	 * 研发费用优惠明细表
	 */
	public static final String RDESD_YHMX = "rdesd_yhmx";

	/**
	 * 高新企业优惠明细表
	 */
	public static final String RDESD_GXQYYHMX = "rdesd_gxqyyhmx";
	
	/**
	 * 高新辅助账汇总表
	 */
	public static final String RDESD_HNTE_FZZHZ = "hnte_fzzhz";
	/**
	 * 千户集团
	 */
	public static final String QHJTYDBS = "qhjtydbs";
	/**
	 * 重点税源报送
	 */
	public static final String ZDSYBS_NEW = "zdsybs_new";
	/**
	 * 重点税源申报-月度健康状况指标填报
	 */
	public static final String ZDSYBS_YD = "zdsybs_yd";
	/**
	 * 重点税源申报-季度健康状况指标填报
	 */
	public static final String ZDSYBS_JD = "zdsybs_jd";
	/**
	 * 所得税计提
	 */
	public static final String SDSJT_BD = "sdsjt_bd";
	/**
	 * 所得税计提
	 */
	public static final String SDSJT_JT = "sdsjt_jt";
	/**
	 * GLJYSB is not registered in TYPE_MAP or in either label map, so getTypeByValue returns null
	 * for it.
	 */
	public static final String GLJYSB = "gljysb";
	/**
	 * 高新辅助账汇总表
	 */
	public static final String GXRDFZZ = "hnte_fzzhz";
	/**
	 * Like GLJYSB, this code has no entry in any lookup table of this class.
	 */
	public static final String GLJYDG = "gljydg";
	/**
	 * 计提与申报比对
	 */
	public static final String JTYSBBD_BD = "jtysbbd_bd";
	/**
	 * 计提与申报比对
	 */
	public static final String JTYSBBD_JT = "jtysbbd_jt";
	/**
	 * QTSF_QTSR, QTSF_SLJSZXSR and QTSF_JSXZSYXSFSR lie outside the QTSF_TY group, which holds
	 * only QTSF_TYSBB and QTSF_FSSTYSBB, so getTypeByValue gives null for them.
	 */
	public static final String QTSF_QTSR= "qtsf_qtsr";
	
	public static final String QTSF_SLJSZXSR= "qtsf_sljszxsr";
	
	public static final String QTSF_JSXZSYXSFSR= "qtsf_jsxzsyxsfsr";
	/**
	 * 研发费用加计扣除
	 */
	public static final String RDESD = "rdesd";
	
	/**
	 * 研发费用辅助账汇总
	 */
	public static final String RDESD_FZZHZ = "rdesd_fzzhz";

	
	/**
	 * 研发费用辅助账
	 */
	public static final String RDESD_FZZ = "rdesd_fzz";
	/**
	 * 研发费用优惠明细
	 */
	public static final String RDESD_YHMXB = "rdesd_yhmxb";

	/**
	 * 海外汇总
	 */
	public static final String OVERSEAS = "Overseas";

	/**
	 * 海外增值税
	 */
	public static final String OVERSEAS_VAT = "Overseas_VAT";

	/**
	 * 海外所得税
	 */
	public static final String OVERSEAS_CIT = "Overseas_CIT";

	/**
	 * 海外美国所得税
	 */
	public static final String USA_CIT = "USA_CIT";

	/**
	 * 海外增值税-底稿
	 */
	public static final String OVERSEAS_VAT_RTA = "Overseas_VAT_RTA";

	/**
	 * 海外所得税-底稿
	 */
	public static final String OVERSEAS_CIT_RTA = "Overseas_CIT_RTA";

	/**
	 * 海外美国所得税-底稿
	 */
	public static final String USA_CIT_RTA = "USA_CIT_RTA";

	/**
	 * 增值税预提计提性质申报表
	 */
	public static final String VAT_RTA = "VAT_RTA";
	/**
	 * 增值税预提计提底稿
	 */
	public static final String VAT_RTA_HZ = "VAT_RTA_HZ";

	/**
	 * 企业所得税预提计提性质申报表
	 */
	public static final String CITRTA = "CITRTA";

	/*****************************************************
	 * 消费税及附加申报体系
	 ********************************************************/
	// 消费税及附加申报表
	public static final String XFSJFJ = "xfsjfj";

	/**
	 * Has a text in getNsrtypemap through resource id TemplateTypeConstant_107 but no TYPE_MAP
	 * group, since the XFSJFJ key there lists only XFSJFJ itself.
	 */
	public static final String XFSJFJ_SBB_HZ = "xfsjfj_sbb_hz";
	
	// 新加坡申报表
	public static final String GLOBALTAX_SG_SBB = "globaltax_sg_sbb";

	// 新加坡-企业所得税计算汇总表
	public static final String GLOBALTAX_SG_QYSD_SBB = "globaltax_sg_qysd_sbb";

	// 越南增值税
	public static final String GLOBALTAX_VNM_VAT_SBB = "globaltax_vnm_vat_sbb";

	// 越南企业所得税
	public static final String GLOBALTAX_VNM_CIT_SBB = "globaltax_vnm_cit_sbb";

	// 泰国企业所得税
	public static final String GLOBALTAX_THA_CIT_SBB = "globaltax_tha_cit_sbb";

	// 泰国增值税
	public static final String GLOBALTAX_THA_VAT_SBB = "globaltax_tha_vat_sbb";

	// 泰国代缴税申报
	public static final String GLOBALTAX_THA_WHT_SBB = "globaltax_tha_wht_sbb";

	// 泰国增值税-ภ.พ.36
	public static final String GLOBALTAX_THA_VAT_36_SBB = "globaltax_tha_vat_36_sbb";

	// 泰国代缴税申报表（ภ.ง.ด.54）
	public static final String GLOBALTAX_THA_WHT_SBB_54 = "globaltax_tha_wht_sbb_54";

	// 泰国代缴税申报表（ภ.ง.ด.53）
	public static final String GLOBALTAX_THA_WHT_SBB_53 = "globaltax_tha_wht_sbb_53";

	// 泰国代缴税申报表（ภ.ง.ด.3）
	public static final String GLOBALTAX_THA_WHT_SBB_3 = "globaltax_tha_wht_sbb_3";

	// 泰国增值税申报-ภ.พ.30
	public static final String GLOBALTAX_THA_VAT_30_SBB = "globaltax_tha_vat_30_sbb";

	// 印尼增值税 vat
	public static final String GLOBALTAX_IDN_SBB = "globaltax_idn_vat_sbb";

	// 印尼 cit
	public static final String GLOBALTAX_IDN_CIT_SBB = "globaltax_idn_cit_sbb";
	
	// 卡塔尔 cit
	public static final String GLOBALTAX_QAT_SBB = "globaltax_qat_cit_sbb";

	// 马来西亚SST
	public static final String GLOBALTAX_MYS_SST_02_SBB = "globaltax_mys_sst_02_sbb";

	// 马来西亚CIT
	public static final String GLOBALTAX_MYS_CIT_SBB = "globaltax_mys_cit_sbb";

	// 印尼 WHT 22
	public static final String GLOBALTAX_IDN_WHT22_SBB = "globaltax_idn_wht22_sbb";

	// 印尼 WHT 23
	public static final String GLOBALTAX_IDN_WHT23_SBB = "globaltax_idn_wht23_sbb";

	// 印尼 WHT 4(2)
	public static final String GLOBALTAX_IDN_WHT4_2_SBB = "globaltax_idn_wht4(2)_sbb";

	// 泰国增值税
	public static final String GLOBALTAX_THA_VAT_30_DRAFT = "globaltax_tha_vat_30_draft";

	// 泰国所得税 51
	public static final String GLOBALTAX_THA_CIT_THAI51_SBB = "globaltax_tha_cit_thai51_sbb";

	/**
	 * Not in the zzs array of DRAFT_TEMPLATE_MAP, so getDraftTypeByDraftTemplateType returns null
	 * for this code, unlike DRAFT_ZZSYBNSR_YBHZ, which resolves to "zzs".
	 */
	public static final String DRAFT_ZZSYBNSR_YBHZ_FJSFFP = "draft_zzsybnsr_ybhz_fjsffp";

	// 印尼代缴税申报表
	public static final String GLOBALTAX_IDN_WHT_SBB = "globaltax_idn_wht_sbb";
	
	//越南IO出口增值税
	public static final String GLOBALTAX_VNM_VAT_IO_SBB = "globaltax_vnm_vat_IO_sbb";

	/**
	 * Public no-argument constructor; every member of the class is static and no instance field
	 * exists, so an instance carries no state of its own.
	 */
	public TemplateTypeConstant() {
		super();
	}

	/**
	 * Maps a draft category key to the draft template types it contains. The LinkedHashMap keeps
	 * insertion order, which getDraftTypeByDraftTemplateType depends on because it returns the
	 * first key whose array contains the type; a type placed under two keys would resolve to the
	 * earlier one. The declaration must stay above the static block that fills it, because static
	 * initializers run in textual order.
	 */
	private static final Map<String, String[]> DRAFT_TEMPLATE_MAP = new LinkedHashMap<>();

	static {
		// The zzs array lists thirteen draft types as literals, including the ..._Sjjt spelling
		// with an upper-case S that the two SJJT lists also use; lookups compare with equals, so
		// every copy must keep the same case. DRAFT_ZZSYBNSR_MULTI and DRAFT_ZZSYBNSR_SJJT_MULTI
		// are not listed, so a lookup of either returns null. Example: "draft_zzsybnsr_sjjt"
		// resolves to "zzs".
		DRAFT_TEMPLATE_MAP.put("zzs", new String[] { "draft_zzsybnsr", "draft_zzsxgmnsr", "draft_zzsybnsr_ybhz",
				"draft_zzsybnsr_hz_zjg", "draft_zzsybnsr_hz_fzjg", "draft_zzsybnsr_yz_zjg", "draft_zzsybnsr_yz_fzjg",
				"draft_zzsybnsr_sjjt", "draft_zzsxgmnsr_sjjt", "draft_zzsybnsr_ybhz_sjjt",
				"draft_zzsybnsr_hz_zjg_sjjt", "draft_zzsybnsr_yz_zjg_sjjt", "draft_zzsybnsr_yz_fzjg_Sjjt" });
		// Keyed by the return codes QYSDSJB and QYSDSNB, so a draft type maps back to its return:
		// "draft_qysdsjb" gives "qysdsjb" and "draft_qysdsnb" gives "qysdsnb".
		DRAFT_TEMPLATE_MAP.put(QYSDSJB, new String[] { "draft_qysdsjb" });
		DRAFT_TEMPLATE_MAP.put(QYSDSNB, new String[] { "draft_qysdsnb" });
		// The key comes from DraftCateGory during this class's static initialization, so that enum
		// is initialized while this block runs; if its draft type equals a key put earlier, put
		// replaces that entry instead of adding a new one.
		DRAFT_TEMPLATE_MAP.put(DraftCateGory.HW_ZZS.getDraftType(), new String[] { "Overseas_VAT" });
		// Two overseas income tax draft types share one key, so both "Overseas_CIT" and "USA_CIT"
		// resolve to the same category.
		DRAFT_TEMPLATE_MAP.put(DraftCateGory.HW_QYSDS.getDraftType(), new String[] { "Overseas_CIT", "USA_CIT" });
	}

	/**
	 * 增值税汇总计提底稿类型
	 */
	public static final List<String> TCVAT_HZ_SJJT_TYPES = Lists.newArrayList(
			"draft_zzsybnsr_yz_zjg_sjjt", "draft_zzsybnsr_yz_fzjg_Sjjt",
			"draft_zzsybnsr_ybhz_sjjt", "draft_zzsybnsr_hz_zjg_sjjt");

	/**
	 * 增值税计提底稿类型
	 */
	public static final List<String> TCVAT_SJJT_TYPES = Lists.newArrayList("draft_zzsybnsr_yz_zjg_sjjt",
			"draft_zzsybnsr_yz_fzjg_Sjjt", "draft_zzsybnsr_sjjt", "draft_zzsxgmnsr_sjjt",
			"draft_zzsybnsr_ybhz_sjjt", "draft_zzsybnsr_hz_zjg_sjjt");

	/**
	 * 其他税费通用申报类型
	 */
	public static final List<String> TOTF_TAXTYPE = Arrays.asList("sljsjj", "whsyjsf", "ghcbj", "dwfhf","totf_cjrjybzj");

	/**
	 * 其他税费通用申报类型（stbcbcf 系列等）
	 */
	public static final List<String> TOTF_TAXTYPE_STBCBCF = Arrays.asList("ljclf", "stbcbcf", "stbcbcf_qtsr",
			"stbcbcf_kcqsr", "stbcbcf_jsqsr", "ghjf");

	/**
	 * 通用申报代扣代缴、扣缴企业所得税
	 */
	public static final List<String> TCNFEP_TYPES = Lists.newArrayList("kjqysds", "dkdj");

	/**
	 * Maps each financial statement code to a second string, filled once in the block below;
	 * getFinanceMap returns this same LinkedHashMap instance, so a change made through it is seen
	 * by every later caller.
	 */
	private static final Map<String, String> FINANCE_MAP = new LinkedHashMap<>();
	/**
	 * Maps a group key to the template type codes in that group; the static block fills it in
	 * insertion order, and getTypeByValue scans in that order and stops at the first group whose
	 * array contains the code.
	 */
	private static final Map<String, String[]> TYPE_MAP = new LinkedHashMap<>();

	static {
		// The four individual statements go in first, then the four consolidated ones; the values
		// are literals and must match exactly wherever they are consumed.
		FINANCE_MAP.put(TemplateTypeConstant.XJLLB, "tdm_finance_xjllb");
		FINANCE_MAP.put(TemplateTypeConstant.ZCFZB, "tdm_finance_zcfzb");
		FINANCE_MAP.put(TemplateTypeConstant.LRB, "tdm_finance_lrb");
		FINANCE_MAP.put(TemplateTypeConstant.SYZQYBDB, "tdm_fanance_qybdb");

		FINANCE_MAP.put(TemplateTypeConstant.HBXJLLB, "tdm_finance_hbxjllb");
		FINANCE_MAP.put(TemplateTypeConstant.HBZCFZB, "tdm_finance_hbzcfzb");
		FINANCE_MAP.put(TemplateTypeConstant.HBLRB, "tdm_finance_hblrb");
		FINANCE_MAP.put(TemplateTypeConstant.HBSYZQYBDB, "tdm_fanance_hbqybdb");

		// The zzs group gathers the VAT returns, drafts and ledgers listed here. Codes left out,
		// such as ZZSYBNSR_HZ_FZJG or DRAFT_ZZSYBNSR_HZ_ZJG, get null from getTypeByValue, even
		// though the zzs key of DRAFT_TEMPLATE_MAP does hold DRAFT_ZZSYBNSR_HZ_ZJG.
		TYPE_MAP.put("zzs", new String[] { TemplateTypeConstant.ZZSYBNSR, TemplateTypeConstant.DRAFT_ZZSYBNSR,
				TemplateTypeConstant.DRAFT_ZZSYBNSR_SJJT, TemplateTypeConstant.DRAFT_ZZSXGMNSR,
				TemplateTypeConstant.DRAFT_ZZSXGMNSR_SJJT, TemplateTypeConstant.DRAFT_ZZSYBNSR_YBHZ,
				TemplateTypeConstant.ZZSYBNSR_HZ_ZJG, TemplateTypeConstant.DRAFT_ZZSYBNSR_YBHZ_SJJT,
				TemplateTypeConstant.ZZSXGMNSR, TemplateTypeConstant.ZZSXGMNSRJIDU, TemplateTypeConstant.ZZSACCOUNT,
				TemplateTypeConstant.ZZSACCOUNT_SJJT, TemplateTypeConstant.ZZSACCOUNTMONTH,
				TemplateTypeConstant.ZZSACCOUNTMONTH_SJJT, TemplateTypeConstant.ZZSYJSKB, TemplateTypeConstant.ZZSYBNSR_ZJG,
				TemplateTypeConstant.ZZSYBNSR_YBHZ, TemplateTypeConstant.ZZSYBNSR_FZJG,
                TemplateTypeConstant.ZZSYBNSR_YZ_ZJG,TemplateTypeConstant.ZZSYBNSR_YZ_FZJG,
				TemplateTypeConstant.ZZSTZ});
		// QYSDSYB and QYSDS_HDZS_YB are not in this corporate income tax group, so getTypeByValue
		// returns null for them although getMap gives both a text.
		TYPE_MAP.put("qysds",
				new String[] { TemplateTypeConstant.QYSDSJB, TemplateTypeConstant.QYSDSNB,
						TemplateTypeConstant.QYSDSNB_FZJG,
						TemplateTypeConstant.QYSDSNB_DG, TemplateTypeConstant.QYSDS_HDZS_JB,
						TemplateTypeConstant.QYSDS_HDZS_NB, TemplateTypeConstant.QYSDS_DRAFT_CALC });
		// A group whose only member is its own key makes getTypeByValue return the code itself,
		// unless an earlier group also lists that code.
		TYPE_MAP.put(TemplateTypeConstant.YHS, new String[] { TemplateTypeConstant.YHS });
		TYPE_MAP.put(TemplateTypeConstant.FJSF, new String[] { TemplateTypeConstant.FJSF });
		// FCS is inserted before the FCSCZTDSYS and CZTDSYS groups and also lists those two codes,
		// so getTypeByValue("cztdsys") stops here and returns "fcs"; the self-keyed entries below
		// are reached only through getTypeMap().get(key).
		TYPE_MAP.put(TemplateTypeConstant.FCS,
				new String[] { TemplateTypeConstant.FCS, TemplateTypeConstant.CZTDSYS, TemplateTypeConstant.FCSCZTDSYS });
		// Reached by getTypeMap().get("fcscztdsys") but never by getTypeByValue, because the FCS
		// entry above contains the same code and matches first.
		TYPE_MAP.put(TemplateTypeConstant.FCSCZTDSYS, new String[] { TemplateTypeConstant.FCSCZTDSYS });
		TYPE_MAP.put(TemplateTypeConstant.CZTDSYS, new String[] { TemplateTypeConstant.CZTDSYS });
		// The XFS group holds XFS and XFSJYPF only; the drafts DRAFT_XFS and DRAFT_XFSJYPF have
		// texts in both label maps but get null from getTypeByValue.
		TYPE_MAP.put(TemplateTypeConstant.XFS, new String[] { TemplateTypeConstant.XFS, TemplateTypeConstant.XFSJYPF});
		TYPE_MAP.put(TemplateTypeConstant.TCEPT, new String[] { TemplateTypeConstant.TCEPT });
		TYPE_MAP.put(TemplateTypeConstant.TCRT, new String[] {TemplateTypeConstant.TCRT });
		TYPE_MAP.put(TemplateTypeConstant.YYS, new String[] {TemplateTypeConstant.YYS });
		TYPE_MAP.put(TemplateTypeConstant.TCVVT, new String[] { TemplateTypeConstant.TCVVT });
		// The cwbb group collects the eight individual and consolidated statement codes, the same
		// keys FINANCE_MAP holds, so getTypeByValue("lrb") returns "cwbb".
		TYPE_MAP.put(TemplateTypeConstant.CWBB, new String[] {
				TemplateTypeConstant.XJLLB,
				TemplateTypeConstant.ZCFZB,
				TemplateTypeConstant.LRB,
				TemplateTypeConstant.SYZQYBDB,
				TemplateTypeConstant.HBXJLLB,
				TemplateTypeConstant.HBZCFZB,
				TemplateTypeConstant.HBLRB,
				TemplateTypeConstant.HBSYZQYBDB
		});
		// CWBS, CWBB_ND and CWBB_FND list the same five codes; CWBS is inserted first, so
		// getTypeByValue("FR0003") always returns "cwbs", and the other two keys are reachable
		// only by a direct get.
		TYPE_MAP.put(TemplateTypeConstant.CWBS, new String[] { TemplateTypeConstant.FR0001, TemplateTypeConstant.FR0002,
				TemplateTypeConstant.FR0003, TemplateTypeConstant.FR0004, TemplateTypeConstant.FR0011 });
		TYPE_MAP.put(TemplateTypeConstant.CWBB_ND, new String[] { TemplateTypeConstant.FR0001, TemplateTypeConstant.FR0002,
				TemplateTypeConstant.FR0003, TemplateTypeConstant.FR0004, TemplateTypeConstant.FR0011 });
		TYPE_MAP.put(TemplateTypeConstant.CWBB_FND, new String[] { TemplateTypeConstant.FR0001, TemplateTypeConstant.FR0002,
				TemplateTypeConstant.FR0003, TemplateTypeConstant.FR0004, TemplateTypeConstant.FR0011 });
		// The QHJTBS group includes its own key, so getTypeByValue("qhjtbs") returns "qhjtbs";
		// QHJTYDBS further down forms a separate single-member group.
		TYPE_MAP.put(TemplateTypeConstant.QHJTBS, new String[] { TemplateTypeConstant.QHJTBS, TemplateTypeConstant.QHJTBS_GBCW,
				TemplateTypeConstant.QHJTBS_HBCW, TemplateTypeConstant.QHJTBS_MCXXB });
		// ZDSYBS maps only to ZDSYBS_QYXXB, so getTypeByValue("zdsybs") returns null while
		// "zdsybsqyxxb" returns "zdsybs".
		TYPE_MAP.put(TemplateTypeConstant.ZDSYBS, new String[] { TemplateTypeConstant.ZDSYBS_QYXXB });
		TYPE_MAP.put(TemplateTypeConstant.CCXWS, new String[] { TemplateTypeConstant.CCXWS });
		// The LAT group lists four source codes but not LAT itself, so getTypeByValue("lat")
		// returns null while "latqs" returns "lat". The TCWAT group below behaves the same way,
		// holding only the A and B forms.
		TYPE_MAP.put(TemplateTypeConstant.LAT, new String[] { TemplateTypeConstant.LATYJ, TemplateTypeConstant.LATQS,
				TemplateTypeConstant.LATWP, TemplateTypeConstant.LATZRJF});
		TYPE_MAP.put(TemplateTypeConstant.TCWAT, new String[] { TemplateTypeConstant.TCWAT_DECLARE_A,
				TemplateTypeConstant.TCWAT_DECLARE_B});
		TYPE_MAP.put(TemplateTypeConstant.TVPT, new String[] { TemplateTypeConstant.TVPT });
		// DRAWBACK lists itself and ETRSCSUM, so both codes resolve to "drawback".
		TYPE_MAP.put(TemplateTypeConstant.DRAWBACK, new String[] { TemplateTypeConstant.DRAWBACK, TemplateTypeConstant.ETRSCSUM });
		
		// Holds the same two codes as TCNFEP_TYPES in the opposite order; order inside an array
		// has no effect on getTypeByValue, which only tests membership.
		TYPE_MAP.put(TemplateTypeConstant.TCNFEP, new String[] { TemplateTypeConstant.DKDJ, TemplateTypeConstant.KJQYSDS });
		TYPE_MAP.put(TemplateTypeConstant.SGP_VAT, new String[] { TemplateTypeConstant.SGP_VAT });
		// 通用申报表
		TYPE_MAP.put(TemplateTypeConstant.QTSF_TY, new String[] { TemplateTypeConstant.QTSF_TYSBB,TemplateTypeConstant.QTSF_FSSTYSBB });
		// Only the culture fee code is grouped here; sljsjj, ghcbj and dwfhf from TOTF_TAXTYPE
		// have no TYPE_MAP entry, while totf_cjrjybzj gets its own group below.
		TYPE_MAP.put(TemplateTypeConstant.TOTF_WHSYJSF, new String[] { TemplateTypeConstant.TOTF_WHSYJSF });
		TYPE_MAP.put(TemplateTypeConstant.QHJTYDBS, new String[] { TemplateTypeConstant.QHJTYDBS });
		TYPE_MAP.put(TemplateTypeConstant.ZDSYBS_NEW, new String[] { TemplateTypeConstant.ZDSYBS_YD,TemplateTypeConstant.ZDSYBS_JD});
		// These three research expense forms resolve to "rdesd"; RDESD_YHMX, RDESD_GXQYYHMX and
		// the hnte_fzzhz code are not in the array, so getTypeByValue returns null for them.
		TYPE_MAP.put(TemplateTypeConstant.RDESD, new String[] { TemplateTypeConstant.RDESD_FZZHZ, TemplateTypeConstant.RDESD_FZZ,TemplateTypeConstant.RDESD_YHMXB});
		TYPE_MAP.put(TemplateTypeConstant.TOTF_CJRJYBZJ, new String[] { TemplateTypeConstant.TOTF_CJRJYBZJ});
		TYPE_MAP.put(TemplateTypeConstant.XFSJFJ, new String[] { TemplateTypeConstant.XFSJFJ });
		// Only the refund application is grouped; JZJT_TSJSDG, which has a text in getNsrtypemap,
		// gets null from getTypeByValue.
		TYPE_MAP.put(TemplateTypeConstant.JZJT_TSSQB, new String[] { TemplateTypeConstant.JZJT_TSSQB });

		// The overseas group holds the three return codes and their RTA variants, whereas
		// DRAFT_TEMPLATE_MAP places Overseas_VAT and the two CIT codes under separate
		// DraftCateGory keys.
		TYPE_MAP.put(TemplateTypeConstant.OVERSEAS, new String[] { TemplateTypeConstant.OVERSEAS_VAT, TemplateTypeConstant.OVERSEAS_CIT, TemplateTypeConstant.USA_CIT, TemplateTypeConstant.OVERSEAS_VAT_RTA, TemplateTypeConstant.OVERSEAS_CIT_RTA, TemplateTypeConstant.USA_CIT_RTA });
	}

	/**
	 * 判断该模板类型是否是单选做过限制的模板类型
	 */
	public static final List<String> SINGLE_TAXLIMIT_TYPE = new LinkedList<>();

	static {
		// After class load SINGLE_TAXLIMIT_TYPE holds exactly these three codes in this order; it
		// is a public LinkedList, so a change made by any caller is seen by all others.
		SINGLE_TAXLIMIT_TYPE.add(TVPT);
		SINGLE_TAXLIMIT_TYPE.add(DKDJ);
		SINGLE_TAXLIMIT_TYPE.add(KJQYSDS);
	}

	/**
	 * Builds a new LinkedHashMap from type code to display text on every call, so the result is
	 * the caller's own and altering it does not affect other callers; each text is resolved at
	 * call time through ResManager.loadKDString with the resource id given next to its default
	 * string. Insertion order below fixes the iteration order. The 16 is only the initial
	 * capacity, and the map grows past it. A code with no entry here, such as DRAFT_YHS, yields
	 * null from get.
	 */
	public static Map<String, String> getMap() {
		Map<String, String> map = new LinkedHashMap<>(16);
		// Each entry passes the bundle name taxc-bdtaxr-common and an empty Object array, so no
		// format arguments are supplied to the loaded text.
		map.put(ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税及附加税费", "TemplateTypeConstant_0",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(DRAFT_ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税底稿", "TemplateTypeConstant_1",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(DRAFT_ZZSYBNSR_SJJT, ResManager.loadKDString("一般纳税人计提增值税底稿", "TemplateTypeConstant_2",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(DRAFT_ZZSXGMNSR, ResManager.loadKDString("小规模纳税人增值税底稿", "TemplateTypeConstant_3",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(DRAFT_ZZSXGMNSR_SJJT, ResManager.loadKDString("小规模纳税人计提增值税底稿", "TemplateTypeConstant_4",
				"taxc-bdtaxr-common", new Object[0]));
		// ZZSYBNSR_ZJG and ZZSYBNSR_FZJG are marked @Deprecated but still receive texts here and
		// in getNsrtypemap.
		map.put(ZZSYBNSR_ZJG, ResManager.loadKDString("一般纳税人总机构汇总申报", "TemplateTypeConstant_5",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSYBNSR_YBHZ, ResManager.loadKDString("一般纳税人总机构一般企业汇总申报", "TemplateTypeConstant_6",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TemplateTypeConstant_7",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSYBNSR_FZJG, ResManager.loadKDString("一般纳税人分支机构汇总申报", "TemplateTypeConstant_8",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TemplateTypeConstant_9",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TemplateTypeConstant_10",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSXGMNSR, ResManager.loadKDString("小规模增值税及附加税费", "TemplateTypeConstant_11",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSXGMNSRJIDU, ResManager.loadKDString("小规模增值税季度", "TemplateTypeConstant_12",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSTZ, ResManager.loadKDString("增值税台账", "TemplateTypeConstant_13",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QYSDSYB, ResManager.loadKDString("企业所得税月报", "TemplateTypeConstant_14",
				"taxc-bdtaxr-common", new Object[0]));
		// QYSDSJB gets its text here from resource id TemplateTypeConstant_15, while getNsrtypemap
		// uses TemplateTypeConstant_81 for the same key, so the two maps can show different text
		// for one code.
		map.put(QYSDSJB, ResManager.loadKDString("企业所得税预缴", "TemplateTypeConstant_15",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QYSDSNB, ResManager.loadKDString("企业所得税年报", "TemplateTypeConstant_16",
				"taxc-bdtaxr-common", new Object[0]));
		// QYSDS_HDZS_YB here and QYSDSYB above have texts in this map but no entry in
		// getNsrtypemap.
		map.put(QYSDS_HDZS_YB, ResManager.loadKDString("核定所得税月报", "TemplateTypeConstant_17",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QYSDS_DRAFT_CALC, ResManager.loadKDString("企业所得税预缴底稿总览表", "TemplateTypeConstant_18",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QYSDS_HDZS_JB, ResManager.loadKDString("核定所得税预缴", "TemplateTypeConstant_19",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QYSDS_HDZS_NB, ResManager.loadKDString("核定所得税年报", "TemplateTypeConstant_20",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QYSDSNB_FZJG, ResManager.loadKDString("分支机构企业所得税年报", "TemplateTypeConstant_21",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QYSDSNB_DG, ResManager.loadKDString("企业所得税年报底稿", "TemplateTypeConstant_22",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(FJSF, ResManager.loadKDString("附加税费", "TemplateTypeConstant_23",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(TCVVT, ResManager.loadKDString("车船税", "TemplateTypeConstant_24",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(TVPT,
				ResManager.loadKDString("车辆购置税", "TemplateTypeConstant_25", "taxc-bdtaxr-common", new Object[0]));
		map.put(TCRT, ResManager.loadKDString("资源税", "TemplateTypeConstant_26",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(TCEPT, ResManager.loadKDString("环保税", "TemplateTypeConstant_27",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(YYS, ResManager.loadKDString("烟叶税", "TemplateTypeConstant_28",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(YHS, ResManager.loadKDString("印花税", "TemplateTypeConstant_29",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(FCS, ResManager.loadKDString("房产税", "TemplateTypeConstant_30",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(CZTDSYS, ResManager.loadKDString("城镇土地使用税", "TemplateTypeConstant_31",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(FCSCZTDSYS, ResManager.loadKDString("房产和城镇土地使用税", "TemplateTypeConstant_32",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(XJLLB, ResManager.loadKDString("现金流量表", "TemplateTypeConstant_33",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZCFZB, ResManager.loadKDString("资产负债表", "TemplateTypeConstant_34",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(LRB, ResManager.loadKDString("利润表", "TemplateTypeConstant_35",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(SYZQYBDB, ResManager.loadKDString("所有者权益变动表", "TemplateTypeConstant_36",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSACCOUNT, ResManager.loadKDString("增值税纳税申报季度台账", "TemplateTypeConstant_37",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSACCOUNT_SJJT, ResManager.loadKDString("增值税计提纳税申报季度台账",
				"TemplateTypeConstant_38", "taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSACCOUNTMONTH, ResManager.loadKDString("增值税纳税申报月度台账", "TemplateTypeConstant_39",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSACCOUNTMONTH_SJJT, ResManager.loadKDString("增值税计提纳税申报月度台账",
				"TemplateTypeConstant_40", "taxc-bdtaxr-common", new Object[0]));
		map.put(XFS, ResManager.loadKDString("烟类消费税", "TemplateTypeConstant_41",
				"taxc-bdtaxr-common", new Object[0]));
		// DRAFT_XFS reuses resource id TemplateTypeConstant_41 from XFS, so both codes show
		// identical text; DRAFT_XFSJYPF below does the same with _42.
		map.put(DRAFT_XFS, ResManager.loadKDString("烟类消费税", "TemplateTypeConstant_41",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(XFSJYPF, ResManager.loadKDString("卷烟批发消费税", "TemplateTypeConstant_42",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(DRAFT_XFSJYPF, ResManager.loadKDString("卷烟批发消费税", "TemplateTypeConstant_42",
				"taxc-bdtaxr-common", new Object[0]));
		// FR0001 and FR0002 take their texts here from ids _43 and _44, while getNsrtypemap uses
		// _92 and _93 for the same codes.
		map.put(FR0001, ResManager.loadKDString("一般企业_未执行", "TemplateTypeConstant_43",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(FR0002, ResManager.loadKDString("一般企业_已执行", "TemplateTypeConstant_44",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(FR0003, ResManager.loadKDString("小企业会计准则", "TemplateTypeConstant_45",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(FR0004, ResManager.loadKDString("企业会计制度", "TemplateTypeConstant_46",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(FR0011, ResManager.loadKDString("金融企业会计准则", "TemplateTypeConstant_47",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(HBXJLLB, ResManager.loadKDString("合并现金流量表", "TemplateTypeConstant_48",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(HBZCFZB, ResManager.loadKDString("合并资产负债表", "TemplateTypeConstant_49",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(HBLRB, ResManager.loadKDString("合并利润表", "TemplateTypeConstant_50",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(HBSYZQYBDB, ResManager.loadKDString("合并所有者权益变动表", "TemplateTypeConstant_51",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QHJTBS_GBCW, ResManager.loadKDString("千户报表-个别财务报表", "TemplateTypeConstant_52",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QHJTBS_HBCW, ResManager.loadKDString("千户报表-合并财务报表", "TemplateTypeConstant_53",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QHJTBS_MCXXB, ResManager.loadKDString("千户集团名册信息表", "TemplateTypeConstant_54",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QHJTBS, ResManager.loadKDString("千户集团报送", "TemplateTypeConstant_55",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZDSYBS_QYXXB, ResManager.loadKDString("重点税源企业基本信息表", "TemplateTypeConstant_56",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZZSYJSKB, ResManager.loadKDString("增值税预缴税款表", "TemplateTypeConstant_57",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(DRAFT_ZZSYBNSR_YBHZ, ResManager.loadKDString("汇总一般企业增值税底稿",
				"TemplateTypeConstant_58", "taxc-bdtaxr-common", new Object[0]));
		map.put(DRAFT_ZZSYBNSR_YBHZ_SJJT, ResManager.loadKDString("汇总一般企业计提增值税底稿",
				"TemplateTypeConstant_59", "taxc-bdtaxr-common", new Object[0]));
		map.put(CCXWS, ResManager.loadKDString("财产行为税", "TemplateTypeConstant_60",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(LATYJ, ResManager.loadKDString("土地增值税预缴税源", "TemplateTypeConstant_61",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(LATQS, ResManager.loadKDString("土地增值税清算税源", "TemplateTypeConstant_62",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(LATWP, ResManager.loadKDString("土地增值税尾盘税源", "TemplateTypeConstant_63",
				"taxc-bdtaxr-common", new Object[0]));
		// The resource id, not the position in this method, decides which text loads; _105 is also
		// the id getNsrtypemap uses for LATZRJF.
		map.put(LATZRJF, ResManager.loadKDString("土地增值税转让旧房税源", "TemplateTypeConstant_105",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(TCWAT, ResManager.loadKDString("水资源税", "TemplateTypeConstant_64",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(TCWAT_DECLARE_A, ResManager.loadKDString("水资源税纳税申报表A", "TemplateTypeConstant_65",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(TCWAT_DECLARE_B, ResManager.loadKDString("水资源税纳税申报表B",
				"TemplateTypeConstant_66", "taxc-bdtaxr-common", new Object[0]));
		map.put(DRAWBACK, ResManager.loadKDString("出口退税", "TemplateTypeConstant_67",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(DKDJ, ResManager.loadKDString("代扣代缴", "TemplateTypeConstant_68",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(KJQYSDS, ResManager.loadKDString("扣缴企业所得税", "TemplateTypeConstant_69",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(SGP_VAT, ResManager.loadKDString("新加坡增值税", "TemplateTypeConstant_70",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(TOTF_WHSYJSF, ResManager.loadKDString("文化事业建设费", "TemplateTypeConstant_71",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(QTSF_TYSBB, ResManager.loadKDString("通用申报表（税及附征税费）",
				"TemplateTypeConstant_72", "taxc-bdtaxr-common", new Object[0]));
		map.put(QTSF_FSSTYSBB, ResManager.loadKDString("非税收入通用申报表",
				"TemplateTypeConstant_73", "taxc-bdtaxr-common", new Object[0]));
		map.put(ETRSCSUM,ResManager.loadKDString("生产企业出口退税汇总",
				"TemplateTypeConstant_74", "taxc-bdtaxr-common", new Object[0]));
		// QHJTYDBS reuses id _55 from QHJTBS, so both codes show the same text in this map,
		// whereas getNsrtypemap labels QHJTBS with _88.
		map.put(QHJTYDBS, ResManager.loadKDString("千户集团报送", "TemplateTypeConstant_55",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZDSYBS_YD, ResManager.loadKDString("重点税源报送(月度)", "TemplateTypeConstant_75",
				"taxc-bdtaxr-common", new Object[0]));
		map.put(ZDSYBS_JD, ResManager.loadKDString("重点税源报送(季度)", "TemplateTypeConstant_76",
				"taxc-bdtaxr-common", new Object[0]));

		// The returned map has no entries for the overseas, research expense or consumption tax
		// with surcharge codes; getNsrtypemap has entries for several of them.
		return map;
	}

	/**
	 * Returns the shared FINANCE_MAP field itself, holding the eight statement codes put in the
	 * static block; a code outside those eight yields null from get.
	 */
	public static Map<String, String> getFinanceMap() {
		return FINANCE_MAP;
	}

	// 纳税人类型映射关系
	public static Map<String, String> getNsrtypemap() {
		// Builds a new ordered map on every call, as getMap does, but over a wider set of codes
		// including IIT, draft, property, research expense, overseas and consumption tax entries.
		// Several draft and return pairs share a resource id: DRAFT_ZZSYBNSR and
		// DRAFT_ZZSYBNSR_SJJT both load TemplateTypeConstant_77, so they show the same text.
		Map<String, String> nsrtypeMap = new LinkedHashMap<>(16);
		// The first entry takes its text from resource id TemplateTypeMappingEnum_57 instead of a
		// TemplateTypeConstant id, while still naming the same taxc-bdtaxr-common bundle.
		nsrtypeMap.put(IIT_ZHSD_SRJJCB, ResManager.loadKDString("个人所得税综合所得收入及减除表", "TemplateTypeMappingEnum_57"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税","TemplateTypeConstant_77",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_SJJT, ResManager.loadKDString("一般纳税人增值税","TemplateTypeConstant_77",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSYJSKB, ResManager.loadKDString("增值税预缴税款表","TemplateTypeConstant_57",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSXGMNSR, ResManager.loadKDString("小规模纳税人增值税","TemplateTypeConstant_78",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSXGMNSR_SJJT, ResManager.loadKDString("小规模纳税人增值税","TemplateTypeConstant_78",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_YBHZ, ResManager.loadKDString("汇总一般企业增值税","TemplateTypeConstant_79",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_YBHZ_SJJT, ResManager.loadKDString("汇总一般企业增值税","TemplateTypeConstant_79",
				"taxc-bdtaxr-common", new Object[0]));
		// Summary-only and pre-levy drafts share ids with their return codes (_7, _9, _10), so a
		// draft and its return show the same text; DRAFT_ZZSYBNSR_HZ_FZJG gets no text in this
		// map.
		nsrtypeMap.put(DRAFT_ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总","TemplateTypeConstant_7",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_HZ_ZJG_SJJT, ResManager.loadKDString("一般企业汇总申报仅汇总","TemplateTypeConstant_7",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_QYSDSJB, ResManager.loadKDString("企业所得税预缴","TemplateTypeConstant_15",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构","TemplateTypeConstant_9",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_YZ_ZJG_SJJT, ResManager.loadKDString("一般企业汇总申报预征方式总机构","TemplateTypeConstant_9",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构","TemplateTypeConstant_10",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_ZZSYBNSR_YZ_FZJG_SJJT, ResManager.loadKDString("一般企业汇总申报预征方式分支机构","TemplateTypeConstant_10",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_QYSDSNB, ResManager.loadKDString("企业所得税年报","TemplateTypeConstant_16",
				"taxc-bdtaxr-common", new Object[0]));
		// Return codes follow the drafts; some of their texts differ from getMap, for example
		// ZZSYBNSR_YBHZ loads _80 here but _6 there.
		nsrtypeMap.put(ZZSYBNSR, ResManager.loadKDString("一般纳税人增值税及附加税费", "TemplateTypeConstant_0"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSYBNSR_ZJG, ResManager.loadKDString("一般纳税人总机构汇总申报", "TemplateTypeConstant_5"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSYBNSR_YBHZ, ResManager.loadKDString("一般企业汇总申报（一般纳税人总机构）", "TemplateTypeConstant_80"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSYBNSR_HZ_ZJG, ResManager.loadKDString("一般企业汇总申报仅汇总", "TemplateTypeConstant_7"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSYBNSR_FZJG, ResManager.loadKDString("一般纳税人分支机构汇总申报", "TemplateTypeConstant_8"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSYBNSR_YZ_ZJG, ResManager.loadKDString("一般企业汇总申报预征方式总机构", "TemplateTypeConstant_9"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSYBNSR_YZ_FZJG, ResManager.loadKDString("一般企业汇总申报预征方式分支机构", "TemplateTypeConstant_10"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSXGMNSR, ResManager.loadKDString("小规模增值税及附加税费", "TemplateTypeConstant_11"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZZSXGMNSRJIDU, ResManager.loadKDString("小规模增值税季度", "TemplateTypeConstant_12"
				, "taxc-bdtaxr-common", new Object[0]));
		// QYSDSJB and QYSDSNB use ids _81 and _82 here rather than _15 and _16 as in getMap;
		// DRAFT_QYSDSJB and DRAFT_QYSDSNB above are the ones using _15 and _16.
		nsrtypeMap.put(QYSDSJB, ResManager.loadKDString("预缴申报", "TemplateTypeConstant_81"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QYSDSNB, ResManager.loadKDString("企业所得税年报", "TemplateTypeConstant_82"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QYSDSNB_FZJG, ResManager.loadKDString("分支机构企业所得税年报", "TemplateTypeConstant_83"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QYSDS_HDZS_JB, ResManager.loadKDString("核定预缴申报", "TemplateTypeConstant_84"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QYSDS_HDZS_NB, ResManager.loadKDString("核定征收企业所得税年报", "TemplateTypeConstant_85"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(XFS, ResManager.loadKDString("烟类消费税", "TemplateTypeConstant_41"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_XFS, ResManager.loadKDString("烟类消费税", "TemplateTypeConstant_41"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(XFSJYPF , ResManager.loadKDString("卷烟批发消费税", "TemplateTypeConstant_42"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_XFSJYPF, ResManager.loadKDString("卷烟批发消费税", "TemplateTypeConstant_42"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FJSF, ResManager.loadKDString("附加税费", "TemplateTypeConstant_23"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCVVT, ResManager.loadKDString("车船税", "TemplateTypeConstant_24"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCRT, ResManager.loadKDString("资源税", "TemplateTypeConstant_26"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCEPT, ResManager.loadKDString("环保税", "TemplateTypeConstant_27"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(YYS, ResManager.loadKDString("烟叶税", "TemplateTypeConstant_28"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(YHS, ResManager.loadKDString("印花税", "TemplateTypeConstant_29"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_YHS, ResManager.loadKDString("印花税", "TemplateTypeConstant_29"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FCS, ResManager.loadKDString("房产税", "TemplateTypeConstant_30"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(CZTDSYS, ResManager.loadKDString("城镇土地使用税", "TemplateTypeConstant_31"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FCSCZTDSYS, ResManager.loadKDString("房产和城镇土地使用税","TemplateTypeConstant_32"
				, "taxc-bdtaxr-common", new Object[0]));
		// FCS_PRICE and FCS_HIRE get texts only in this map; neither is in TYPE_MAP, so
		// getTypeByValue returns null for them.
		nsrtypeMap.put(FCS_PRICE, ResManager.loadKDString("从价计征房产税","TemplateTypeConstant_86"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FCS_HIRE, ResManager.loadKDString("从租计征房产税","TemplateTypeConstant_87"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(XJLLB, ResManager.loadKDString("现金流量表", "TemplateTypeConstant_33"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZCFZB, ResManager.loadKDString("资产负债表", "TemplateTypeConstant_34"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(LRB, ResManager.loadKDString("利润表", "TemplateTypeConstant_35"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(SYZQYBDB, ResManager.loadKDString("所有者权益变动表", "TemplateTypeConstant_36"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(HBXJLLB, ResManager.loadKDString("合并现金流量表", "TemplateTypeConstant_48"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(HBZCFZB, ResManager.loadKDString("合并资产负债表", "TemplateTypeConstant_49"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(HBLRB, ResManager.loadKDString("合并利润表", "TemplateTypeConstant_50"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(HBSYZQYBDB, ResManager.loadKDString("合并所有者权益变动表", "TemplateTypeConstant_51"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QHJTBS_GBCW, ResManager.loadKDString("千户报表-个别财务报表", "TemplateTypeConstant_52"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QHJTBS_HBCW, ResManager.loadKDString("千户报表-合并财务报表", "TemplateTypeConstant_53"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QHJTBS_MCXXB, ResManager.loadKDString("千户集团名册信息表", "TemplateTypeConstant_54"
				, "taxc-bdtaxr-common", new Object[0]));
		// QHJTBS loads _88 and ZDSYBS_QYXXB loads _89 here, while getMap uses _55 and _56 for the
		// same two codes.
		nsrtypeMap.put(QHJTBS, ResManager.loadKDString("千户集团", "TemplateTypeConstant_88"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZDSYBS_QYXXB, ResManager.loadKDString("重点税源", "TemplateTypeConstant_89"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(CCXWS, ResManager.loadKDString("财产行为税", "TemplateTypeConstant_60"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(LATYJ, ResManager.loadKDString("土地增值税预缴税源", "TemplateTypeConstant_61"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(LATQS, ResManager.loadKDString("土地增值税清算税源", "TemplateTypeConstant_62"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(LATWP, ResManager.loadKDString("土地增值税尾盘税源", "TemplateTypeConstant_63"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(LATZRJF, ResManager.loadKDString("土地增值税转让旧房税源", "TemplateTypeConstant_105"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCWAT, ResManager.loadKDString("水资源税", "TemplateTypeConstant_64"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCWAT_DECLARE_A, ResManager.loadKDString("水资源税纳税申报表A", "TemplateTypeConstant_65"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCWAT_DECLARE_B, ResManager.loadKDString("水资源税纳税申报表B", "TemplateTypeConstant_66"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TVPT,
				ResManager.loadKDString("车辆购置税", "TemplateTypeConstant_25", "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAWBACK, ResManager.loadKDString("出口退税", "TemplateTypeConstant_67"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DKDJ, ResManager.loadKDString("代扣代缴", "TemplateTypeConstant_68"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(KJQYSDS, ResManager.loadKDString("扣缴企业所得税", "TemplateTypeConstant_69"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(SGP_VAT, ResManager.loadKDString("新加坡增值税", "TemplateTypeConstant_70"
				, "taxc-bdtaxr-common", new Object[0]));

		nsrtypeMap.put(QTSF_TYSBB,
				ResManager.loadKDString("通用申报表（税及附征税费）", "TemplateTypeConstant_72", "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QTSF_FSSTYSBB, ResManager.loadKDString("非税收入通用申报表",
				"TemplateTypeConstant_73", "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TOTF_WHSYJSF, ResManager.loadKDString("文化事业建设费", "TemplateTypeConstant_71"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ETRSCSUM,ResManager.loadKDString("生产企业出口退税汇总",
				"TemplateTypeConstant_74", "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(QHJTYDBS, ResManager.loadKDString("千户集团报送", "TemplateTypeConstant_55"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZDSYBS_YD, ResManager.loadKDString("重点税源报送(月度)", "TemplateTypeConstant_75"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(ZDSYBS_JD, ResManager.loadKDString("重点税源报送(季度)", "TemplateTypeConstant_76"
				, "taxc-bdtaxr-common", new Object[0]));
		// SDSJT_BD and SDSJT_JT share id _90, and JTYSBBD_BD and JTYSBBD_JT below share _91, so
		// each pair shows a single text.
		nsrtypeMap.put(SDSJT_BD, ResManager.loadKDString("所得税计提", "TemplateTypeConstant_90"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(SDSJT_JT, ResManager.loadKDString("所得税计提", "TemplateTypeConstant_90"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(JTYSBBD_BD, ResManager.loadKDString("计提与申报比对", "TemplateTypeConstant_91"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(JTYSBBD_JT, ResManager.loadKDString("计提与申报比对", "TemplateTypeConstant_91"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FR0001, ResManager.loadKDString("一般企业会计准则（未执行）", "TemplateTypeConstant_92"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FR0002, ResManager.loadKDString("一般企业会计准则（已执行）", "TemplateTypeConstant_93"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FR0003, ResManager.loadKDString("小企业会计准则", "TemplateTypeConstant_45"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FR0004, ResManager.loadKDString("企业会计制度", "TemplateTypeConstant_46"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(FR0011, ResManager.loadKDString("金融企业会计准则", "TemplateTypeConstant_47"
				, "taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(RDESD_YHMX, ResManager.loadKDString("研发加计优惠明细表","TemplateTypeConstant_94",
				"taxc-bdtaxr-common",new Object[0]));
		nsrtypeMap.put(TOTF_CJRJYBZJ,ResManager.loadKDString("残疾人就业保障金缴纳申报表","TemplateTypeConstant_95",
				"taxc-bdtaxr-common",new Object[0]));
		nsrtypeMap.put(JZJT_TSSQB,ResManager.loadKDString("即征即退_退税申请表","TemplateTypeConstant_96",
				"taxc-bdtaxr-common",new Object[0]));
		nsrtypeMap.put(JZJT_TSJSDG,ResManager.loadKDString("即征即退_退税计算底稿","TemplateTypeConstant_97",
				"taxc-bdtaxr-common",new Object[0]));
		// GXRDFZZ holds the same string as RDESD_HNTE_FZZHZ, so this one entry answers a get made
		// with either constant.
		nsrtypeMap.put(GXRDFZZ, ResManager.loadKDString("高新辅助账汇总表", "TemplateTypeConstant_98",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(RDESD_GXQYYHMX, ResManager.loadKDString("高新技术企业优惠明细表", "TemplateTypeConstant_99",
				"taxc-bdtaxr-common", new Object[0]));
		// Texts cover the three overseas return codes; the RTA variants listed in TYPE_MAP's
		// Overseas group have no entry, so get returns null for them.
		nsrtypeMap.put(OVERSEAS_VAT, ResManager.loadKDString("海外增值税", "TemplateTypeConstant_100",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(OVERSEAS_CIT, ResManager.loadKDString("海外所得税", "TemplateTypeConstant_101",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(USA_CIT, ResManager.loadKDString("海外所得税（美国）", "TemplateTypeConstant_102",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(XFSJFJ, ResManager.loadKDString("消费税及附加", "TemplateTypeConstant_103",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(XFSJFJ_SBB_HZ, ResManager.loadKDString("消费税及附加（汇总分配）", "TemplateTypeConstant_107",
				"taxc-bdtaxr-common", new Object[0]));

		// The entry after this one takes its text from
		// TemplateTypeMappingEnum.SZYSSBJMMXB.getDescription() rather than from ResManager here,
		// so that enum governs its wording.
		nsrtypeMap.put(IIT_ZHSD_SBB, ResManager.loadKDString("综合所得申报","TemplateTypeConstant_104",
				"taxc-bdtaxr-common", new Object[0]));
		//水资源税-申报减免明细表
		nsrtypeMap.put(SZYS_SBJMMXB, TemplateTypeMappingEnum.SZYSSBJMMXB.getDescription());
		// DRAFT_UNIT_XFS and TCCT_SJJT load ids _110 and _111, and their summary allocation
		// variants load _106 and _112, so each of the four codes has its own text.
		nsrtypeMap.put(DRAFT_UNIT_XFS, ResManager.loadKDString("消费税及附加申报底稿","TemplateTypeConstant_110",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(DRAFT_UNIT_XFS_HZ, ResManager.loadKDString("消费税及附加申报底稿（汇总分配）","TemplateTypeConstant_106",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCCT_SJJT, ResManager.loadKDString("消费税及附加计提底稿","TemplateTypeConstant_111",
				"taxc-bdtaxr-common", new Object[0]));
		nsrtypeMap.put(TCCT_SJJT_HZ, ResManager.loadKDString("消费税及附加计提底稿（汇总分配）","TemplateTypeConstant_112",
				"taxc-bdtaxr-common", new Object[0]));
		// The map is not cached; each call rebuilds it and loads every text again.
		return nsrtypeMap;
	}
	
	

	/**
	 * Returns the shared TYPE_MAP along with its String arrays; writing into the map or into one
	 * of the arrays changes what getTypeByValue finds for every later caller.
	 */
	public static Map<String, String[]> getTypeMap() {
		return TYPE_MAP;
	}

	/**
	 * Reverse lookup from a template type code to its group key. It walks TYPE_MAP in insertion
	 * order, wraps each array with Arrays.asList, a fixed-size view over the array, and returns
	 * the key of the first array containing the code. With no match, including a null argument
	 * since no array holds null, it returns null. Example: "latqs" passes zzs, qysds and the later
	 * groups until the lat entry and returns "lat"; "cztdsys" returns "fcs" because that group
	 * comes before the cztdsys key.
	 */
	public static String getTypeByValue(String value) {
		for (Map.Entry<String, String[]> entry : TYPE_MAP.entrySet()) {
			// contains uses equals, so the test is exact and case-sensitive: "fr0001" does not
			// match FR0001.
			if (Arrays.asList(entry.getValue()).contains(value)) {
				return entry.getKey();
			}
		}
		// Null means the code belongs to no group, so callers have to handle it before using the
		// result as a key.
		return null;
	}

	/**
	 * 判断该模板是否是需要按两个计税表互相选择的模板（踢出其他互斥的表单）
	 */
	public static final List<String> DECLARE_TWO_TYPE = Lists.newArrayList(CCXWS,TCWAT_DECLARE_A,TCWAT_DECLARE_B,QYSDSJB,DKDJ,KJQYSDS,QTSF_TYSBB,QTSF_FSSTYSBB,TOTF_WHSYJSF);

	/**
	 * Same first-match scan as getTypeByValue, but over DRAFT_TEMPLATE_MAP, turning a draft
	 * template type into its draft category key. Example: "USA_CIT" passes the earlier entries and
	 * returns the key from DraftCateGory.HW_QYSDS.getDraftType(); "draft_zzsybnsr_multi" matches
	 * nothing and returns null.
	 */
	public static String getDraftTypeByDraftTemplateType(String draftTemplateType) {
		for (Map.Entry<String, String[]> entry : DRAFT_TEMPLATE_MAP.entrySet()) {
			// Case matters here as well: "draft_zzsybnsr_yz_fzjg_sjjt" in lower case does not
			// equal the ..._Sjjt literal, so that input returns null.
			if (Arrays.asList(entry.getValue()).contains(draftTemplateType)) {
				return entry.getKey();
			}
		}
		// A null argument also ends here, since no array in DRAFT_TEMPLATE_MAP contains null.
		return null;
	}
}
