/*
 * Holds the string codes that tax modules share: enable flags, qualification types, tax
 * categories, levy methods, filing periods, taxpayer types, entity and field keys, and period
 * limits. It also has helpers that return localized display names through ResManager.loadKDString,
 * all under resource keys TaxConstant_0 to TaxConstant_17 in project taxc-bdtaxr-common. The
 * static getTaxTypeCardMap and getTaxLimitNameMap each create a throwaway instance and call an
 * instance method. That method refills a class-level map and returns that same map object, so all
 * callers share one map per kind, holding the labels loaded by the latest call.
 */
package kd.taxc.bdtaxr.common.constant;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * 通用属性常量
 *
 */
public class TaxConstant {
   public final static String ENABLE = "1";// 启用
   public final static String DISABLE = "0";//未启用

   // 类型
   public static final String APITUDE_TYPE_SOFTWARE = "1";// 软件企业
   public static final String APITUDE_TYPE_SERVICE = "2";// 服务外包企业
   public static final String APITUDE_TYPE_AREA = "3";// 区域性铁合金企业
   public static final String APITUDE_TYPE_TEC = "4";// 高新技术企业
   public static final String APITUDE_TYPE_OTHER = "5";// 其他

   //税种分类
   public static final String TAX_CATEGORY_ZZS = "zzs";//增值税
   public static final String TAX_CATEGORY_QYSDS = "qysds";//企业所得税
   public static final String TAX_CATEGORY_QYSDSJB = "qysdsjb";//企业所得税(季报)
   public static final String TAX_CATEGORY_QYSDSNB = "qysdsnb";//企业所得税(年报)

   public static final String TAX_CATEGORY_YHS = "yhs";//印花税
   public static final String TAX_CATEGORY_XFS = "xfs";//消费税
   public static final String TAX_CATEGORY_TOTF = "totf";//其他非税收入
   public static final String TAX_CATEGORY_HBS = "hbs";//环保税
   public static final String TAX_CATEGORY_TCWAT = "tcwat";
   public static final String TAX_CATEGORY_TVPT = "tvpt";
   public static final String TAX_CATEGORY_CCXWS = "ccxws";
   public static final String TAX_CATEGORY_ZYS = "zys";//资源税

   public static final String TAX_CATEGORY_FCSCZTDSYS = "fcscztdsys";//房产税、城镇土地使用税合并
   public static final String TAX_CATEGORY_FCS = "fcs";//房产税
   public static final String TAX_CATEGORY_CZTDSYS = "cztdsys";//城镇土地使用税
   /**
    * The value is "fjsf", not "fjs"; the next three codes are the sub-items of this surcharge.
    */
   public static final String TAX_CATEGORY_FJS = "fjsf";//附加税
   public static final String TAX_CATEGORY_FJS_CITY = "cswhjss";//附加税-城市维护建设税
   public static final String TAX_CATEGORY_FJS_EDU = "jyffj";//附加税-教育费附加
   public static final String TAX_CATEGORY_FJS_LOCAL_EDU = "dfjyffj";//附加税-地方教育费附加
   /**
    * "dfjyfj" differs from TAX_CATEGORY_FJS_LOCAL_EDU ("dfjyffj") by one letter, and the two are
    * distinct codes, so compare against the constant rather than a typed string.
    */
   public static final String TAX_CATEGORY_DFJYFJ = "dfjyfj";//地方教育费附加
   public static final String TAX_CATEGORY_QTSF = "qtsf";//其他税费

   /**
    * The value is "lat", which does not follow the constant's name.
    */
   public static final String TAX_CATEGORY_TDZZS = "lat";//土地增值税

   public static final String TAX_CATEGORY_HJBHS = "hjbhs";//环境保护税
   public static final String TAX_CATEGORY_SZYS = "szys";//水资源(费)税

   public static final String TAX_CATEGORY_TOTF_SLJSJJ = "sljsjj";//水利建设基金
   public static final String TAX_CATEGORY_TOTF_GHJF = "ghjf";
   public static final String TAX_CATEGORY_TOTF_GHCBJ = "ghcbj";
   public static final String TAX_CATEGORY_TOTF_WHSYJSF = "whsyjsf";//文化事业建设费
   public static final String TAX_CATEGORY_CCS = "ccs";

