/*
 * Pairs an alias from an Msql FROM clause with the druid SQLTableSource it names. Both values are
 * fixed in the constructor and only read afterwards, and neither is checked, so either may be
 * null.
 */
package kd.taxc.bdtaxr.common.refactor.formula.service;

import com.alibaba.druid.sql.ast.statement.SQLTableSource;

/**
 * A data set named by an alias in an Msql FROM: a table or a subquery.
 */
public class SqlDataSet {
    private final String alias;
    private final SQLTableSource parentTableSource;

    public SqlDataSet(String alias, SQLTableSource parentTableSource) {
        this.alias = alias;
        this.parentTableSource = parentTableSource;
    }

    public String getAlias() {
        return alias;
    }

    /** The table source the alias names. */
    public SQLTableSource getParentTableSource() {
        return parentTableSource;
    }
}
