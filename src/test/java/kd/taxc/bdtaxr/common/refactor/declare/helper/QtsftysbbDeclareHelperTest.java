/*
 * Runs the other-taxes rows scenario, import/qtsf_rows.json, through Scenarios.run and checks its
 * steps: steps 0 to 3 by result code and message for the zero-declaration rules, with the licence
 * service refusing, and steps 4 to 7 by the error text of the row checks.
 */
package kd.taxc.bdtaxr.common.refactor.declare.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

/** Zero-declaration and row checks of the other-taxes form, through the runner, with the licence service refusing. */
class QtsftysbbDeclareHelperTest {

    /**
     * Fails with the whole step as text if it has an error; otherwise joins code and message with
     * a space, so a missing message reads "null", as in "200 null".
     */
    private static String code(JSONArray steps, int i) {
        JSONObject step = steps.getJSONObject(i);
        assertNull(step.get("error"), step.toJSONString());
        return step.getJSONObject("result").getString("code") + " " + step.getJSONObject("result").getString("message");
    }

    @Test
    void zeroDeclarationWithLicenceRefusing() {
        // Both tests run the same scenario and read different step ranges of it.
        JSONArray s = Scenarios.run("import/qtsf_rows.json");
        assertEquals("200 null", code(s, 0));
        assertEquals("500 组织【Org B】许可尚未激活且非核定零申报，保存失败。", code(s, 1));
        assertEquals("500 组织【Org A】工会筹备金为零申报，【ynse】的值【12.5】不为零。", code(s, 2));
        assertEquals("200 null", code(s, 3));
    }

    @Test
    void rowChecksOnGoodAndOverlappingRows() {
        JSONArray s = Scenarios.run("import/qtsf_rows.json");
        assertNull(s.getJSONObject(4).get("error"));
        // Errors are recorded as the exception's simple class name, ": ", then its message.
        assertEquals("KDBizException: 按次申报的多行相同征收品目，税款所属期起止范围不能相同。", s.getJSONObject(5).getString("error"));
        assertNull(s.getJSONObject(6).get("error"));
        assertEquals("KDBizException: 申报的“征收品目”不能重复。", s.getJSONObject(7).getString("error"));
    }
}
