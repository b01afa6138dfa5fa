/*
 * Tests the company type for enterprise income tax from one scenario run. The first steps give
 * type codes from the group data. Later steps decide from last year's declared returns, look at
 * branches and groups, and finish with a code lookup. Only returns that have been declared count;
 * a return that is still being edited is ignored.
 */
package kd.taxc.bdtaxr.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.taxc.bdtaxr.common.Scenarios;

/** The enterprise-income-tax company type (DeclareCompanyTypeUtils) from the group data and last year's declared returns. */
class CompanyTypeJobTest {

    @Test
    void companyTypeFollowsGroupAndLastYearsDeclaredReturn() {
        // Each step's result is read as text or as a boolean, depending on the check.
        JSONArray out = Scenarios.run("helpers/company_type.json");
        assertEquals("210", out.getJSONObject(0).getString("result"));
        assertEquals("311", out.getJSONObject(1).getString("result"));
        assertEquals("312", out.getJSONObject(2).getString("result"));
        // The first four steps give the type codes that follow from the group data.
        assertEquals("100", out.getJSONObject(3).getString("result"));
        // small per last year's declared Q1 return; last year's Q2 return is only being edited, so not small
        assertEquals("1", out.getJSONObject(4).getString("result"));
        assertEquals("2", out.getJSONObject(5).getString("result"));
        // a branch is judged by its parent's return; 312 needs nothing while zero declaration is off
        assertTrue(out.getJSONObject(6).getBooleanValue("result"));
        // A branch takes the result of its parent's return. Type 312 needs nothing while zero
        // declaration is off.
        assertTrue(out.getJSONObject(7).getBooleanValue("result"));
        // a group in force only since this February is not below the current year
        assertFalse(out.getJSONObject(8).getBooleanValue("result"));
        // The last step returns a code, WP01.
        assertEquals("WP01", out.getJSONObject(9).getString("result"));
    }
}
