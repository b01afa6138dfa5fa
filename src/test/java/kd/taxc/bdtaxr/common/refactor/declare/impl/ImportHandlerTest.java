/*
 * Runs import scenario files through Scenarios.run and checks the returned steps by index; a step
 * holds either an "error" string, made of the exception's simple class name and its message, or a
 * "result", and some steps also echo the arguments they were called with. The private helpers
 * first assert that a step did not throw, then read its result's "success" flag and "message", so
 * a step that threw by surprise fails with its whole JSON shown. Several tests rerun the same
 * scenario file and read different index ranges, so each index depends on the order of calls
 * inside its JSON file.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

/** Excel import hooks per declaration type, called through the runner in the order the interface gives. */
class ImportHandlerTest {

    /**
     * Every other helper goes through this check, so a step that threw fails here with the step's
     * JSON text as the failure message, instead of failing later on a missing result.
     */
    private static JSONObject result(JSONArray steps, int i) {
        JSONObject step = steps.getJSONObject(i);
        assertNull(step.get("error"), step.toJSONString());
        return step.getJSONObject("result");
    }

    /**
     * getBooleanValue reads an absent "success" key as false, so a result without the flag fails
     * here.
     */
    private static void accepted(JSONArray steps, int i) {
        assertTrue(result(steps, i).getBooleanValue("success"));
    }

    /**
     * The success flag is compared with Boolean.FALSE through getBoolean, so an absent key (null)
     * fails rather than counting as a refusal; the message must match exactly, full-width
     * punctuation included.
     */
    private static void refused(JSONArray steps, int i, String message) {
        JSONObject r = result(steps, i);
        assertEquals(Boolean.FALSE, r.getBoolean("success"));
        assertEquals(message, r.getString("message"));
    }

    @Test
    void unlistedTypeUsesTheDefaultHandler() {
        // Step 0 is only required not to throw; step 4's result is a plain string, not an object,
        // so it is read directly rather than through the helper.
        JSONArray s = Scenarios.run("import/import_default.json");
        assertNull(s.getJSONObject(0).get("error"));
        accepted(s, 1);
        refused(s, 2, "请确保引入的申报表和选择的模版类型一致。");
        assertEquals(900L, result(s, 3).getLongValue("id"));
        assertEquals("SBB-1", s.getJSONObject(4).getString("result"));
    }

    /** A paid or vouchered payment record of the same type and period stops the import, the voucher first. */
    @Test
    void paidOrVoucheredDeclarationRefused() {
        // Steps 0 and 1 are expected to throw, so their "error" text starts with "KDBizException:
        // "; step 2, with neither blocking record, must not throw.
        JSONArray s = Scenarios.run("import/pay_record.json");
        assertEquals("KDBizException: 引入失败，当前申报表已缴款，请先取消缴款或通过更正申报修正数据。", s.getJSONObject(0).getString("error"));
        assertEquals("KDBizException: 引入失败，当前税务组织在相同的税期下已存在缴款单生成凭证的申报表，请先删除凭证或通过更正申报修正数据。", s.getJSONObject(1).getString("error"));
        assertNull(s.getJSONObject(2).get("error"));
    }

    @Test
    void exportRefundBatchAndExistingReport() {
        // Step 3's result is a string beginning with the main declaration entity's name, so only
        // its prefix is compared.
        JSONArray s = Scenarios.run("import/import_drawback.json");
        accepted(s, 0);
        refused(s, 1, "申报批次不能为空。");
        assertEquals("2", result(s, 2).getString("datatype"));
        assertTrue(s.getJSONObject(3).getString("result").startsWith("TCETR_DECLARE_MAIN"));
    }

    /** The summary reuses the refund rules, and its stored look-up skips a drawback declaration of the same month and batch. */
    @Test
    void exportRefundSummaryBatchAndExistingReport() {
        // The indices are one higher than in the drawback test because step 0 here is a call that
        // only has to succeed.
        JSONArray s = Scenarios.run("import/import_etrscsum.json");
        assertNull(s.getJSONObject(0).get("error"));
        accepted(s, 1);
        refused(s, 2, "申报批次不能为空。");
        assertEquals(71L, result(s, 3).getLongValue("id"));
        assertTrue(s.getJSONObject(4).getString("result").startsWith("TCETR_DECLARE_MAIN"));
    }

