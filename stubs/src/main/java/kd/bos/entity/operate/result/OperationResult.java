// Stand-in for the host platform: the outcome of an operation (errors and the ids written).
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.validate.ValidationErrorInfo;

public class OperationResult {
    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();
    private final List<Object> successPkIds = new ArrayList<>();
    private String message;

    public boolean isSuccess() {
        return allErrorInfo.isEmpty();
    }

    public String getMessage() {
        if (message == null && !allErrorInfo.isEmpty()) {
            return allErrorInfo.stream().map(ValidationErrorInfo::getMessage).collect(Collectors.joining("\n"));
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void addErrorInfo(ValidationErrorInfo info) {
        allErrorInfo.add(info);
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }
}
