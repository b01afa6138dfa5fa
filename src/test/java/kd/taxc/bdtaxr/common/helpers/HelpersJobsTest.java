/*
 * Tests the helper-layer jobs, each from its own scenario file through the runner. The steps
 * record operation results, the rows written, the messages sent and the view's state. Refusals are
 * read from the "allErrorInfo" list of the operation result. A refused save must send nothing, and
 * a check on one row must not stop the other rows from being checked.
 */
package kd.taxc.bdtaxr.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

/** The jobs of the helper layer, each run from its scenario through the runner. */
class HelpersJobsTest {

    /**
     * Returns the message of the first error. A step without "allErrorInfo" throws
     * NullPointerException here instead of failing an assertion.
     */
    private static String firstError(JSONObject step) {
        return step.getJSONObject("result").getJSONArray("allErrorInfo").getJSONObject(0).getString("message");
    }

    @Test
    void accrualSaveNeedsATaxpayerAndSendsTheMessages() {
        JSONArray out = Scenarios.run("helpers/accrual_operate.json");
        // not a taxpayer, and tax main data not audited: refused
        assertEquals("当前税务组织未审核或不可用或非纳税主体。", firstError(out.getJSONObject(0)));
        assertEquals("当前税务组织未审核或不可用或非纳税主体。", firstError(out.getJSONObject(1)));
        // Step 0 has no "sent" entry, so a refused save sends no message.
        assertNull(out.getJSONObject(0).get("sent"));
        JSONObject saved = out.getJSONObject(2);
        assertTrue(saved.getJSONObject("result").getBooleanValue("success"));
        assertEquals(1, saved.getJSONArray("sent").size());
        assertEquals("JT-003", saved.getJSONArray("sent").getJSONObject(0).getJSONObject("message").getString("billno"));
        // On audit, messages go to two queues in order, accrual first and oversea second, and the
        // second one carries the event "audit".
        JSONArray audit = out.getJSONObject(3).getJSONArray("sent");
        assertEquals("taxc.bdtaxr.accrual", audit.getJSONObject(0).getString("queue"));
        assertEquals("taxc.bdtaxr.oversea", audit.getJSONObject(1).getString("queue"));
        assertEquals("audit", audit.getJSONObject(1).getJSONObject("message").getString("event"));
    }

    @Test
    void sourceDimensionValidatorChecksOrgAndDimension() {
        JSONArray out = Scenarios.run("helpers/source_dimension_validator.json");
        // The first three steps each break one rule: the account org is missing when dimensions
        // are on, the orgs do not match, and the dimension does not match its value.
        assertEquals("计提方案分维度计提已打开，核算组织为必录字段。", firstError(out.getJSONObject(0)));
        assertEquals("税务组织与核算组织不匹配，请重新填写。", firstError(out.getJSONObject(1)));
        assertEquals("业务维度与业务维度值不匹配，请重新填写。", firstError(out.getJSONObject(2)));
        JSONObject good = out.getJSONObject(3);
        assertTrue(good.getJSONObject("result").getBooleanValue("success"));
        assertEquals("P1", good.getJSONArray("written").getJSONObject(0).getJSONObject("row").getString("bizdimensionid"));
        // each row is checked: the rows after a refused one are refused too, and only the row with no org is saved
        JSONArray errors = out.getJSONObject(4).getJSONObject("result").getJSONArray("allErrorInfo");
        // The entry at index 1 belongs to the row at index 2. Checking goes on past a refused row,
        // and each refusal keeps its row index.
        assertEquals(2, errors.getJSONObject(1).getIntValue("dataEntityIndex"));
        assertEquals("计提方案分维度计提已打开，核算组织为必录字段。", errors.getJSONObject(1).getString("message"));
        assertEquals("No org", out.getJSONObject(4).getJSONArray("written").getJSONObject(0).getJSONObject("row").getString("bizdimensionname"));
        // Of the rows in step 4, only the row with no org is written.
        assertEquals(1, out.getJSONObject(4).getJSONArray("written").size());
    }

    @Test
    void provisionDimensionBillDefaultsFiltersAndPicks() {
        JSONObject form = Scenarios.run("helpers/provision_dimension_bill.json").getJSONObject(0).getJSONObject("result");
        JSONObject data = form.getJSONObject("data");
        assertEquals(200L, data.getJSONObject("accountorg").getLongValue("id"));
        assertEquals("bd_project", data.getJSONObject("bizdimensiontype").getString("id"));
        assertEquals("Project One", data.getString("bizdimensionname"));
        assertEquals("P1", data.getString("bizdimensionid"));
        JSONArray actions = form.getJSONObject("view").getJSONArray("actions");
        // The pick list filters use the default ids: the account org 200 and the dimension P1 as a
        // quoted string.
        assertEquals("id in (200)", actions.getJSONObject(0).getJSONArray("filters").getString(0));
        assertEquals("id in ('P1')", actions.getJSONObject(1).getJSONArray("filters").getString(0));
        // Closing the dimension picker calls back with bizdimensionname, and the account org is
        // made mandatory.
        assertEquals("bizdimensionname", actions.getJSONObject(1).getString("closeCallBack"));
        assertTrue(form.getJSONObject("view").getJSONObject("mustInput").getBooleanValue("accountorg"));
    }