   /**
    * These two values equal the template type codes QTSF_TYSBB and QTSF_FSSTYSBB in
    * TemplateTypeEnum, so TemplateTypeEnum.getAppidByTemplate(QTSF_TYSBB) returns "totf".
    */
   public static final String QTSF_TYSBB = "qtsf_tysbb";//其他税费统一申报表
   public static final String QTSF_FSSTYSBB = "qtsf_fsstysbb";//非税收统一申报表

   /**
    * Both values are also template type codes in TemplateTypeEnum, where each resolves to
    * "tcnfep"; likewise TAX_CATEGORY_QYSDSJB resolves to "tccit".
    */
   public static final String TAX_CATEGORY_DKDJ = "dkdj";
   public static final String TAX_CATEGORY_KJQYSDS = "kjqysds";

   //征收方式
   public static final String LEVY_TYPE_CZZS = "czzs";//查账征收
   public static final String LEVY_TYPE_HDZS = "hdzs";//核定征收
   public static final String LEVY_TYPE_AQHZ = "aqhz";//按期汇总

   //申报期限
   public static final String TAX_DEADLINE_AYSB = "aysb";//按月申报
   public static final String TAX_DEADLINE_AJSB = "ajsb";//按季申报
   public static final String TAX_DEADLINE_ACSB = "acsb";//按次申报
   public static final String TAX_DEADLINE_ABSB = "absb";//按半年申报
   public static final String TAX_DEADLINE_ANSB = "ansb";//按年申报

   //优惠政策
   public static final String RELIEF_POLICY = "reliefPolicy";//优惠政策
   public static final String GTGSH = "gtgsh";//个体工商户
   public static final String XXWLQY = "xxwlqy";//小型微利企业

   //纳税人类型
   public static final String TAXPAYER_TYPE_YBNSR = "ybnsr";//一般纳税人
   public static final String TAXPAYER_TYPE_XGMNSR = "xgmnsr";//小规模纳税人

   public static final String ENTITY_TAX_MAIN = "tctb_tax_main";
   public static final String FIELD_TAX_TYPE = "taxtype";

   public static final String CACHE_DEFAULT_ORG = "CACHE_DEFAULT_ORG";
   public static final String ENTITY_TAX_ORG = "tctb_org_entity";

   /**
    * 时间限制
    */
   public static final String TAX_LIMIT_YEAR = "year";
   public static final String TAX_LIMIT_HALF_YEAR = "halfyear";
   public static final String TAX_LIMIT_SEASON = "season";
   public static final String TAX_LIMIT_MONTH = "month";
   public static final String TAX_LIMIT_SINGLE = "single";
   public static final String TAX_LIMIT_COUNT = "count";
   /**
    * Ordered month, season, half year, year; single and count are left out, and they also get no
    * label in TAXLIMIT_NAME_MAP.
    */
   public static final List<String> TAX_LIMITS = Lists.newArrayList(TAX_LIMIT_MONTH, TAX_LIMIT_SEASON, TAX_LIMIT_HALF_YEAR, TAX_LIMIT_YEAR);

   /**
    * Starts empty and is filled only by getTaxTypeCardMapByLang, with eight entries keyed by two
    * taxpayer-type codes, three filing-period codes (aysb, ajsb, acsb) and three levy-type codes.
    */
   private static final Map<String, String> TAXTYPE_CARD_MAP = new HashMap<String, String>();

   /**
    * Starts empty and is filled only by getTaxLimitNameMapByLang, with one entry for each of the
    * four TAX_LIMITS codes.
    */
   private static final Map<String, String> TAXLIMIT_NAME_MAP = new HashMap<String, String>();

   /**
    * Each name getter loads its string again on every call instead of caching it, so the text is
    * resolved anew each time.
    */
   public static String getCswhjssName() {
      return ResManager.loadKDString("城市维护建设税", "TaxConstant_12", "taxc-bdtaxr-common");
   }

   public static String getJyffjName() {
      return ResManager.loadKDString("教育费附加", "TaxConstant_13", "taxc-bdtaxr-common");
   }

   public static String getDfjyffjName() {
      return ResManager.loadKDString("地方教育费附加", "TaxConstant_14", "taxc-bdtaxr-common");
   }

