/*
 * Maps a pair of table name and column name to a default rule configuration code taken from
 * RuleConfigEnum. Each constant stores one pair and its code, and the code is resolved by calling
 * getRuleConfigCode when this enum is initialized. The static getDefaultValue method scans the
 * constants in declaration order and returns the code of the first one whose table and column both
 * equal its arguments. Any pair that is not listed gets the TOTAL code. Most constants use TOEND,
 * while smaller groups use TOBEGIN, CUMULATIVE, TOTAL or SNLJS.
 */
package kd.taxc.bdtaxr.common.constant;

import kd.taxc.bdtaxr.common.enums.RuleConfigEnum;

/**
 * @note 基础数据列对应数据流转规则交互默认值
 */
public enum AdvanceConfDefaultsEnum {

    /**
     * The opening-side entries for tdm_balance_new use the TOBEGIN code, while the matching
     * closing columns of the same table further down use TOEND. A caller asking for openingamount
     * and then closingamount of this table therefore gets two different codes.
     */
    TDM_BALANCE_OPENAMOUNT("tdm_balance_new", "openingamount", RuleConfigEnum.TOBEGIN.getRuleConfigCode()),
    /**
     * Column strings are compared exactly and case-sensitively, so openingoriginalcurrency here is
     * a different key from closingoriginalcurrency below, even though both belong to
     * tdm_balance_new.
     */
    TDM_BALANCE_OPENORIGIN("tdm_balance_new", "openingoriginalcurrency", RuleConfigEnum.TOBEGIN.getRuleConfigCode()),
    TDM_BALANCE_OPENLOCAL("tdm_balance_new", "openinglocalcurrency", RuleConfigEnum.TOBEGIN.getRuleConfigCode()),

    // 期初种子表
    BALANCE_BEGINQTY("gl_balance", "beginqty", RuleConfigEnum.TOBEGIN.getRuleConfigCode()),
    /**
     * Together with beginqty and beginfor, this is one of only three gl_balance columns given
     * TOBEGIN. Every other gl_balance entry in the enum, such as endlocal or the year debit and
     * credit columns, resolves to TOEND.
     */
    BALANCE_BEGINLOCAL("gl_balance", "beginlocal", RuleConfigEnum.TOBEGIN.getRuleConfigCode()),
    /**
     * beginfor completes the TOBEGIN trio on gl_balance; endfor further down is the TOEND
     * counterpart on the same table.
     */
    BALANCE_BEGINFOR("gl_balance", "beginfor", RuleConfigEnum.TOBEGIN.getRuleConfigCode()),
    // 封装数据种子表
    ENTRYENTITY_SUBOPEN("entryentity", "subopeninglocalcurrency", RuleConfigEnum.TOBEGIN.getRuleConfigCode()),

