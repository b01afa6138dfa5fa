/*
 * Collects a readable trace of one bill's tax calculation. Each add call stores the line in order
 * and also writes it to the info log with a tax- prefix.
 */
package kd.taxc.bdtaxr.common.refactor.tax.vo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * The text trace of one bill's tax calculation: scenarios found, fields read, conditions met, handler results.
 */
public class BillTaxLogger {
    private static final Log logger = LogFactory.getLog(BillTaxLogger.class);
    private final List<String> lines = new ArrayList<>();

    public void addBusinessScenario(DynamicObject[] scenarios) {
        // Only primary keys are printed, and a null array prints scenarios: null.
        add("scenarios: " + Arrays.toString(scenarios == null ? null : Arrays.stream(scenarios).map(DynamicObject::getPkValue).toArray()));
    }

    public void addFieldsAndDataTypeVo(List<FieldsAndDataTypeVo> fields) {
        add("fields: " + fields);
    }

    public void addQFilter(DynamicObject scenario, boolean matched) {
        add("condition of " + scenario.getPkValue() + (matched ? " met" : " not met"));
    }

    public void addFourPMap(Map<String, ? extends Map<DynamicObject, Map<String, Object>>> fourPMap) {
        // For each handler, counts all config rows and those with a non-null result; three rows
        // with one null result give 3 rows, 2 calculated.
        fourPMap.forEach((handler, rows) -> add(handler + ": " + rows.size() + " rows, "
                + rows.values().stream().filter(v -> v != null).count() + " calculated"));
    }

    private void add(String line) {
        lines.add(line);
        logger.info("tax-" + line);
    }

    public List<String> getLines() {
        // Returns the live list, not a copy.
        return lines;
    }
}
