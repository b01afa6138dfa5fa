/*
 * Runs the expression scenario once and checks each step's result text by its index.
 * CalculateService results come first, then the registered functions, then two invalid expressions
 * whose error text is checked.
 */
package kd.taxc.bdtaxr.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.taxc.bdtaxr.common.Scenarios;

/** CalculateService and FelService as other apps call them. */
class ExpressionTest {
    /**
     * The field is static, so the scenario runs once when the class loads and every test shares
     * the result. An exception there fails all the tests in the class.
     */
    private static final JSONArray steps = Scenarios.run("formula/exprs.json");

    private String result(int i) {
        return steps.getJSONObject(i).getString("result");
    }

    @Test
    void calculateService() {
        assertEquals("7", result(0));
        assertEquals("10", result(1), "a text formula with if( is evaluated");
        assertEquals("9", result(2), "the arithmetic parser");
        assertEquals("true", result(3));
        assertEquals("false", result(4));
        assertEquals("1234.00", result(5), "Decimal field of scale 2");
        assertEquals("5.5", result(6));
    }

    @Test
    void registeredFunctions() {
        assertEquals("b", result(7));
        // The value is parsed as a double because the sum may carry decimals. 3.5 + 1 + 3 + 6.5 =
        // 14.
        assertEquals(14.0, Double.parseDouble(result(8)), "ABS 3.5 + min 1 + max 3 + sum 6.5");
        assertEquals("2", result(9));
        assertEquals("y", result(10));
        assertEquals("true", result(11));
    }

    @Test
    void invalidExpressionReportsItsError() {
        assertTrue(steps.getJSONObject(12).getString("error").startsWith("ParseException"));
        // The Fel error message carries the cell key and the raw expression, here key A1 and
        // expression 1+*2.
        assertEquals("FelException: 公式计算出错，key=A1，exp=1+*2", steps.getJSONObject(13).getString("error"));
    }
}
