/*
 * Runs each save-check scenario file through Scenarios.run and asserts on its steps by position,
 * so reordering steps in a JSON file shifts every index used here. The helpers share one path:
 * result() fails the test if a step carries an "error", ok() then wants code "200", and refused()
 * wants code "500" with an exact message. A refusal must therefore come back as a result, not be
 * thrown. Some tests run the same file again to inspect later steps, such as steps 4 and 5 of the
 * quarterly CIT file, which are read raw.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

/** Save checks per declaration type, each a good declaration and a refused one, through the runner. */
class SaveCheckTest {

    /**
     * Passes the step's full JSON text as the failure message, so a failing step shows everything
     * it returned.
     */
    private static JSONObject result(JSONArray steps, int i) {
        JSONObject step = steps.getJSONObject(i);
        assertNull(step.get("error"), step.toJSONString());
        return step.getJSONObject("result");
    }

    private static void ok(JSONArray steps, int i) {
        assertEquals("200", result(steps, i).getString("code"));
    }

    /**
     * Compares messages with assertEquals, so the wording must match character for character,
     * punctuation and embedded "\n" included (see step 3 below).
     */
    private static void refused(JSONArray steps, int i, String message) {
        JSONObject r = result(steps, i);
        assertEquals("500", r.getString("code"));
        assertEquals(message, r.getString("message"));
    }

    @Test
    void citQuarterlyOperatorIdAndDynamicRows() {
        JSONArray s = Scenarios.run("import/savecheck_qysds.json");
        ok(s, 0);
        refused(s, 1, "经办人身份证不合法。");
        refused(s, 2, "动态行13行存在相冲突的减免所得税额优惠项目，请重新选择。");
        refused(s, 3, "《A100000》主表第22行分录行残疾人员数量异常\n享受安置残疾人员所支付的工资加计扣除政策，残疾人员数量应大于0");
    }

    @Test
    void citDiscountCellPairing() {
        JSONArray s = Scenarios.run("import/savecheck_qysds.json");
        // Step 4's result is a bare Boolean rather than an object, so it is read directly instead
        // of through result().
        assertEquals(Boolean.TRUE, s.getJSONObject(4).get("result"));
        // Step 5 is expected to throw: its error text is the exception's simple class name, a
        // colon and a space, then the message.
        assertEquals("KDBizException: 存在相冲突的减免所得税额优惠项目，请重新选择。", s.getJSONObject(5).getString("error"));
    }

    @Test
    void citAnnualDraftReductionRate() {
        JSONArray s = Scenarios.run("import/savecheck_draft_qysdsnb.json");
        ok(s, 0);
        refused(s, 1, "民族自治地区减征幅度需在 0%-100% 区间");
    }

    @Test
    void annualPeriodMustBeWholeYear() {
        JSONArray s = Scenarios.run("import/savecheck_qysdsnb_period.json");
        ok(s, 0);
        refused(s, 1, "所属税期必须为整年。");
    }

    @Test
    void cultureFeeZeroDeclarationWithLicenceRefusing() {
        JSONArray s = Scenarios.run("import/savecheck_whsyjsf.json");
        ok(s, 0);
        refused(s, 1, "组织“Org B”许可尚未激活且非核定零申报，保存失败。");
        refused(s, 2, "“税务组织：Org A”文化事业建设费为“核定零申报”，申报表中“主表”的金额全部为0或为空，且“应税服务减除项目清单”为空。");
    }

    @Test
    void iitIncomeAndCostDetail() {
        JSONArray s = Scenarios.run("import/savecheck_iit.json");
        ok(s, 0);
        refused(s, 1, "第1行“备注”列不能为空。");
        refused(s, 2, "所属期起止不在“税务组织：Org A”的“征收品目：工资薪金所得”有效期起止范围内，请检查。");
        // a blank "other" amount is no amount: no remark is asked for
        ok(s, 3);
    }

    @Test
    void thaiVatFilingPatternCopiedIntoUpdateMap() {
        JSONArray s = Scenarios.run("import/savecheck_thavat.json");
        ok(s, 0);
        // The first argument of step 0 is the map the check writes into; "1" under the checkbox
        // key shows the filing pattern was copied there.
        JSONObject update = s.getJSONObject(0).getJSONArray("args").getJSONObject(0);
        assertEquals("1", update.getString("tha_vat_us_bn#tha_vat_us_checkbox_nodefault"));
        refused(s, 1, "请勾选Filing pattern。");
    }

    @Test
    void nonResidentWithholdingLayouts() {
        JSONArray s = Scenarios.run("import/savecheck_kjqysds.json");
        ok(s, 0);
        refused(s, 1, "若申报情况属于“QFII、RQFII等申报企业所得税”，“申报方式”必须等于“法定源泉扣缴”，本次填写不符合规范，请再次确认。");
        refused(s, 2, "请填写核定利润率，请填写两位小数，比如0.67");
    }

    @Test
    void unlistedTypeGetsTheDefaultCheck() {
        JSONArray s = Scenarios.run("import/savecheck_default.json");
        // Step 0 only has to finish without an error; its result is not inspected.
        assertNull(s.getJSONObject(0).get("error"));
        ok(s, 1);
        // getBooleanValue gives false for a missing value, so this passes only on an explicit
        // true.
        assertTrue(s.getJSONObject(2).getBooleanValue("result"));
    }

    @Test
    void propertyAndBehaviourTaxesDuplicateRefused() {
        JSONArray s = Scenarios.run("import/savecheck_ccxws.json");
        ok(s, 0);
        refused(s, 1, "已存在组织为“Org A”、税务机关为“Tax Office One”、所属税期为“2023-01-01至2023-03-31”、税种为“印花税”的相同申报数据。");
        ok(s, 2);
        refused(s, 3, "此组织的印花税为零申报，“计税依据”、“应纳税额”、“减免税额”、“已缴税额”、“应补退税额”必须为零。");
        ok(s, 4);
    }

    /** A zero stamp-duty row 1 is checked on its own amounts, not on row 10's (another tax). */
    @Test
    void propertyAndBehaviourTaxesZeroStampDutyRowOnly() {
        // Uses step 5 of the same scenario file read by the previous test.
        ok(Scenarios.run("import/savecheck_ccxws.json"), 5);
    }

    @Test
    void otherTaxesAndNonTaxRevenueWithLicenceRefusing() {
        JSONArray s = Scenarios.run("import/savecheck_qtsf.json");
        ok(s, 0);
        refused(s, 1, "经办人身份证不合法。");
        refused(s, 2, "组织【Org B】许可尚未激活且非核定零申报，保存失败。");
        refused(s, 3, "征收品目和征收项目不匹配：工会筹备金。");
        ok(s, 4);
        refused(s, 5, "组织【Org B】许可尚未激活且非核定零申报，保存失败。");
    }
}
