/*
 * Results are built through the four static factories. The success ones set the flag to true, the
 * fail ones leave it at its false default, and only fail with an OperationResult fills
 * operationResult. Data and operationResult have no setters, so only the factories set them.
 */
package kd.taxc.bdtaxr.common.vo;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;

/**
 * Outcome of a check or an operation on declarations: success, message, the ids it succeeded
 * for and the operation's own result when one failed.
 */
public class ValidDataResultVo {
    private boolean success;
    private String message;
    private List<Object> data;
    private OperationResult operationResult;

    /**
     * Message, data and operationResult stay null here.
     */
    public static ValidDataResultVo success() {
        ValidDataResultVo vo = new ValidDataResultVo();
        vo.success = true;
        return vo;
    }

    public static ValidDataResultVo success(String message, List<Object> data) {
        ValidDataResultVo vo = success();
        vo.message = message;
        vo.data = data;
        return vo;
    }

    /**
     * Data stays null on failure, so readers of getData() must allow for null.
     */
    public static ValidDataResultVo fail(String message) {
        ValidDataResultVo vo = new ValidDataResultVo();
        vo.message = message;
        return vo;
    }

    public static ValidDataResultVo fail(String message, OperationResult operationResult) {
        ValidDataResultVo vo = fail(message);
        vo.operationResult = operationResult;
        return vo;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Changes only the flag; message, data and operationResult keep what the factory set.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getData() {
        return data;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }
}
