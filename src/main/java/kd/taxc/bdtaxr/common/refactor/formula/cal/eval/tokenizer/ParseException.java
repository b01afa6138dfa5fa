/*
 * A checked exception that Parser throws, carrying a message that names the offending text.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cal.eval.tokenizer;

/**
 * An arithmetic expression that cannot be read.
 */
public class ParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }
}
