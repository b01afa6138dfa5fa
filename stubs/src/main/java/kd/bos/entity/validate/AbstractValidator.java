// Stand-in for the host platform: a validator run on the rows of an operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    private final List<ValidationErrorInfo> errors = new ArrayList<>();

    public abstract void validate();

    /** Called by the host before validate(). */
    public void initialize(String operateKey, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.dataEntities = dataEntities;
        errors.clear();
    }

    public String getOperateKey() {
        return operateKey;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public List<ValidationErrorInfo> getErrors() {
        return errors;
    }

    protected void addErrorMessage(ExtendedDataEntity entity, String message) {
        add(entity, message, ErrorLevel.Error);
    }

    protected void addFatalErrorMessage(ExtendedDataEntity entity, String message) {
        add(entity, message, ErrorLevel.FatalError);
    }

    private void add(ExtendedDataEntity entity, String message, ErrorLevel level) {
        String billNo = entity.getDataEntity().containsProperty("billno") ? entity.getDataEntity().getString("billno") : "";
        errors.add(new ValidationErrorInfo(billNo, entity.getBillPkId(), entity.getDataEntityIndex(), 0,
                getClass().getName(), "", message, level));
    }
}
