/*
 * Plain serializable bean for one saved condition row. It does no checks and holds whatever was
 * set; rows are read in order, with their brackets and logic, to form a rule's condition.
 */
package kd.taxc.bdtaxr.common.refactor.rule.rulecal.filter;

import java.io.Serializable;
import java.util.List;

/**
 * One saved condition row of a rule's data source: field, operator, values, brackets and logic.
 */
public class FilterDto implements Serializable {
    /**
     * Fixed at 1, so serialized rows stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;
    private String dataSourceNumber;
    private String leftBracket;
    private String fieldNumber;
    /**
     * conditonNumber holds the operator of the row.
     */
    private String conditonNumber;
    /**
     * The list is stored as given, not copied, so later changes made by the caller show through.
     */
    private List<Object> value;
    private String rightBracket;
    /** "0" joins the next row with and; anything else with or. */
    private String logic;

    public String getDataSourceNumber() {
        return dataSourceNumber;
    }

    public void setDataSourceNumber(String dataSourceNumber) {
        this.dataSourceNumber = dataSourceNumber;
    }

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getConditonNumber() {
        return conditonNumber;
    }

    public void setConditonNumber(String conditonNumber) {
        this.conditonNumber = conditonNumber;
    }

    public List<Object> getValue() {
        return value;
    }

    public void setValue(List<Object> value) {
        this.value = value;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
}