   public static String getFcsName() {
      return ResManager.loadKDString("房产税", "TaxConstant_15", "taxc-bdtaxr-common");
   }

   public static String getCztdsysName() {
      return ResManager.loadKDString("城镇土地使用税", "TaxConstant_16", "taxc-bdtaxr-common");
   }

   /**
    * The instance has no state of its own, so the result is the shared static TAXTYPE_CARD_MAP
    * rather than a per-call map.
    */
   public static Map<String, String> getTaxTypeCardMap(){
      TaxConstant taxConstant = new TaxConstant();
      return taxConstant.getTaxTypeCardMapByLang();
   }

   public static Map<String, String> getTaxLimitNameMap() {
      TaxConstant taxConstant = new TaxConstant();
      return taxConstant.getTaxLimitNameMapByLang();
   }

   /**
    * Puts the same eight keys on every call, so repeated calls never grow the map; each put
    * replaces the old label with a freshly loaded one. absb and ansb get no label, so get returns
    * null for them.
    */
   public Map<String, String> getTaxTypeCardMapByLang() {
      TAXTYPE_CARD_MAP.put(TAXPAYER_TYPE_YBNSR, ResManager.loadKDString("一般纳税人", "TaxConstant_0", "taxc-bdtaxr-common"));
      TAXTYPE_CARD_MAP.put(TAXPAYER_TYPE_XGMNSR, ResManager.loadKDString("小规模纳税人", "TaxConstant_1", "taxc-bdtaxr-common"));
      TAXTYPE_CARD_MAP.put(TaxConstant.TAX_DEADLINE_AYSB, ResManager.loadKDString("按月申报", "TaxConstant_2", "taxc-bdtaxr-common"));
      TAXTYPE_CARD_MAP.put(TaxConstant.TAX_DEADLINE_AJSB, ResManager.loadKDString("按季申报", "TaxConstant_3", "taxc-bdtaxr-common"));
      TAXTYPE_CARD_MAP.put(TaxConstant.TAX_DEADLINE_ACSB, ResManager.loadKDString("按次申报", "TaxConstant_4", "taxc-bdtaxr-common"));

      TAXTYPE_CARD_MAP.put(TaxConstant.LEVY_TYPE_CZZS, ResManager.loadKDString("查账征收", "TaxConstant_5", "taxc-bdtaxr-common"));
      TAXTYPE_CARD_MAP.put(TaxConstant.LEVY_TYPE_HDZS, ResManager.loadKDString("核定征收", "TaxConstant_6", "taxc-bdtaxr-common"));
      TAXTYPE_CARD_MAP.put(TaxConstant.LEVY_TYPE_AQHZ, ResManager.loadKDString("按期汇总", "TaxConstant_7", "taxc-bdtaxr-common"));

      return TAXTYPE_CARD_MAP;
   }

   /**
    * Writes the four TAX_LIMITS codes only; get(TAX_LIMIT_SINGLE) or get(TAX_LIMIT_COUNT) on the
    * result returns null.
    */
   public Map<String, String> getTaxLimitNameMapByLang() {
      TAXLIMIT_NAME_MAP.put(TaxConstant.TAX_LIMIT_YEAR, ResManager.loadKDString("整年", "TaxConstant_8", "taxc-bdtaxr-common"));
      TAXLIMIT_NAME_MAP.put(TaxConstant.TAX_LIMIT_HALF_YEAR, ResManager.loadKDString("整半年度", "TaxConstant_9", "taxc-bdtaxr-common"));
      TAXLIMIT_NAME_MAP.put(TaxConstant.TAX_LIMIT_SEASON, ResManager.loadKDString("整季度", "TaxConstant_10", "taxc-bdtaxr-common"));
      TAXLIMIT_NAME_MAP.put(TaxConstant.TAX_LIMIT_MONTH, ResManager.loadKDString("整月", "TaxConstant_11", "taxc-bdtaxr-common"));

      return TAXLIMIT_NAME_MAP;
   }

   /**
    * Uses the last resource key, TaxConstant_17.
    */
   public static String getSheetName() {
      return ResManager.loadKDString("主表", "TaxConstant_17", "taxc-bdtaxr-common");
   }

}
