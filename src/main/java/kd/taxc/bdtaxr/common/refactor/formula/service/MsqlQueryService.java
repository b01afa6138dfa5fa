/*
 * Turns an Msql select into an ORM query. MetaDataSqlParser reads the text, toFilter converts
 * WHERE into a QFilter tree, and the select items decide which fields QueryServiceHelper loads.
 * row then builds each result from the loaded DynamicObjects or, for aggregates, from aggregate
 * over all of them. Unsupported shapes throw KDBizException, which queryWithLog turns into a
 * failed result with logs; the class keeps no state between calls.
 */
package kd.taxc.bdtaxr.common.refactor.formula.service;

import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.expr.SQLAggregateExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOpExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOperator;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLInListExpr;
import com.alibaba.druid.sql.ast.expr.SQLNullExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.expr.SQLValuableExpr;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.parse.MetaDataSqlParser;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Runs an Msql text (the body of an M formula) on the entities through the ORM. Supported: one
 * entity in FROM (dotted property paths allowed), WHERE with = <> != > >= < <= like, in, is
 * [not] null, and/or; select items that are fields or sum/count/max/min/avg of a field, with
 * optional aliases. An aggregate select gives one row. A row with one column is its value, a row
 * with more is a map column -> value.
 */
public class MsqlQueryService {

    public MsqlQueryService() {
    }

    public List<Object> query(String msql) {
        MetaDataSqlParser parser = new MetaDataSqlParser(msql, 0);
        parser.parse(false);
        // Joins and subqueries are refused. The FROM must be a plain table, and its name is used
        // as the entity.
        if (!(parser.getFrom() instanceof SQLExprTableSource)) {
            throw new KDBizException("Msql FROM must name one entity: " + msql);
        }
        String entity = ((SQLExprTableSource) parser.getFrom()).getTableName();
        List<QFilter> filters = new ArrayList<>();
        if (parser.getWhere() != null) {
            // The whole WHERE becomes one filter, or none when it is absent.
            filters.add(toFilter(parser.getWhere()));
        }
        List<SQLSelectItem> items = parser.getSelectList();
        Set<String> fields = new LinkedHashSet<>();
        boolean aggregate = false;
        for (SQLSelectItem item : items) {
            SQLExpr e = item.getExpr();
            if (e instanceof SQLAggregateExpr) {
                aggregate = true;
                List<SQLExpr> args = ((SQLAggregateExpr) e).getArguments();
                // count(*) needs no field; other aggregates load their argument field.
                if (!args.isEmpty() && !"*".equals(args.get(0).toString())) {
                    fields.add(name(args.get(0)));
                }
            } else {
                fields.add(name(e));
            }
        }
        // id is always loaded, and the set ignores it if it was already selected.
        fields.add("id");
        List<DynamicObject> rows = QueryServiceHelper.query(entity, String.join(",", fields), filters.toArray(new QFilter[0]));
        List<Object> result = new ArrayList<>();
        // Any aggregate item turns the result into a single row computed over all loaded rows.
        if (aggregate) {
            result.add(row(items, null, rows));
        } else {
            for (DynamicObject r : rows) {
                result.add(row(items, r, null));
            }
        }
        return result;
    }

    /** {success, datas, logs}; a failure is logged, not thrown. */
    public Map<String, Object> queryWithLog(String msql) {
        Map<String, Object> map = new HashMap<>(4);
        List<String> logs = new ArrayList<>();
        // The log starts with the text itself; on failure the stack trace follows it.
        logs.add("Msql: " + msql);
        try {
            List<Object> datas = query(msql);
            map.put("datas", datas);
            map.put("success", Boolean.TRUE);
        } catch (Exception e) {
            logs.add(StringUtil.getStackTraceMessage(e));
            map.put("datas", new ArrayList<>());
            map.put("success", Boolean.FALSE);
        }
        map.put("logs", logs);
        return map;
    }