    @Test
    void licenceRefusalShowsAndPutsTheOrgBack() {
        JSONArray out = Scenarios.run("helpers/license_check.json");
        JSONObject batch = out.getJSONObject(0).getJSONObject("result");
        // The batch check returns a result per org id, and here both 100 and 101 are true.
        assertTrue(batch.getBooleanValue("100") && batch.getBooleanValue("101"));
        // true only once the unlicensed orgs' names were shown on the view
        assertTrue(out.getJSONObject(1).getBooleanValue("result"));
        JSONObject chosen = out.getJSONObject(2).getJSONObject("result");
        // A refused org is cleared from the bill, and a confirm dialog tells the user why.
        assertNull(chosen.getJSONObject("data").get("org"));
        assertEquals("showConfirm", chosen.getJSONObject("view").getJSONArray("actions").getJSONObject(0).getString("action"));
        // a loaded bill's unlicensed org is cleared before binding
        assertNull(out.getJSONObject(3).getJSONObject("result").getJSONObject("data").get("org"));
    }

    @Test
    void exchangeRateByLogic() {
        JSONArray out = Scenarios.run("helpers/exrate.json");
        // BigDecimal compareTo checks the rate, so scale does not matter.
        assertEquals(0, new BigDecimal("7.1").compareTo(out.getJSONObject(0).getBigDecimal("result")));
        // the disabled rate of 28 Feb is not read
        assertEquals(0, new BigDecimal("0.16").compareTo(out.getJSONObject(1).getBigDecimal("result")));
        assertEquals(0, new BigDecimal("7.25").compareTo(out.getJSONObject(2).getBigDecimal("result")));
        // When no rate applies the result is zero, not null.
        assertEquals(0, BigDecimal.ZERO.compareTo(out.getJSONObject(3).getBigDecimal("result")));
    }

    @Test
    void taxSourceSaveAndDeleteThroughTheMapping() {
        JSONArray out = Scenarios.run("helpers/tax_source.json");
        JSONArray saved = out.getJSONObject(1).getJSONArray("written");
        // The two written rows have sbbid 0 and 900.
        assertEquals(0L, saved.getJSONObject(0).getJSONObject("row").getLongValue("sbbid"));
        assertEquals(900L, saved.getJSONObject(1).getJSONObject("row").getLongValue("sbbid"));
        assertEquals("[1,2]", out.getJSONObject(2).getString("result"));
        // The same query returns [1,2] and then [], once the sources are removed.
        assertEquals("[]", out.getJSONObject(4).getString("result"));
        // temporary delete: the excluded source keeps its mapping, the delete by relation number removes it
        assertTrue(out.getJSONObject(6).getJSONArray("written").isEmpty());
        // The delete by relation number writes to the mapping entity. The temporary delete in step
        // 6 writes nothing.
        assertEquals("bdtaxr_source_mapping", out.getJSONObject(7).getJSONArray("written").getJSONObject(0).getString("entity"));
    }

    @Test
    void incomeTaxItemMustBeOnTheCardForThePeriod() {
        JSONArray out = Scenarios.run("helpers/tiit_zspm.json");
        // The code is "200" on success. A failure is told apart by the start or the content of its
        // message.
        assertEquals("200", out.getJSONObject(0).getJSONObject("result").getString("code"));
        assertTrue(out.getJSONObject(1).getJSONObject("result").getString("message").contains("尚未维护"));
        assertTrue(out.getJSONObject(2).getJSONObject("result").getString("message").startsWith("所属期起止不在"));
        assertTrue(out.getJSONObject(3).getJSONObject("result").getString("message").startsWith("获取纳税主体信息失败"));
        assertEquals("200", out.getJSONObject(4).getJSONObject("result").getString("code"));
        // Step 5 fails with the same out-of-period message as step 2.
        assertTrue(out.getJSONObject(5).getJSONObject("result").getString("message").startsWith("所属期起止不在"));
    }

    @Test
    void appParametersAndTheLicenceWithoutZeroDeclare() {
        // Each step returns a boolean that is compared directly.
        JSONArray out = Scenarios.run("helpers/app_params.json");
        assertTrue(out.getJSONObject(0).getBooleanValue("result"));
        assertFalse(out.getJSONObject(1).getBooleanValue("result"));
        assertTrue(out.getJSONObject(2).getBooleanValue("result"));
        assertTrue(out.getJSONObject(3).getBooleanValue("result"));
        // audit needed for a listed type while importisaudit is off; a saved parameter is read back
        assertTrue(out.getJSONObject(4).getBooleanValue("result"));
        assertFalse(out.getJSONObject(5).getBooleanValue("result"));
        assertTrue(out.getJSONObject(7).getBooleanValue("result"));
    }

    @Test
    void adminDivisionLevels() {
        // The division steps return a boolean for the level and a text code path with dot
        // separators.
        JSONArray out = Scenarios.run("helpers/admin_division.json");
        assertTrue(out.getJSONObject(0).getBooleanValue("result"));
        assertFalse(out.getJSONObject(1).getBooleanValue("result"));
        assertEquals("CQ.CQ01.CQ0101", out.getJSONObject(2).getString("result"));
        assertTrue(out.getJSONObject(3).getBooleanValue("result"));
        // This step's result is a single space, not an empty string.
        assertEquals(" ", out.getJSONObject(4).getString("result"));
    }

    @Test
    void orgChangeRecordsInRangeAndInForce() {
        JSONArray out = Scenarios.run("helpers/org_change_record.json");
        // One change record falls within the range. Steps 1 and 2 give the taxpayer type in force
        // on two different dates.
        assertEquals(1, out.getJSONObject(0).getJSONArray("result").size());
        assertEquals("xgmnsr", out.getJSONObject(1).getJSONObject("result").getString("taxpayertype"));
        assertEquals("ybnsr", out.getJSONObject(2).getJSONObject("result").getString("taxpayertype"));
    }
}
