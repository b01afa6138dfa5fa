/*
 * Wraps druid's SQL parser for one select. parse must run first, because it stores the query block
 * that every getter reads and fills the alias map. FROM is walked recursively, so each aliased
 * table or subquery, however deep it sits in joins, is recorded as a SqlDataSet under its alias.
 */
package kd.taxc.bdtaxr.common.refactor.formula.parse;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLJoinTableSource;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;

import java.util.HashMap;
import java.util.List;

import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.refactor.formula.service.SqlDataSet;

/**
 * Reads one Msql select (MySQL syntax) with druid: its select list, FROM, WHERE and the data sets
 * named by aliases in FROM (joined tables and subqueries).
 */
public class MetaDataSqlParser {
    private final String sql;
    private final int level;
    private SQLSelectQueryBlock queryBlock;
    private final HashMap<String, SqlDataSet> dataSetAliasHashMap = new HashMap<>();

    /** level: the nesting depth of this select (0 for the outer one). */
    public MetaDataSqlParser(String sql, int level) {
        this.sql = sql;
        this.level = level;
    }

    /** Parses the text and collects the FROM aliases (the flag is accepted for callers; unused). */
    public void parse(boolean deep) {
        SQLStatement st = SQLUtils.parseSingleStatement(sql, DbType.mysql);
        // Anything other than a select with a single query block, such as an update, is refused
        // with KDBizException.
        if (!(st instanceof SQLSelectStatement) || ((SQLSelectStatement) st).getSelect().getQueryBlock() == null) {
            throw new KDBizException("Msql must be one select: " + sql);
        }
        queryBlock = ((SQLSelectStatement) st).getSelect().getQueryBlock();
        collect(queryBlock.getFrom());
    }

    private void collect(SQLTableSource source) {
        // Both sides of a join are walked, so "from x a join y b join z c" registers a, b and c.
        if (source instanceof SQLJoinTableSource) {
            collect(((SQLJoinTableSource) source).getLeft());
            collect(((SQLJoinTableSource) source).getRight());
        } else if (source != null && source.getAlias() != null) {
            dataSetAliasHashMap.put(source.getAlias(), new SqlDataSet(source.getAlias(), source));
        }
    }

    /**
     * Returns the live map held by this parser.
     */
    public HashMap<String, SqlDataSet> getDataSetAliasHashMap() {
        return dataSetAliasHashMap;
    }

    /**
     * Valid only after parse; before it, queryBlock is null.
     */
    public SQLTableSource getFrom() {
        return queryBlock.getFrom();
    }

    public SQLExpr getWhere() {
        return queryBlock.getWhere();
    }

    public List<SQLSelectItem> getSelectList() {
        return queryBlock.getSelectList();
    }

    public SQLSelectQueryBlock getQueryBlock() {
        return queryBlock;
    }

    /**
     * The depth given to the constructor; this class itself does not read it.
     */
    public int getLevel() {
        return level;
    }
}