    private Object row(List<SQLSelectItem> items, DynamicObject r, List<DynamicObject> rows) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (SQLSelectItem item : items) {
            SQLExpr e = item.getExpr();
            // The label is the alias, or else the expression text, such as sum(amount).
            String label = item.getAlias() != null ? item.getAlias() : e.toString();
            // For plain rows the field is read first with dots turned into underscores, so
            // org.name is read as org_name, falling back to the name as written.
            map.put(label, rows == null ? r.get(name(e).replace('.', '_')) != null ? r.get(name(e).replace('.', '_')) : r.get(name(e)) : aggregate((SQLAggregateExpr) e, rows));
        }
        // One column gives its bare value, so "select amount" yields a list of amounts while
        // "select a, b" yields a list of maps.
        return map.size() == 1 ? map.values().iterator().next() : map;
    }

    private Object aggregate(SQLAggregateExpr e, List<DynamicObject> rows) {
        // Lower-casing makes SUM and sum behave alike.
        String fn = e.getMethodName().toLowerCase();
        List<SQLExpr> args = e.getArguments();
        if ("count".equals(fn)) {
            // count counts the loaded rows whatever its argument, rows with nulls included.
            return new BigDecimal(rows.size());
        }
        String f = name(args.get(0));
        BigDecimal acc = null;
        int n = 0;
        for (DynamicObject r : rows) {
            Object v = r.get(f.replace('.', '_')) != null ? r.get(f.replace('.', '_')) : r.get(f);
            // Null or empty values are skipped, and n counts only the values used.
            if (v == null || String.valueOf(v).isEmpty()) {
                continue;
            }
            BigDecimal b = new BigDecimal(String.valueOf(v));
            n++;
            if (acc == null) {
                acc = b;
            } else if ("max".equals(fn)) {
                acc = acc.max(b);
            } else if ("min".equals(fn)) {
                acc = acc.min(b);
            } else {
                // Every function other than max and min accumulates a sum, which avg later
                // divides.
                acc = acc.add(b);
            }
        }
        if ("avg".equals(fn) && acc != null) {
            // Uses ten decimals, half up, so the values 1, 2 and 2 give 5/3 = 1.6666666667.
            acc = acc.divide(new BigDecimal(n), 10, BigDecimal.ROUND_HALF_UP);
        }
        // sum with no usable values gives 0, while max, min and avg give null.
        return "sum".equals(fn) && acc == null ? BigDecimal.ZERO : acc;
    }

    private static String name(SQLExpr e) {
        // Only identifiers and dotted properties name fields; literals and function calls throw.
        if (e instanceof SQLPropertyExpr || e instanceof SQLIdentifierExpr) {
            return e.toString();
        }
        throw new KDBizException("Msql: unsupported expression " + e);
    }

    private static QFilter toFilter(SQLExpr e) {
        if (e instanceof SQLInListExpr) {
            SQLInListExpr in = (SQLInListExpr) e;
            List<Object> values = new ArrayList<>();
            for (SQLExpr v : in.getTargetList()) {
                values.add(value(v));
            }
            // NOT IN maps to "not in", as in x not in (1, 2).
            return new QFilter(name(in.getExpr()), in.isNot() ? "not in" : "in", values);
        }
        if (!(e instanceof SQLBinaryOpExpr)) {
            throw new KDBizException("Msql: unsupported condition " + e);
        }
        SQLBinaryOpExpr b = (SQLBinaryOpExpr) e;
        SQLBinaryOperator op = b.getOperator();
        if (op == SQLBinaryOperator.BooleanAnd) {
            // and and or recurse into both sides, so a nested condition such as a = 1 and (b = 2
            // or c = 3) keeps its grouping.
            return toFilter(b.getLeft()).and(toFilter(b.getRight()));
        }
        if (op == SQLBinaryOperator.BooleanOr) {
            return toFilter(b.getLeft()).or(toFilter(b.getRight()));
        }
        if (op == SQLBinaryOperator.Is || op == SQLBinaryOperator.IsNot) {
            // IS and IS NOT are accepted only against NULL. Otherwise they reach the switch below
            // and throw as unsupported.
            if (b.getRight() instanceof SQLNullExpr) {
                return op == SQLBinaryOperator.Is ? QFilter.isNull(name(b.getLeft())) : QFilter.isNotNull(name(b.getLeft()));
            }
        }
        String cp;
        switch (op) {
            case Equality: cp = "="; break;
            case NotEqual:
            // <> and != both become "!=".
            case LessThanOrGreater: cp = "!="; break;
            case GreaterThan: cp = ">"; break;
            case GreaterThanOrEqual: cp = ">="; break;
            case LessThan: cp = "<"; break;
            case LessThanOrEqual: cp = "<="; break;
            case Like: cp = "like"; break;
            case NotLike: cp = "not like"; break;
            default: throw new KDBizException("Msql: unsupported operator " + op.name);
        }
        // The right side must be a literal, so comparing two columns throws in value.
        return new QFilter(name(b.getLeft()), cp, value(b.getRight()));
    }

    private static Object value(SQLExpr e) {
        if (e instanceof SQLValuableExpr) {
            Object v = ((SQLValuableExpr) e).getValue();
            // Integers and other non-BigDecimal numbers become BigDecimal, so 100 becomes
            // BigDecimal 100. Strings pass through as they are.
            return v instanceof Number && !(v instanceof BigDecimal) ? new BigDecimal(v.toString()) : v;
        }
        throw new KDBizException("Msql: unsupported value " + e);
    }
}
