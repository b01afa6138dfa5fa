/*
 * Wraps one outcome as a string code, an optional message and optional data. The factories fix the
 * pairing: ok gives code OK with a null message, and fail gives code FAIL with null data. With no
 * setters, fields change only through a constructor. The no-arg constructor leaves code null,
 * which equals neither OK nor FAIL.
 */
package kd.taxc.bdtaxr.common.declare.model.result;

import java.io.Serializable;

/**
 * Outcome of a check or a remote declaration service: a code (OK or FAIL), a message and data.
 */
public class BaseResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Codes are strings, so callers compare them with equals rather than ==.
     */
    public static final String OK = "200";
    public static final String FAIL = "500";

    private String code;
    private String message;
    private T data;

    public BaseResult() {
    }

    public BaseResult(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> BaseResult<T> ok() {
        return new BaseResult<>(OK, null, null);
    }

    public static <T> BaseResult<T> ok(T data) {
        return new BaseResult<>(OK, null, data);
    }

    public static <T> BaseResult<T> fail(String message) {
        return new BaseResult<>(FAIL, message, null);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