    /** The save check's rules, with the template's cell types, refuse a filled statutory section under designated withholding. */
    @Test
    void nonResidentWithholdingRunsItsSaveCheck() {
        // Step 1 passes and step 2 is refused with the exact message; step 3 returns the main
        // entity name as a string prefix.
        JSONArray s = Scenarios.run("import/import_kjqysds.json");
        assertNull(s.getJSONObject(0).get("error"));
        accepted(s, 1);
        refused(s, 2, "申报方式=“指定扣缴申报”，无需填写”法定源泉扣缴和自行申报情况“，请删除后重新导入。");
        assertTrue(s.getJSONObject(3).getString("result").startsWith("TCNFEP_KJQYSDS_DECLARE_MAIN"));
    }

    @Test
    void keyTaxSourceMonthlyPeriodIsOneMonth() {
        // The monthly and quarterly tests share one file: steps 0 to 2 are the monthly call, pass
        // and refusal, and steps 3 to 5 the quarterly ones.
        JSONArray s = Scenarios.run("import/import_zdsybs.json");
        assertNull(s.getJSONObject(0).get("error"));
        accepted(s, 1);
        refused(s, 2, "重点税源报表（月度）的税款所属期须为一个整月，请修改。");
    }

    @Test
    void keyTaxSourceQuarterlyPeriodIsOneQuarter() {
        JSONArray s = Scenarios.run("import/import_zdsybs.json");
        assertNull(s.getJSONObject(3).get("error"));
        accepted(s, 4);
        refused(s, 5, "重点税源报表（季度）的税款所属期须为一个整季度，请修改。");
    }

    @Test
    void financialStatementsDatesStandardAndDeclaredPeriod() {
        JSONArray s = Scenarios.run("import/import_finance.json");
        accepted(s, 0);
        // The echoed map is the step's second argument (index 1), with keys built as entity, row
        // number and field joined by '#', for example "tcvat_nsrxx#1#declarer".
        JSONObject map = s.getJSONObject(1).getJSONArray("args").getJSONObject(1);
        assertEquals("declared", map.getString("tcvat_nsrxx#1#declarestatus"));
        assertEquals("7", map.getString("tcvat_nsrxx#1#declarer"));
        assertEquals("KDBizException: 报送日期不唯一，请检查报送日期正确性。", s.getJSONObject(2).getString("error"));
        assertEquals("KDBizException: “报送日期”请改为YYYY-MM-DD的格式。", s.getJSONObject(3).getString("error"));
        assertEquals("KDBizException: 【Org A】2024-01-01至2024-03-31的财务报表已申报，不允许引入。", s.getJSONObject(4).getString("error"));
        assertEquals("KDBizException: 当前组织的会计准则（FR0011）与引入的报表模板（FR0003）不一致。", s.getJSONObject(6).getString("error"));
    }

    @Test
    void landVatByProject() {
        // Step 0 echoes the map it produced, and its tax source id cell must hold "61"; step 6's
        // result carries the id 80.
        JSONArray s = Scenarios.run("import/import_lat.json");
        JSONObject map = s.getJSONObject(0).getJSONArray("args").getJSONObject(1);
        assertEquals("61", map.getString("tcvat_nsrxx#1#taxsourceid"));
        accepted(s, 1);
        assertEquals(80L, result(s, 6).getLongValue("id"));
        accepted(s, 7);
        accepted(s, 9);
        accepted(s, 11);
    }

    @Test
    void landVatRefusals() {
        // This reruns the same file as landVatByProject, reading the refused steps that sit
        // between the accepted ones; step 12 throws instead of returning a refusal.
        JSONArray s = Scenarios.run("import/import_lat.json");
        refused(s, 2, "当前税务组织不存在项目【P2】，请修改。");
        refused(s, 3, "税款所属期与土地增值税项目【Project One】中维护的缴纳期限不一致，请修改。");
        refused(s, 4, "【Org A】【P1】【2024-04-01】【2024-06-30】的税源表被申报表锁定，不可重新引入。");
        refused(s, 5, "当前税务组织【Org B】未审核或不可用或非纳税主体，无法引入数据。");
        refused(s, 8, "当前税务组织不存在项目【P2】，请修改。");
        refused(s, 10, "当前项目【P3】未审核或不可用，无法引入数据。");
        assertEquals("KDBizException: “房产类型” “房产类型子目” 的组合值与土地增值税项目【Project One】中维护的不一致，请修改。", s.getJSONObject(12).getString("error"));
    }