    // 期末种子表
    BALANCE_ENDLOCAL("gl_balance", "endlocal", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * The year debit and credit columns are keyed on gl_balance like the end balances and share
     * their TOEND code. Only the table string and the column string decide the code, so moving a
     * constant between comment groups changes no lookup result.
     */
    BALANCE_YEARDEBITFOR("gl_balance", "yeardebitfor", RuleConfigEnum.TOEND.getRuleConfigCode()),
    BALANCE_YEARDEBITLOCAL("gl_balance", "yeardebitlocal", RuleConfigEnum.TOEND.getRuleConfigCode()),
    BALANCE_YEARCREDITFOR("gl_balance", "yearcreditfor", RuleConfigEnum.TOEND.getRuleConfigCode()),
    BALANCE_YEARCREDITLOCAL("gl_balance", "yearcreditlocal", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //期末数量
    BALANCE_ENDQTY("gl_balance", "endqty", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //借方发生数量
    BALANCE_YEARDEBITQTY("gl_balance", "yeardebitqty", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //贷方发生数量
    BALANCE_YEARCREDITQTY("gl_balance", "yearcreditqty", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //期末原币
    BALANCE_ENDFOR("gl_balance", "endfor", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //本期金额
    BALANCE_BQJE("gl_balance", "bqje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //上期金额
    BALANCE_SQJE("gl_balance", "sqje", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 现金流量表 - 主表行数据
    FINANCE_XJLLB_BQJE("tdm_finance_xjllb", "bqje", RuleConfigEnum.TOTAL.getRuleConfigCode()),
    /**
     * Worked example: getDefaultValue("tdm_finance_xjllb", "bqje") returns the TOTAL code from the
     * constant just above, while ("tdm_finance_xjllb", "bndljje") returns TOEND from this one. Two
     * columns of one table can therefore resolve to different codes.
     */
    FINANCE_XJLLB_BNDLJJE("tdm_finance_xjllb", "bndljje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * The ncye and qmye columns of tdm_finance_zcfzb both resolve to TOEND. Any other column of
     * this table finds no constant and falls through the scan to the TOTAL fallback.
     */
    FINANCE_ZCFZB_NCYE("tdm_finance_zcfzb", "ncye", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * qmye is also listed under tdm_finance_hbzcfzb further down; the table string keeps the two
     * keys apart.
     */
    FINANCE_ZCFZB_QMYE("tdm_finance_zcfzb", "qmye", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表
    TDM_BALANCE_CLOSINGAMOUNT("tdm_balance_new", "closingamount", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * These are the closing counterparts of the opening entries at the top of the enum. Together
     * they give tdm_balance_new TOBEGIN for its three opening columns and TOEND for these three
     * closing ones.
     */
    TDM_BALANCE_CLOSINGORIGIN("tdm_balance_new", "closingoriginalcurrency", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_BALANCE_CLOSINGLOCAL("tdm_balance_new", "closinglocalcurrency", RuleConfigEnum.TOEND.getRuleConfigCode()),


    /**
     * Pairs with ENTRYENTITY_SUBOPEN: the same entryentity table yields TOBEGIN for
     * subopeninglocalcurrency and TOEND for subclosinglocalcurrency.
     */
    ENTRYENTITY_SUBCLOSING("entryentity", "subclosinglocalcurrency", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 利润表 - 主表行数据
    TDM_FI_BQJE("tdm_finance_lrb", "bqje", RuleConfigEnum.TOEND.getRuleConfigCode()),



    // 基础数据表填报项：资产计税基础值
    ACCE_DIFF_ASSETSVALUE("tccit_tax_acce_diff", "assetsvalue", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表计算项：计税基础
    ACCE_DIFF_CALCTAXBASE("tccit_tax_acce_diff", "calctaxbase", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表填报项：会计本年折旧或摊销金额
    ACCE_DIFF_KJBNZJTEX("tccit_tax_acce_diff", "kjbnzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表填报项：会计累计折旧
    ACCE_DIFF_KJL("tccit_tax_acce_diff", "kjljzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表填报项：税务本期折旧或摊销金额
    ACCE_DIFF_SWYBD("tccit_tax_acce_diff", "swybdqzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 基础数据表计算项：税务本年折旧或摊销金额
    ACCE_DIFF_SWYBB("tccit_tax_acce_diff", "swybbnzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表计算项：税务累计折旧
    ACCE_DIFF_SWYBL("tccit_tax_acce_diff", "swybljzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 基础数据表计算项：税务计税本年折旧或摊销金额
    ACCE_DIFF_SWJSBNZ("tccit_tax_acce_diff", "swjsbnzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表计算项：税务计税累计折旧或摊销金额
    ACCE_DIFF_SWJSLJZ("tccit_tax_acce_diff", "swjsljzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表填报项：本年计税折旧与会计折旧差异
    ACCE_DIFF_BNJSZ("tccit_tax_acce_diff", "bnjszjykjzjcy", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表填报项：累计计税折旧与会计折旧差异
    ACCE_DIFF_LJJSZ("tccit_tax_acce_diff", "ljjszjykjzjcy", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表填报项：本年计税折旧与税收一般规定折旧差异
    ACCE_DIFF_BNJSZJY("tccit_tax_acce_diff", "bnjszjyswzjcy", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 基础数据表填报项：累计计税折旧与税收一般规定折旧差异
    ACCE_DIFF_LJJSZJY("tccit_tax_acce_diff", "ljjszjyswzjcy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 基础数据分录表填报项
    ENTRYENTITY_ASSETSVALUE("entryentity", "assetsvalue", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * Entryentity rows reuse column strings from tccit_tax_acce_diff, but the lookup needs both
     * the table and the column to match. ("entryentity", "kjljzjtxe") is therefore found only
     * through this constant, never through ACCE_DIFF_KJL.
     */
    ENTRYENTITY_KJL("entryentity", "kjljzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    ENTRYENTITY_KJB("entryentity", "kjbnzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * bnjszjyswzjcy also exists on tccit_tax_acce_diff; here it is keyed on entryentity and
     * carries the same TOEND code.
     */
    ENTRYENTITY_BNJSZ("entryentity", "bnjszjyswzjcy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * calctaxbase appears on both tccit_tax_acce_diff and entryentity. Each pair is its own key,
     * so changing the code on one leaves the other untouched.
     */
    ENTRYENTITY_CALC("entryentity", "calctaxbase", RuleConfigEnum.TOEND.getRuleConfigCode()),
    ENTRYENTITY_SWYBB("entryentity", "swybbnzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    ENTRYENTITY_SWYBL("entryentity", "swybljzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    ENTRYENTITY_SWJS("entryentity", "swjsbnzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    ENTRYENTITY_SWJSL("entryentity", "swjsljzjtxe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 所有者权益变动表 - 主表行数据 - 本年的值
    TDM_FANANCE_QYBDB_BNSSZB("tdm_fanance_qybdb", "bnsszb", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * The table string tdm_fanance_qybdb must be passed exactly as written here. A caller using
     * any other spelling for this table finds no match and receives the TOTAL fallback.
     */
    TDM_FANANCE_QYBDB_BNYXG("tdm_fanance_qybdb", "bnyxg", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNYXZ("tdm_fanance_qybdb", "bnyxz", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNQTQYGJ("tdm_fanance_qybdb", "bnqtqygj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNZBGJ("tdm_fanance_qybdb", "bnzbgj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNJKCG("tdm_fanance_qybdb", "bnjkcg", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNQTZHQY("tdm_fanance_qybdb", "bnqtzhqy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNZXCB("tdm_fanance_qybdb", "bnzxcb", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNYYGJ("tdm_fanance_qybdb", "bnyygj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_BNWFPLR("tdm_fanance_qybdb", "bnwfplr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * This ends the bn-prefixed set; each of these columns has an sn-prefixed counterpart in the
     * next group, and all of them share TOEND.
     */
    TDM_FANANCE_QYBDB_BNSYZQYHJ("tdm_fanance_qybdb", "bnsyzqyhj", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 所有者权益变动表 - 主表行数据 - 上年的值
    TDM_FANANCE_QYBDB_SNSSZB("tdm_fanance_qybdb", "snsszb", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * This group mirrors the bn set above one for one, with sn in place of bn, and the lookup
     * treats each column as an independent key.
     */
    TDM_FANANCE_QYBDB_SNYXG("tdm_fanance_qybdb", "snyxg", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNYXZ("tdm_fanance_qybdb", "snyxz", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNQTQYGJ("tdm_fanance_qybdb", "snqtqygj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNZBGJ("tdm_fanance_qybdb", "snzbgj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNJKCG("tdm_fanance_qybdb", "snjkcg", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNQTZHQY("tdm_fanance_qybdb", "snqtzhqy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNZXCB("tdm_fanance_qybdb", "snzxcb", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNYYGJ("tdm_fanance_qybdb", "snyygj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TDM_FANANCE_QYBDB_SNWFPLR("tdm_fanance_qybdb", "snwfplr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * This closes the sn set; the entries that follow use table strings spelled with finance
     * rather than fanance, so each group must be matched exactly as written.
     */
    TDM_FANANCE_QYBDB_SNSYZQYHJ("tdm_fanance_qybdb", "snsyzqyhj", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 合并资产负债表
    DM_FANANCE_HBZCFZB_QMYE("tdm_finance_hbzcfzb", "qmye", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * Both tdm_finance_hbzcfzb columns resolve to TOEND.
     */
    TDM_FANANCE_HBZCFZB_SNNMYE("tdm_finance_hbzcfzb", "snnmye", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 合并利润表
    TDM_FANANCE_HBLRB_BQJE("tdm_finance_hblrb", "bqje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * This entry maps explicitly to TOTAL, the same code getDefaultValue returns for unlisted
     * pairs, so today the result is the same either way. If the fallback is ever changed, this
     * pair still resolves to TOTAL.
     */
    TDM_FANANCE_HBLRB_BNLJJE("tdm_finance_hblrb", "bnljje", RuleConfigEnum.TOTAL.getRuleConfigCode()),

    // 已预缴金额
    BDTAXR_PAY_RECORD_YJJE("bdtaxr_pay_record", "yjje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 减免比例
    BDTAXR_PAY_RECORD_JKBL("bdtaxr_pay_record", "jkbl", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 实际预缴金额
    BDTAXR_PAY_RECORD_SJJE("bdtaxr_pay_record", "sjje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //已欠缴金额
    BDTAXR_PAY_RECORD_SYQJJE("bdtaxr_pay_record", "syqjje", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //欠缴金额
    TCVAT_NSRXX_QJJE("tcvat_nsrxx", "qjje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 本期应补退税额
    TCVAT_NSRXX_BQYBTSE("tcvat_nsrxx", "bqybtse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    /**
     * Every tcvat_nsrxx entry, including this one and yssr on the next line, resolves to TOEND.
     */
    TCVAT_NSRXX_BQDYBTSE("tcvat_nsrxx", "bqdybtse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_NSRXX_YSSR("tcvat_nsrxx", "yssr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //销售额
    TCVAT_NSRXX_XSE("tcvat_ybnsr_fb1", "xse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //合计销项（应纳）税额
    TCVAT_NSRXX_HJXXYNSE("tcvat_ybnsr_fb1", "hjxxynse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //价税合计
    TCVAT_NSRXX_JSHJ("tcvat_ybnsr_fb1", "jshj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //服务、不动产和无形资产扣除项目本期实际扣除金额
    TCVAT_NSRXX_YSFWKCXMBQSJKCJE("tcvat_ybnsr_fb1", "ysfwkcxmbqsjkcje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //扣除后含税（免税）销售额
    TCVAT_NSRXX_KCHHSMSXSE("tcvat_ybnsr_fb1", "kchhsmsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //扣除后销项（应纳）税额
    TCVAT_NSRXX_KCHXXYNSE("tcvat_ybnsr_fb1", "kchxxynse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //增值税纳税申报表附表二 - 税额
    TCVAT_YBNSR_FB2_SE("tcvat_ybnsr_fb2", "se", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //增值税纳税申报表附表三 - 扣除项目本期应扣除金额、本期实际扣除金额
    TCVAT_YBNSR_FB3_BQYKCJE("tcvat_ybnsr_fb3", "bqykcje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * Both tcvat_ybnsr_fb3 columns resolve to TOEND. The fb1 and fb2 entries above sit under
     * different table strings, so a lookup needs the exact fb3 table name to reach these.
     */
    TCVAT_YBNSR_FB3_BQSJKCJE("tcvat_ybnsr_fb3", "bqsjkcje", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 增值税纳税申报表（一般纳税人）主表
    TCVAT_YBNSR_ZB_ASYSLJSXSE("tcvat_ybnsr_zb", "asysljsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * Every tcvat_ybnsr_zb entry in this run uses TOEND, so this table contributes no TOBEGIN or
     * CUMULATIVE codes.
     */
    TCVAT_YBNSR_ZB_YSHWXSE("tcvat_ybnsr_zb", "yshwxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_YSLWXSE("tcvat_ybnsr_zb", "yslwxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_SYSLNSJCTZXSE("tcvat_ybnsr_zb", "syslnsjctzxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_AJYBFJSXSE("tcvat_ybnsr_zb", "ajybfjsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_JYBFNSJCTZXSE("tcvat_ybnsr_zb", "jybfnsjctzxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_MDTBFCKXSE("tcvat_ybnsr_zb", "mdtbfckxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_XXSE("tcvat_ybnsr_zb", "xxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_JXSE("tcvat_ybnsr_zb", "jxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_SQLDSE("tcvat_ybnsr_zb", "sqldse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_JXSEZC("tcvat_ybnsr_zb", "jxsezc", RuleConfigEnum.TOEND.getRuleConfigCode()),

    TCVAT_YBNSR_ZB_MDTYTSE("tcvat_ybnsr_zb", "mdtytse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    TCVAT_YBNSR_ZB_SYSLNSJCYBJSE("tcvat_ybnsr_zb", "syslnsjcybjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_YDKSEHJ("tcvat_ybnsr_zb", "ydksehj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_SJDKSE("tcvat_ybnsr_zb", "sjdkse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * ynse on tcvat_ybnsr_zb is a separate key from ynse on tcret_ccxws_zb_hb further down; both
     * happen to resolve to TOEND.
     */
    TCVAT_YBNSR_ZB_YNSE("tcvat_ybnsr_zb", "ynse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_QCWJSE("tcvat_ybnsr_zb", "qcwjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_SSCKKJZYJKSTSE("tcvat_ybnsr_zb", "ssckkjzyjkstse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_BQYJSE("tcvat_ybnsr_zb", "bqyjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_FCYJSE("tcvat_ybnsr_zb", "fcyjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_CKKJZYJKSYJSE("tcvat_ybnsr_zb", "ckkjzyjksyjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_BQJNSQYNSE("tcvat_ybnsr_zb", "bqjnsqynse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_BQJNQJSE("tcvat_ybnsr_zb", "bqjnqjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_QMWJSE("tcvat_ybnsr_zb", "qmwjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_QMWJSEQJSE("tcvat_ybnsr_zb", "qmwjseqjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * bqybtse is also listed under tcvat_nsrxx and tcvat_xgm_zb. The lookup picks the constant by
     * table, and in all three cases the code is TOEND.
     */
    TCVAT_YBNSR_ZB_BQYBTSE("tcvat_ybnsr_zb", "bqybtse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_JYBFYNSE("tcvat_ybnsr_zb", "jybfynse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_JYBFNSJCYBJSE("tcvat_ybnsr_zb", "jybfnsjcybjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_YNSEJZE("tcvat_ybnsr_zb", "ynsejze", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_QMLDSE("tcvat_ybnsr_zb", "qmldse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    /**
     * ynsehj is listed for tcvat_ybnsr_zb here and for tcvat_xgm_zb below. The scan stops at the
     * first constant whose table and column both match, so each table finds its own entry.
     */
    TCVAT_YBNSR_ZB_YNSEHJ("tcvat_ybnsr_zb", "ynsehj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_JZJTSJTSE("tcvat_ybnsr_zb", "jzjtsjtse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_QCWJCBSE("tcvat_ybnsr_zb", "qcwjcbse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_BQRKCBSE("tcvat_ybnsr_zb", "bqrkcbse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_QMWJCBSE("tcvat_ybnsr_zb", "qmwjcbse", RuleConfigEnum.TOEND.getRuleConfigCode()),


    TCVAT_YBNSR_ZB_MSXSE("tcvat_ybnsr_zb", "msxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_MSHWXSE("tcvat_ybnsr_zb", "mshwxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    TCVAT_YBNSR_ZB_MSLWXSE("tcvat_ybnsr_zb", "mslwxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //  附加税（费）信息
    TCVAT_YBNSR_ZB_DFJYFJBQYBTSFE("tcvat_ybnsr_zb", "dfjyfjbqybtsfe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * Surcharge columns with the same strings also exist under tcvat_xgm_zb. Because the table
     * name is part of the key, the two sets can be changed independently.
     */
    TCVAT_YBNSR_ZB_CSWHJSSBQYBTSE("tcvat_ybnsr_zb", "cswhjssbqybtse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * This is the last tcvat_ybnsr_zb entry. The tcvat_xgm_zb block that follows reuses several of
     * these column strings under its own table name.
     */
    TCVAT_YBNSR_ZB_JYFFJBQYBTSFE("tcvat_ybnsr_zb", "jyffjbqybtsfe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //  小规模纳税人申报表----------------------------

    // 本期应纳税额---计算项
    TCVAT_XGM_ZB_BQYNSE("tcvat_xgm_zb", "bqynse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 本期应纳税额减征额---填报项
    TCVAT_XGM_ZB_BQYNSEJZE("tcvat_xgm_zb", "bqynsejze", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 本期免税额---计算项
    TCVAT_XGM_ZB_BQMSE("tcvat_xgm_zb", "bqmse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 小微企业免税额---填报项
    TCVAT_XGM_ZB_XWQYMSE("tcvat_xgm_zb", "xwqymse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 未达起征点免税额---填报项
    TCVAT_XGM_ZB_WDQZDMSE("tcvat_xgm_zb", "wdqzdmse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 合计---计算项
    TCVAT_XGM_ZB_YNSEHJ("tcvat_xgm_zb", "ynsehj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 本期已交税额---填报项
    TCVAT_XGM_ZB_BQYJSE("tcvat_xgm_zb", "bqyjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 本期应补（退）税额---计算项
    TCVAT_XGM_ZB_BQYBTSE("tcvat_xgm_zb", "bqybtse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 税控器具开具的发票不含税销售额---计算项
    TCVAT_XGM_ZB_SKQJKJDPTFPBHSXSE("tcvat_xgm_zb", "skqjkjdptfpbhsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 应征增值税不含税销售额-------按4%征收率计算的增值税的金额-----0004
    TCVAT_XGM_ZB_YZZZSBHSXSE2("tcvat_xgm_zb", "yzzzsbhsxse2", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 税务机关代开的增值税专用发票不含税销售额--计算项
    TCVAT_XGM_ZB_SWJGDKDZZSZYFPBHSXSE2("tcvat_xgm_zb", "swjgdkdzzszyfpbhsxse2", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 税控器具开具的普通发票不含税销售额--计算项--00004
    TCVAT_XGM_ZB_SKQJKJDPTFPBHSXSE2("tcvat_xgm_zb", "skqjkjdptfpbhsxse2", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 销售使用过的固定资产不含税销售额----计算项--0004
    TCVAT_XGM_ZB_XSSYGDYSGDZCBHSXSE("tcvat_xgm_zb", "xssygdysgdzcbhsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 税控器具开具的普通发票不含税销售额---计算项--00002
    TCVAT_XGM_ZB_SKQJKJDPTFPBHSXSE3("tcvat_xgm_zb", "skqjkjdptfpbhsxse3", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 免税销售额-----计算项
    TCVAT_XGM_ZB_MSXSE("tcvat_xgm_zb", "msxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 小微企业免税销售额---计算项
    TCVAT_XGM_ZB_XWQYMSXSE("tcvat_xgm_zb", "xwqymsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 未达起征点销售额----计算项
    TCVAT_XGM_ZB_WDQZDXSE("tcvat_xgm_zb", "wdqzdxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 其他免税销售额----计算项
    TCVAT_XGM_ZB_QTMSXSE("tcvat_xgm_zb", "qtmsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 出口免税销售额---计算项
    TCVAT_XGM_ZB_CKMSXSE("tcvat_xgm_zb", "ckmsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 税控器具开具的发票不含税销售额---计算项--00001
    TCVAT_XGM_ZB_SKQJKJDPTFPXSE("tcvat_xgm_zb", "skqjkjdptfpxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // |应征增值税不含税销售额（3%征收率）---计算项
    TCVAT_XGM_ZB_YZZZSBHSXSE("tcvat_xgm_zb", "yzzzsbhsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 税务机关代开的增值税专用发票不含税销售额----计算项--0001
    TCVAT_XGM_ZB_SWJGDKDZZSZYFPBHSXSE("tcvat_xgm_zb", "swjgdkdzzszyfpbhsxse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //地方教育附加本期应补(退)费额--填报项--000001
    TCVAT_XGM_ZB_DFJYFJBQYBTSFE("tcvat_xgm_zb", "dfjyfjbqybtsfe", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //城市维护建设税本期应补(退)税额--计算项--000002
    TCVAT_XGM_ZB_CSWHJSSBQYBTSE("tcvat_xgm_zb", "cswhjssbqybtse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //教育费附加本期应补(退)费额--填报项--000003
    TCVAT_XGM_ZB_JYFFJBQYBTSFE("tcvat_xgm_zb", "jyffjbqybtsfe", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //增值税预缴
    TCVAT_PREPAY_ADVANCEAMOUNT("tcvat_prepay", "advanceamount", RuleConfigEnum.TOEND.getRuleConfigCode()),
    /**
     * advanceamount and totalamount are the only keys listed for tcvat_prepay, so any other column
     * of that table falls back to TOTAL.
     */
    TCVAT_PREPAY_TOTALAMOUNT("tcvat_prepay", "totalamount", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //企业所得税主表行数据
    //营业成本
    TCCIT_QYSDS_ZB_YYCB("tccit_qysds_zb", "yycb", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //利润总额
    TCCIT_QYSDS_ZB_LRZE("tccit_qysds_zb", "lrze", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //特定业务计算的应纳税所得额
    TCCIT_QYSDS_ZB_TDYWJSDYNSSDE("tccit_qysds_zb", "tdywjsdynssde", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //不征税收入
    TCCIT_QYSDS_ZB_BZSSR("tccit_qysds_zb", "bzssr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //免税收入
    TCCIT_QYSDS_ZB_MSSR("tccit_qysds_zb", "mssr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 固定资产加速折旧（扣除）调减额
    TCCIT_QYSDS_ZB_GDZCJSZJKCTJE("tccit_qysds_zb", "gdzcjszjkctje", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //弥补以前年度亏损
    TCCIT_QYSDS_ZB_NBYQNDKS("tccit_qysds_zb", "nbyqndks", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //实际利润额
    TCCIT_QYSDS_ZB_SJLRE("tccit_qysds_zb", "sjlre", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 税率
    TCCIT_QYSDS_ZB_SL("tccit_qysds_zb", "sl", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //应纳所得税额
    TCCIT_QYSDS_ZB_YNSDSE("tccit_qysds_zb", "ynsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //减免所得税额
    TCCIT_QYSDS_ZB_JMSDSE("tccit_qysds_zb", "jmsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //实际已预缴所得税额
    TCCIT_QYSDS_ZB_SJYYJSDSE("tccit_qysds_zb", "sjyyjsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //特定业务预缴（征）所得税额
    TCCIT_QYSDS_ZB_TDYWYJZSDSE("tccit_qysds_zb", "tdywyjzsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //应补（退）所得税额
    TCCIT_QYSDS_ZB_YBTSDSE("tccit_qysds_zb", "ybtsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //总机构本期分摊应补（退）所得税额
    TCCIT_QYSDS_ZB_ZJGBQFTYBTSDSE("tccit_qysds_zb", "zjgbqftybtsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //总机构分摊应补（退）所得税额
    TCCIT_QYSDS_ZB_ZJGFTYBTSDSE("tccit_qysds_zb", "zjgftybtsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //财政集中分配应补（退）所得税额
    TCCIT_QYSDS_ZB_CZJZFPYBTSDSE("tccit_qysds_zb", "czjzfpybtsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //总机构具有主体生产经营职能部门分摊所得税额
    TCCIT_QYSDS_ZB_ZJGZTSCJYBMFTSDSE("tccit_qysds_zb", "zjgztscjybmftsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 分支机构分摊比例
    TCCIT_QYSDS_ZB_FZJGFTBL("tccit_qysds_zb", "fzjgftbl", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //  营业收入
    TCCIT_QYSDS_ZB_YYSR("tccit_qysds_zb", "yysr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //全部分支机构分摊比例
    TCCIT_QYSDS_ZB_QBFZJGFTBL("tccit_qysds_zb", "qbfzjgftbl", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //总机构具有主体生产经营职能部门分摊比例
    TCCIT_QYSDS_ZB_ZJGJYZTSCJYZNBMFTBL("tccit_qysds_zb", "zjgjyztscjyznbmftbl", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //分支机构本期分摊应补（退）所得税额
    TCCIT_QYSDS_ZB_FZJGBQFTYBTSDSE("tccit_qysds_zb", "fzjgbqftybtsdse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //总机构分摊比例
    TCCIT_QYSDS_ZB_ZJGFTBL("tccit_qysds_zb", "zjgftbl", RuleConfigEnum.TOEND.getRuleConfigCode()),
    //财政集中分配比例
    TCCIT_QYSDS_ZB_CZJZFPBL("tccit_qysds_zb", "czjzfpbl", RuleConfigEnum.TOEND.getRuleConfigCode()),

    //一.企业会计利润总额相关项目纳税调整情况
    // 会计利润总额|营业收入
    TCCIT_QYSDS_A100000_YYSR("tccit_qysds_a100000", "yysr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 营业成本
    TCCIT_QYSDS_A100000_YYCB("tccit_qysds_a100000", "yycb", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 营业税金及附加
    TCCIT_QYSDS_A100000_YYSJFJ("tccit_qysds_a100000", "yysjfj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 销售费用
    TCCIT_QYSDS_A100000_XSFY("tccit_qysds_a100000", "xsfy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 管理费用
    TCCIT_QYSDS_A100000_GLFY("tccit_qysds_a100000", "glfy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 财务费用
    TCCIT_QYSDS_A100000_CWFY("tccit_qysds_a100000", "cwfy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 资产减值损失
    TCCIT_QYSDS_A100000_ZCJZSS("tccit_qysds_a100000", "zcjzss", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 公允价值变动收益
    TCCIT_QYSDS_A100000_GYJZBDSY("tccit_qysds_a100000", "gyjzbdsy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 投资收益
    TCCIT_QYSDS_A100000_TZSY("tccit_qysds_a100000", "tzsy", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 营业利润
    TCCIT_QYSDS_A100000_YYLR("tccit_qysds_a100000", "yylr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 营业外收入
    TCCIT_QYSDS_A100000_YYWSR("tccit_qysds_a100000", "yywsr", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 营业外支出
    TCCIT_QYSDS_A100000_YYWZC("tccit_qysds_a100000", "yywzc", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 利润总额
    TCCIT_QYSDS_A100000_LRZE("tccit_qysds_a100000", "lrze", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 境外所得
    TCCIT_QYSDS_A100000_JWSDJE("tccit_qysds_a100000", "jwsdje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 纳税调整增加额
    TCCIT_QYSDS_A100000_NSTZZJE("tccit_qysds_a100000", "nstzzje", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 纳税调整减少额
    TCCIT_QYSDS_A100000_NSTZJSE("tccit_qysds_a100000", "nstzjse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 免税、减计收入及加计扣除
    TCCIT_QYSDS_A100000_MSJJSRJJJKC("tccit_qysds_a100000", "msjjsrjjjkc", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 境外应税所得抵减境内亏损
    TCCIT_QYSDS_A100000_JWYSSDDJJNKS("tccit_qysds_a100000", "jwyssddjjnks", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 纳税调整后所得
    TCCIT_QYSDS_A100000_NSTZHSD("tccit_qysds_a100000", "nstzhsd", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 所得减免
    TCCIT_QYSDS_A100000_SDJM("tccit_qysds_a100000", "sdjm", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 抵扣应纳税所得额
    TCCIT_QYSDS_A100000_DKYNSSDE("tccit_qysds_a100000", "dkynssde", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 计税依据
    TCRET_CCXWS_ZB_HB_JSYJ("tcret_ccxws_zb_hb", "jsyj", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 应纳税额
    TCRET_CCXWS_ZB_HB_YNSE("tcret_ccxws_zb_hb", "ynse", RuleConfigEnum.TOEND.getRuleConfigCode()),
    // 已缴税额
    TCRET_CCXWS_ZB_HB_YJSE("tcret_ccxws_zb_hb", "yjse", RuleConfigEnum.TOEND.getRuleConfigCode()),

    // 研发费用加计扣除
    TCCIT_DEVELOP_JJKC_BNDYFFYJJKCZE("tccit_develop_jjkc", "bndyffyjjkcze", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),
    /**
     * The tccit_develop_jjkc group, which starts with BNDYFFYJJKCZE above, is the only one mapped
     * to CUMULATIVE. A new column of this table must be added here, or it resolves to TOTAL
     * instead.
     */
    TCCIT_DEVELOP_JJKC_XETZHQTXGFY("tccit_develop_jjkc", "xetzhqtxgfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * Constant names and column strings do not always spell the same, as with GSXJ in the name and
     * gzxj in the string. getDefaultValue compares only the stored strings, so renaming the
     * constant affects no lookup, but editing the string changes which caller column matches.
     */
    TCCIT_DEVELOP_JJKC_ZJCSYFHDRYGSXJ("tccit_develop_jjkc", "zjcsyfhdrygzxj", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_ZJCSYFHDRYWXYJ("tccit_develop_jjkc", "zjcsyfhdrywxyj", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),
    TCCIT_DEVELOP_JJKC_WPYFRYDLWFY("tccit_develop_jjkc", "wpyfrydlwfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),
    TCCIT_DEVELOP_JJKC_YFHDZJXHCLFY("tccit_develop_jjkc", "yfhdzjxhclfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),
    TCCIT_DEVELOP_JJKC_YFHDZJXHRLFY("tccit_develop_jjkc", "yfhdzjxhrlfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),
    TCCIT_DEVELOP_JJKC_YFHDZJXHDLFY("tccit_develop_jjkc", "yfhdzjxhdlfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_MJGYZBKFZZF("tccit_develop_jjkc", "mjgyzbkfzzf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * The lookup key is the stored string bgczcypyjybcssdgzf, not a form derived from the constant
     * name.
     */
    TCCIT_DEVELOP_JJKC_BGCZCPYJYBCSSDGZF("tccit_develop_jjkc", "bgczcypyjybcssdgzf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_YYSZCPDJYF("tccit_develop_jjkc", "yyszcpdjyf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_YQSBWHTZJYWXDFY("tccit_develop_jjkc", "yqsbwhtzjywxdfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_ZRDYFHDYQSBZLF("tccit_develop_jjkc", "zrdyfhdyqsbzlf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_DYQDZJF("tccit_develop_jjkc", "dyqdzjf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * The constant name reads DSBDBZJF, while the stored column is dsbdzjf; callers must pass
     * dsbdzjf to get CUMULATIVE.
     */
    TCCIT_DEVELOP_JJKC_DSBDBZJF("tccit_develop_jjkc", "dsbdzjf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_RJDTXFY("tccit_develop_jjkc", "rjdtxfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_ZLQDTXFY("tccit_develop_jjkc", "zlqdtxfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_FZLJSDTXFY("tccit_develop_jjkc", "fzljsdtxfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_XCPSJF("tccit_develop_jjkc", "xcpsjf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_XGYGCZDF("tccit_develop_jjkc", "xgygczdf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_XYYZDLCSYF("tccit_develop_jjkc", "xyyzdlcsyf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_KTKFJSDXCSYF("tccit_develop_jjkc", "ktkfjsdxcsyf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * The lookup key is the string zlffyfzxfbxf; the letter order in the constant name plays no
     * part in matching.
     */
    TCCIT_DEVELOP_JJKC_ZLFFYFZFBXFX("tccit_develop_jjkc", "zlffyfzxfbxf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_YFCGFY("tccit_develop_jjkc", "yfcgfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_ZSCQSQZCDLF("tccit_develop_jjkc", "zscqsqzcdlf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * Only the column string zgflbcylbcyl is compared; the underscore in the constant name has no
     * effect on the lookup.
     */
    TCCIT_DEVELOP_JJKC_ZGFLBCYLB_CYL("tccit_develop_jjkc", "zgflbcylbcyl", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_CLFHYF("tccit_develop_jjkc", "clfhyf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_WTJNJGHGRYFFSFY("tccit_develop_jjkc", "wtjnjghgryffsfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_WTJWJGYFFSDFY("tccit_develop_jjkc", "wtjwjgyffsdfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_YXJJKCDJWJGYFFY("tccit_develop_jjkc", "yxjjkcdjwjgyffy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_WTJWGRYFFSDFY("tccit_develop_jjkc", "wtjwgryffsdfy", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_NDYFFYXJ("tccit_develop_jjkc", "ndyffyxj", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),


    TCCIT_DEVELOP_JJKC_BNFYHJE("tccit_develop_jjkc", "bnfyhje", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_BNZBHJE("tccit_develop_jjkc", "bnzbhje", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_BNXCWXZCTXE("tccit_develop_jjkc", "bnxcwxzctxe", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * The column string ends in txe while the constant name ends in TEX; the string is what the
     * lookup matches.
     */
    TCCIT_DEVELOP_JJKC_YQNDXCWXZCBNTEX("tccit_develop_jjkc", "yqndxcwxzcbntxe", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * This entry matches on xkcdtssr, so a caller passing a string built from the constant name
     * would miss and get TOTAL.
     */
    TCCIT_DEVELOP_JJKC_XKCDSSSR("tccit_develop_jjkc", "xkcdtssr", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_DNXSYFZJXCCPDCLBF("tccit_develop_jjkc", "dnxsyfzjxccpdclbf", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_DSJDYXJJKCDYFFYJE("tccit_develop_jjkc", "dsjdyxjjkcdyffyje", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_QSJDYXJJKCDYFFYJE("tccit_develop_jjkc", "qsjdyxjjkcdyffyje", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    TCCIT_DEVELOP_JJKC_DSJDXGFYJJKC("tccit_develop_jjkc", "dsjdxgfyjjkc", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * Compared with the previous entry, only the leading letters of the column string differ, ds
     * versus qs, and each is a separate key.
     */
    TCCIT_DEVELOP_JJKC_QSJD_XGFYJJKC("tccit_develop_jjkc", "qsjdxgfyjjkc", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * This is the last CUMULATIVE entry; the only constant after it uses a different code.
     */
    TCCIT_DEVELOP_JJKC_BNYXJJKCDYFFYZE("tccit_develop_jjkc", "bnyxjjkcdyffyze", RuleConfigEnum.CUMULATIVE.getRuleConfigCode()),

    /**
     * This is the only constant mapped to SNLJS, keyed on entryentity with the literal column
     * string column. The comma before the semicolon is legal in Java and simply ends the constant
     * list.
     */
    ENTRYENTITY_COLUMN("entryentity", "column", RuleConfigEnum.SNLJS.getRuleConfigCode()),;

    /**
     * This is the table name the constant matches against. It is set once in the constructor and
     * never reassigned in this enum.
     */
    private String tableName;
    /**
     * The column name is matched together with tableName; the comparison in getDefaultValue is
     * exact and case-sensitive.
     */
    private String colName;
    /**
     * This holds the rule configuration code returned on a match. It is resolved from
     * RuleConfigEnum once, when this enum initializes, rather than on each lookup.
     */
    private String defaultValue;

    /**
     * The constructor runs once per constant during class initialization. tableName and colName
     * are string literals in every constant, so these two fields are never null.
     */
    AdvanceConfDefaultsEnum(String tableName, String colName, String defaultValue) {
        this.tableName = tableName;
        this.colName = colName;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the rule code for a table and column pair, or the TOTAL code when no constant
     * matches. For example, ("gl_balance", "beginqty") returns TOBEGIN, while ("gl_balance",
     * "BEGINQTY") matches nothing and returns TOTAL.
     */
    public static String getDefaultValue(String tableName, String colName) {
        // values() returns a fresh copy of the constant array on each call, and the scan walks it
        // linearly in declaration order. If a pair were ever listed twice, the earlier constant
        // would win.
        for (AdvanceConfDefaultsEnum value : AdvanceConfDefaultsEnum.values()) {
            // The stored field is the receiver of equals, so a null tableName or colName argument
            // yields false instead of an exception and ends at the fallback. Both parts must match
            // for a hit.
            if (value.tableName.equals(tableName) && value.colName.equals(colName)) {
                // The method returns on the first match, so later constants are never examined for
                // that call.
                return value.defaultValue;
            }
        }
        // This is reached for any pair not listed, including null or differently cased input.
        // Constants that map explicitly to TOTAL give the same answer as this fallback.
        return RuleConfigEnum.TOTAL.getRuleConfigCode();
    }
}
