/*
 * Pairs a built QFilter with the logic that joins it to the next one. The filter is fixed at
 * construction, while setLogic can replace the logic afterwards.
 */
package kd.taxc.bdtaxr.common.refactor.rule.rulecal.filter;

import kd.bos.orm.query.QFilter;

/**
 * A built condition and the logic ("0" and, else or) that joins it to the next one.
 */
public class FilterAssistDto {
    private QFilter qFilter;
    private String logic;

    public FilterAssistDto(QFilter qFilter, String logic) {
        this.qFilter = qFilter;
        this.logic = logic;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
