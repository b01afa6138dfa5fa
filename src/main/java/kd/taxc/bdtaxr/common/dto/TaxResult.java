/*
 * Returns data or a failure message from a helper. success() leaves message null and fail() leaves
 * data null, so callers check isSuccess before reading either. The public constructor allows any
 * combination, including a failure that carries data.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * Answer of the data-service helpers: success flag, data and message.
 */
public class TaxResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private T data;
    private String message;

    public TaxResult(boolean success, T data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public static <T> TaxResult<T> success(T data) {
        return new TaxResult<>(true, data, null);
    }

    public static <T> TaxResult<T> fail(String message) {
        return new TaxResult<>(false, null, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