    /** A project keeping one building type with two sub-types accepts rows of either; an unkept pair is refused. */
    @Test
    void landVatPrepaymentAnyKeptSubType() {
        // Step 0 imports a row using one of the two kept sub-types and passes; step 1's pair is
        // not kept, so it throws.
        JSONArray s = Scenarios.run("import/import_lat_subtypes.json");
        accepted(s, 0);
        assertEquals("KDBizException: “房产类型” “房产类型子目” 的组合值与土地增值税项目【Project One】中维护的不一致，请修改。", s.getJSONObject(1).getString("error"));
    }

    /**
     * Makes no assertion of its own: a step that succeeded gives null, so comparing the result
     * against a message still fails.
     */
    private static String error(JSONArray steps, int i) {
        return steps.getJSONObject(i).getString("error");
    }

    /**
     * Unlike the import result, this returns the second call argument (index 1), the cell map the
     * step was called with or produced.
     */
    private static JSONObject echoedMap(JSONArray steps, int i) {
        assertNull(steps.getJSONObject(i).get("error"));
        return steps.getJSONObject(i).getJSONArray("args").getJSONObject(1);
    }

    @Test
    void citQuarterlySerialNumbersAndDeclareYear() {
        // Step 2 must not throw, and its echoed map must carry the declaration year "2024" in the
        // bill's first row.
        JSONArray s = Scenarios.run("import/import_qysdsjb.json");
        accepted(s, 0);
        assertEquals("KDBizException: sheet页：“A202000”，动态行序号“1”重复。", error(s, 1));
        assertEquals("2024", echoedMap(s, 2).getString("tccit_qysds_a06779_bill#1#declareyear"));
    }

    @Test
    void citQuarterlyRow13AllowsTwoReductionItemsNotThree() {
        // Same file as the serial-number test; step 3 carries two reduction items and passes,
        // while step 4 carries three and throws.
        JSONArray s = Scenarios.run("import/import_qysdsjb.json");
        accepted(s, 3);
        assertEquals("KDBizException: sheet页：“A200000”动态行第13行减免所得税额条目，不允许超过两条！", error(s, 4));
    }

    @Test
    void citAnnualReductionItemsLookedUp() {
        JSONArray s = Scenarios.run("import/import_qysdsnb.json");
        accepted(s, 0);
        assertEquals("KDBizException: sheet页：A100000中华人民共和国企业所得税年度纳税申报表（A类）第【22.1】申报事项名称有误。", error(s, 1));
    }

    @Test
    void propertyAndBehaviourTaxes() {
        // Step 0's echoed map must hold the period start and end and the declaration date as
        // yyyy-MM-dd strings.
        JSONArray s = Scenarios.run("import/import_ccxws.json");
        JSONObject map = echoedMap(s, 0);
        assertEquals("2024-01-01", map.getString("tcvat_nsrxx#1#skssqq"));
        assertEquals("2024-06-30", map.getString("tcvat_nsrxx#1#skssqz"));
        assertEquals("2024-04-10", map.getString("tcvat_nsrxx#1#declaredate"));
        accepted(s, 1);
        refused(s, 2, "申报日期不能为空，请输入正确的申报日期。");
        refused(s, 3, "“Org A”“Tax Office One”“2023-01-01”至“2023-03-31”，“印花税”的申报表“CCX-500”已存在，不允许覆盖。");
        refused(s, 4, "房产税已启用分维度计提，请通过采集税源生成申报表。");
        assertTrue(s.getJSONObject(5).getString("result").startsWith("TCRET_DECLARE_MAIN_TP"));
    }

    @Test
    void withholdingPeriodsOnBothSheets() {
        // Step 1 fails on the report sheet, where the start is later than the end, and step 2 on
        // the detail sheet, where the dates are missing or badly formatted.
        JSONArray s = Scenarios.run("import/import_dkdj.json");
        accepted(s, 0);
        refused(s, 1, "【代扣代缴税款报告表】页签明细行的税款所属期起不能晚于税款所属期止。");
        refused(s, 2, "【代扣代缴税款报告明细表】页签明细行的税款所属期起、止时间未填写或格式填写有误。");
        assertTrue(s.getJSONObject(4).getString("result").startsWith("TCNFEP_DKDJ_DECLARE_MAIN"));
    }

