/*
 * Checks a SQL query and returns readable warnings instead of throwing. check lowercases and
 * parses the SQL with MetaDataSqlParser, keeps the parser and a single-table flag as instance
 * state, and for multi-source queries walks the select list and the WHERE tree. Along the way,
 * containSqlDataSet reports qualified columns whose alias has no data set. isTable, fed by
 * getDataSet, suggests a subquery when a filtered column belongs to a plain table. Each check call
 * replaces the instance state, so concurrent calls on one instance share it.
 */
package kd.taxc.bdtaxr.common.refactor.formula.service;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOpExpr;
import com.alibaba.druid.sql.ast.expr.SQLInListExpr;
import com.alibaba.druid.sql.ast.expr.SQLInSubQueryExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.refactor.formula.parse.MetaDataSqlParser;
import kd.taxc.bdtaxr.common.refactor.formula.utils.MsqlQueryUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * sql 检测服务
 */
public class MsqlCheckService {

    /**
     * Parser from the most recent check call; each call replaces it.
     */
    private MetaDataSqlParser parser;

    /**
     * 单表查询
     */
    private boolean isSingleTable = false;

    /**
     * 检测sql，解析sql，对sql进行优化检测
     *
     * @param sql
     * @return
     */
    public List<String> check(String sql) {
        // 优化建议、如果未报错则给出sql 一些优化建议
        List<String> warnMsgs = new ArrayList<>(4);
        try {
            // The SQL is lowercased before parsing, so the alias lookups below compare lowercase
            // names.
            this.parser = new MetaDataSqlParser(MsqlQueryUtil.toLowerSql(sql), 0);
            this.parser.parse(false);

            // A query counts as single-table when the parser recorded no data set aliases and its
            // FROM is a plain table reference; such queries get no warnings.
            isSingleTable = parser.getDataSetAliasHashMap().size() == 0 && parser.getFrom() instanceof SQLExprTableSource;
            final HashMap<String, SqlDataSet> dataSetAliasHashMap = parser.getDataSetAliasHashMap();
            // 如果为单表查询、则不报告信息
            if (!isSingleTable) {
                // 检测查询字段
                checkSelect(parser, warnMsgs);
                // 检测 where 条件
                checkWhere(parser.getWhere(), dataSetAliasHashMap, warnMsgs);
            }
        } catch (Throwable e) {
            // Any failure, including a parse error, becomes a warning that holds its stack trace,
            // so callers always get a list back.
            warnMsgs.add(StringUtil.getStackTraceMessage(e));
        }

        return warnMsgs;
    }

    private void checkSelect(final MetaDataSqlParser metaDataSqlParser, List<String> warnMsgs) {
        // Select items are checked only for unknown aliases in alias.column form; they never
        // trigger the subquery hint.
        for (SQLSelectItem sqlSelectItem : metaDataSqlParser.getSelectList()) {
            containSqlDataSet(sqlSelectItem.getExpr(), metaDataSqlParser.getDataSetAliasHashMap(), warnMsgs);
        }
    }

    /**
     * @param where
     * @param tableAliasHashMap
     * @param warnMsgs
     */
    private void checkWhere(SQLExpr where, HashMap<String, SqlDataSet> tableAliasHashMap, List<String> warnMsgs) {
        // Recurses through binary nodes; a leaf operand in alias.column form with a known alias is
        // passed to isTable.
        if (where instanceof SQLBinaryOpExpr) {
           final SQLExpr left = ((SQLBinaryOpExpr)where).getLeft();
           final SQLExpr right = ((SQLBinaryOpExpr)where).getRight();
            if (left instanceof SQLBinaryOpExpr || left instanceof SQLInListExpr || left instanceof SQLInSubQueryExpr) {
                checkWhere(left, tableAliasHashMap, warnMsgs);
            } else {
                if (containSqlDataSet(left, tableAliasHashMap, warnMsgs)) {
                    isTable(left, getDataSet(left, tableAliasHashMap), warnMsgs);
                }
            }
            // The right side recurses only into binary and IN-list nodes; any other node,
            // including an IN-subquery, is checked as a leaf.
            if (right instanceof SQLBinaryOpExpr || right instanceof SQLInListExpr) {
                checkWhere(right, tableAliasHashMap, warnMsgs);
            } else {
                if (containSqlDataSet(right, tableAliasHashMap, warnMsgs)) {
                    isTable(right, getDataSet(right, tableAliasHashMap), warnMsgs);
                }
            }

        } else if (where instanceof SQLInSubQueryExpr || where instanceof SQLInListExpr) {
             // For IN forms only the tested expression before IN is checked, not the list values
             // or the subquery.
             final SQLExpr expr = where instanceof SQLInSubQueryExpr ? ((SQLInSubQueryExpr) where).getExpr() : ((SQLInListExpr) where).getExpr() ;
            if (containSqlDataSet(expr, tableAliasHashMap, warnMsgs)) {
                isTable(expr, getDataSet(expr, tableAliasHashMap), warnMsgs);
            }
        }

    }

    /**
     * 过滤条件所属数据集为实体表时，提示使用子查询
     * @param sqlExpr
     * @param dataSet
     * @param warnMsgs
     */
    private void isTable(SQLExpr sqlExpr, SqlDataSet dataSet, List<String> warnMsgs) {

        // The hint fires only when the data set's parent source is a plain table rather than a
        // subquery. For t.a = 1 where alias t names a physical table, the message quotes the whole
        // condition through the expression's parent, followed by the table.
        SQLTableSource parentTableSource = null != dataSet ? dataSet.getParentTableSource() : null;
        if ( parentTableSource instanceof SQLExprTableSource) {
            warnMsgs.add(String.format(ResManager.loadKDString("当查询的表包含过滤条件时，强烈推荐使用子查询，将过滤条件提前过滤。 过滤条件: %1$s，表: %2$s。", "MsqlCheckService_0", "taxc-bdtaxr-common",
                            new Object[0]),SQLUtils.toMySqlString(sqlExpr.getParent()), parentTableSource));

        }
    }


    /**
     * 获取表达式别名对应的数据集
     * @param sqlExpr
     * @param tableAliasHashMap
     * @return
     */
    private SqlDataSet getDataSet(SQLExpr sqlExpr, HashMap<String, SqlDataSet> tableAliasHashMap) {
        // Only alias.column expressions resolve; the owner name, such as t in t.a, is the lookup
        // key.
        if (sqlExpr instanceof SQLPropertyExpr) {
            String ownernName = ((SQLPropertyExpr) sqlExpr).getOwnernName();
            return tableAliasHashMap.get(ownernName);
        }
        return null;
    }

    /**
     * 判断表达式别名是否存在对应数据集，不存在时记录语法错误
     */
    private boolean containSqlDataSet(SQLExpr sqlExpr, HashMap<String, SqlDataSet> tableAliasHashMap, List<String> warnMsgs) {
        // Unqualified columns and other expressions return false without a warning.
        if (sqlExpr instanceof SQLPropertyExpr) {
            final String ownernName = ((SQLPropertyExpr) sqlExpr).getOwnernName();
            final SqlDataSet sqlDataSet = tableAliasHashMap.get(ownernName);
            if (sqlDataSet == null) {
                warnMsgs.add(String.format(ResManager.loadKDString("语法错误 ，别名[%s]不存在。", "MsqlCheckService_1", "taxc-bdtaxr-common",
                    new Object[0]), ownernName));
            }
            return sqlDataSet != null;
        }
        return false;
    }

}
