/*
 * Parses arithmetic text by recursive descent into a tree of Expression lambdas that is evaluated
 * later. sum handles + and -, product handles * and /, unary handles leading signs, and atom
 * handles numbers and parentheses, each calling the next for its operands. The cursor pos is the
 * only state and only moves forward; parse checks that it reached the end.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cal.eval;

import kd.taxc.bdtaxr.common.refactor.formula.cal.eval.tokenizer.ParseException;

/**
 * Arithmetic expressions: numbers, + - * /, unary signs and parentheses.
 * Parser.parse("(1+2)*3").evaluate() gives 9.0.
 */
public final class Parser {

    /** A parsed expression. */
    public interface Expression {
        double evaluate();
    }

    private final String text;
    private int pos;

    private Parser(String text) {
        this.text = text;
    }

    public static Expression parse(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("empty expression");
        }
        // Whitespace is removed first, so "1 + 2" reads as "1+2". An empty text then fails in atom
        // with "unexpected end".
        Parser p = new Parser(text.replaceAll("\\s", ""));
        Expression e = p.sum();
        // Leftover text is an error: "1)" stops after 1 and fails on ')'.
        if (p.pos != p.text.length()) {
            throw new ParseException("unexpected '" + p.text.charAt(p.pos) + "' at " + p.pos + " in " + text);
        }
        return e;
    }

    private Expression sum() throws ParseException {
        Expression left = product();
        while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
            char op = text.charAt(pos++);
            // The copies are needed because the lambdas may capture only effectively final locals.
            Expression l = left;
            Expression r = product();
            // The loop folds to the left, so "8-3-2" builds (8-3)-2 and gives 3.
            left = op == '+' ? () -> l.evaluate() + r.evaluate() : () -> l.evaluate() - r.evaluate();
        }
        return left;
    }

    private Expression product() throws ParseException {
        Expression left = unary();
        while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
            char op = text.charAt(pos++);
            Expression l = left;
            Expression r = unary();
            // Division follows double rules, so "1/0" evaluates to Infinity rather than failing.
            left = op == '*' ? () -> l.evaluate() * r.evaluate() : () -> l.evaluate() / r.evaluate();
        }
        return left;
    }

    private Expression unary() throws ParseException {
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
            boolean neg = text.charAt(pos++) == '-';
            Expression e = unary();
            // Signs nest and bind tighter than * and /, so "--2" is 2 and "-2*3" is (-2)*3.
            return neg ? () -> -e.evaluate() : e;
        }
        return atom();
    }

    private Expression atom() throws ParseException {
        if (pos < text.length() && text.charAt(pos) == '(') {
            pos++;
            Expression e = sum();
            if (pos >= text.length() || text.charAt(pos) != ')') {
                throw new ParseException("missing ')' in " + text);
            }
            pos++;
            return e;
        }
        int start = pos;
        // Digits and dots are taken greedily, so "1.2.3" passes this scan and then fails in
        // parseDouble as a bad number.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new ParseException((pos < text.length() ? "unexpected '" + text.charAt(pos) + "'" : "unexpected end") + " in " + text);
        }
        try {
            double v = Double.parseDouble(text.substring(start, pos));
            return () -> v;
        } catch (NumberFormatException e) {
            throw new ParseException("bad number " + text.substring(start, pos));
        }
    }
}