    @Test
    void groupMonthlyReport() {
        // Step 3's echoed map turns the report month into its first and last day, 2024-03-01 to
        // 2024-03-31, and carries tax authority "900".
        JSONArray s = Scenarios.run("import/import_qhjtydbs.json");
        accepted(s, 0);
        assertEquals("KDBizException: 引入失败，“千户集团月度报送附表”的“本期_职工人数(个)”列必须为“正整数”，请修改。", error(s, 1));
        assertEquals("KDBizException: 引入失败，填报单位不存在或不可用。", error(s, 2));
        JSONObject map = echoedMap(s, 3);
        assertEquals("2024-03-01", map.getString("tcvat_nsrxx#1#skssqq"));
        assertEquals("2024-03-31", map.getString("tcvat_nsrxx#1#skssqz"));
        assertEquals("900", map.getString("tcvat_nsrxx#1#taxauthority"));
        assertEquals("KDBizException: 报表期格式不符合规范。请严格按照模板格式引入，合法日期格式 xxxx年xx月。", error(s, 4));
        // a user permitted no org imports for none
        assertEquals("KDBizException: 引入失败，填报单位不存在或不可用。", error(Scenarios.run("import/import_qhjtydbs_noorgs.json"), 0));
    }

    @Test
    void otherTaxesAndFees() {
        // The other-taxes and non-tax tests share this file: this one reads steps 0 to 4 and 10,
        // and nonTaxRevenue reads steps 6 to 9 and 11.
        JSONArray s = Scenarios.run("import/import_qtsf.json");
        accepted(s, 0);
        assertEquals("KDBizException: 请确认sheet页名称为“主表”且表头为“通用申报表（税及附征税费）”。", error(s, 1));
        JSONObject map = echoedMap(s, 2);
        assertEquals("2023-10-01", map.getString("tcvat_nsrxx#1#skssqq"));
        assertEquals("2024-06-30", map.getString("tcvat_nsrxx#1#skssqz"));
        // An empty cell is echoed as an empty string, not dropped, so getString returns "" rather
        // than null.
        assertEquals("", map.getString("totf_sjfzsf_dtb#1#zszm"));
        accepted(s, 3);
        assertEquals("KDBizException: 导入数据属期不在模板有效期范围内。", error(s, 4));
        assertTrue(s.getJSONObject(10).getString("result").startsWith("TOTF_TYSB_DECLARE_MAIN"));
    }

    @Test
    void nonTaxRevenue() {
        JSONArray s = Scenarios.run("import/import_qtsf.json");
        accepted(s, 6);
        assertEquals("KDBizException: 请确认sheet页名称为“主表”且表头为“非税收入通用申报表”。", error(s, 7));
        accepted(s, 8);
        // A zero declaration still carrying an amount payable of 5 is refused with the org, the
        // fee item and the offending value in the message.
        refused(s, 9, "组织【Org A】城镇垃圾处理费为零申报，【本期应纳费额】的值【5】不为零。");
        assertTrue(s.getJSONObject(11).getString("result").startsWith("TOTF_SJFZSF_DTB"));
    }

    @Test
    void waterResourceTax() {
        // Steps 0 to 3 cover the regional checks and steps 4 to 7 the row checks; both groups end
        // with a step whose result begins with the query entity's name.
        JSONArray s = Scenarios.run("import/import_szys.json");
        accepted(s, 0);
        refused(s, 1, "适用税额等次【适用税额标准】不适用于河南省税务组织。");
        refused(s, 2, "引入申报数据中的税务组织不在申报模板的适用地区范围内。");
        assertTrue(s.getJSONObject(3).getString("result").startsWith("TCWAT_DECLARE_QUERY"));
        accepted(s, 4);
        assertEquals("KDBizException: 第13行征收品目不符合要求，请选择地表水水资源税、地下水水资源税、或自来水水资源税。", error(s, 5));
        assertEquals("KDBizException: 第13行适用税额不是该征收子目的适用税额。", error(s, 6));
        assertTrue(s.getJSONObject(7).getString("result").startsWith("TCWAT_DECLARE_QUERY"));
    }

    /** checkDynData: an item repeated within one dynamic area is refused with its rows; distinct items pass. */
    @Test
    void citDynamicAreasRefuseRepeatedItems() {
        // These results are read directly, without the helper; step 2's success flag is not
        // asserted, only its message.
        JSONArray s = Scenarios.run("import/check_dyn.json");
        JSONObject annual = s.getJSONObject(0).getJSONObject("result");
        assertFalse(annual.getBooleanValue("success"));
        assertEquals("【sheetName:A100000动态行22.区域第6,8行项目数据重复】。", annual.getString("message"));
        assertTrue(s.getJSONObject(1).getJSONObject("result").getBooleanValue("success"));
        assertEquals("页签：“A200000”，动态行“13”区域第“21,22”行项目数据重复。", s.getJSONObject(2).getJSONObject("result").getString("message"));
    }
}
