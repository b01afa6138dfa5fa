package kd.taxc.bdtaxr.common.refactor.declare.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

/** Excel import hooks per declaration type, called through the runner in the order the interface gives. */
class ImportHandlerTest {

    private static JSONObject result(JSONArray steps, int i) {
        JSONObject step = steps.getJSONObject(i);
        assertNull(step.get("error"), step.toJSONString());
        return step.getJSONObject("result");
    }

    private static void accepted(JSONArray steps, int i) {
        assertTrue(result(steps, i).getBooleanValue("success"));
    }

    private static void refused(JSONArray steps, int i, String message) {
        JSONObject r = result(steps, i);
        assertEquals(Boolean.FALSE, r.getBoolean("success"));
        assertEquals(message, r.getString("message"));
    }

    @Test
    void unlistedTypeUsesTheDefaultHandler() {
        JSONArray s = Scenarios.run("import/import_default.json");
        assertNull(s.getJSONObject(0).get("error"));
        accepted(s, 1);
        refused(s, 2, "请确保引入的申报表和选择的模版类型一致。");
        assertEquals(900L, result(s, 3).getLongValue("id"));
        assertEquals("SBB-1", s.getJSONObject(4).getString("result"));
    }

    @Test
    void exportRefundBatchAndExistingReport() {
        JSONArray s = Scenarios.run("import/import_drawback.json");
        accepted(s, 0);
        refused(s, 1, "申报批次不能为空。");
        assertEquals("2", result(s, 2).getString("datatype"));
        assertTrue(s.getJSONObject(3).getString("result").startsWith("TCETR_DECLARE_MAIN"));
    }

    @Test
    void financialStatementsDatesStandardAndDeclaredPeriod() {
        JSONArray s = Scenarios.run("import/import_finance.json");
        accepted(s, 0);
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
        JSONArray s = Scenarios.run("import/import_lat.json");
        refused(s, 2, "当前税务组织不存在项目【P2】，请修改。");
        refused(s, 3, "税款所属期与土地增值税项目【Project One】中维护的缴纳期限不一致，请修改。");
        refused(s, 4, "【Org A】【P1】【2024-04-01】【2024-06-30】的税源表被申报表锁定，不可重新引入。");
        refused(s, 5, "当前税务组织【Org B】未审核或不可用或非纳税主体，无法引入数据。");
        refused(s, 8, "当前税务组织不存在项目【P2】，请修改。");
        refused(s, 10, "当前项目【P3】未审核或不可用，无法引入数据。");
        assertEquals("KDBizException: “房产类型” “房产类型子目” 的组合值与土地增值税项目【Project One】中维护的不一致，请修改。", s.getJSONObject(12).getString("error"));
    }
}
