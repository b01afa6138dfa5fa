// Stand-in for the host platform: evaluates filter texts (QFilter.toString(), DataSet filters) on a row.
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** A small recursive-descent parser for: and/or/not, ( ), = == != <> > < >= <=, [not] like, [not] in (..), is [not] null. */
public final class Expr {
    private final List<String> tokens = new ArrayList<>();
    private int pos;
    private final Function<String, List<Object>> field;
    private final Map<String, Object> params;

    private Expr(String text, Function<String, List<Object>> field, Map<String, Object> params) {
        this.field = field;
        this.params = params == null ? Collections.emptyMap() : params;
        tokenize(text);
    }

    /** True when the text holds for the row whose values field() gives (a list: an entry path gives several). */
    public static boolean test(String text, Function<String, List<Object>> field, Map<String, Object> params) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        Expr e = new Expr(text, field, params);
        boolean r = e.or();
        if (e.pos < e.tokens.size()) {
            throw new IllegalArgumentException("cannot read filter near '" + e.tokens.get(e.pos) + "': " + text);
        }
        return r;
    }

    private void tokenize(String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder("'");
                i++;
                while (i < s.length()) {
                    if (s.charAt(i) == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                        sb.append('\'');
                        i += 2;
                    } else if (s.charAt(i) == '\'') {
                        i++;
                        break;
                    } else {
                        sb.append(s.charAt(i++));
                    }
                }
                tokens.add(sb.toString());
            } else if ("()=,".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
                if (c == '=' && i < s.length() && s.charAt(i) == '=') {
                    i++;
                }
            } else if ("!<>".indexOf(c) >= 0) {
                int j = i + 1;
                if (j < s.length() && (s.charAt(j) == '=' || (c == '<' && s.charAt(j) == '>'))) {
                    j++;
                }
                tokens.add(s.substring(i, j));
                i = j;
            } else {
                int j = i;
                while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "()=,!<>'".indexOf(s.charAt(j)) < 0) {
                    j++;
                }
                tokens.add(s.substring(i, j));
                i = j;
            }
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean accept(String word) {
        if (peek().equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean or() {
        boolean r = and();
        while (accept("or")) {
            r = and() | r;
        }
        return r;
    }

    private boolean and() {
        boolean r = not();
        while (accept("and")) {
            r = not() & r;
        }
        return r;
    }

    private boolean not() {
        if (accept("not")) {
            return !not();
        }
        if (peek().equals("(") && isGroup()) {
            pos++;
            boolean r = or();
            accept(")");
            return r;
        }
        return compare();
    }

    /** A "(" that opens a condition group and not a value list. */
    private boolean isGroup() {
        return true;
    }

    private boolean compare() {
        List<Object> left = operand();
        if (accept("is")) {
            boolean neg = accept("not");
            accept("null");
            boolean anyNull = left.isEmpty() || left.stream().anyMatch(Expr::isEmpty);
            return neg != anyNull;
        }
        boolean neg = accept("not");
        if (accept("in")) {
            accept("(");
            List<Object> values = new ArrayList<>();
            while (!peek().equals(")") && pos < tokens.size()) {
                values.addAll(operand());
                accept(",");
            }
            accept(")");
            boolean hit = left.stream().anyMatch(l -> values.stream().anyMatch(v -> Values.compare(l, v) == 0));
            return neg != hit;
        }
        if (accept("like")) {
            List<Object> right = operand();
            boolean hit = left.stream().anyMatch(l -> right.stream().anyMatch(r -> Values.like(l, r)));
            return neg != hit;
        }
        String op = peek();
        if (!("=".equals(op) || "!=".equals(op) || "<>".equals(op) || ">".equals(op) || "<".equals(op) || ">=".equals(op) || "<=".equals(op))) {
            // a lone value: true when it is truthy
            return left.stream().anyMatch(v -> Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).doubleValue() != 0));
        }
        pos++;
        List<Object> right = operand();
        for (Object l : left) {
            for (Object r : right) {
                if (Values.test(l, op, r)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Object> operand() {
        String t = tokens.get(pos++);
        if (t.startsWith("'")) {
            return Collections.singletonList(t.substring(1));
        }
        if (t.equalsIgnoreCase("null")) {
            return Collections.singletonList(null);
        }
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) {
            return Collections.singletonList(Boolean.valueOf(t.toLowerCase()));
        }
        if (t.matches("-?\\d+(\\.\\d+)?")) {
            return Collections.singletonList(new BigDecimal(t));
        }
        String key = t.startsWith("@") || t.startsWith(":") ? t.substring(1) : t;
        if (params.containsKey(key)) {
            Object v = params.get(key);
            return v instanceof java.util.Collection ? new ArrayList<>((java.util.Collection<?>) v) : Collections.singletonList(v);
        }
        return field.apply(t);
    }

    static boolean isEmpty(Object v) {
        return Values.isEmpty(v);
    }
}
