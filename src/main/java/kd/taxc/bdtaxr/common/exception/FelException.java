/*
 * Unchecked exception for formula evaluation failures, so callers need not declare it; the
 * two-argument constructor keeps the underlying cause.
 */
package kd.taxc.bdtaxr.common.exception;

/**
 * A formula the expression engine could not evaluate.
 */
public class FelException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FelException(String message) {
        super(message);
    }

    public FelException(String message, Throwable cause) {
        super(message, cause);
    }
}
