package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

/**
 * One condition of a bill tax filter, as saved in its condition JSON.
 */
public class BillTaxFilterVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String leftBracket;
    private String fieldNumber;
    private String fieldName;
    private String fieldType;
    private String conditonNumber;
    private List<String> value;
    private String rightBracket;
    /** "0" joins the next condition with and; anything else with or. */
    private String logic;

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

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getConditonNumber() {
        return conditonNumber;
    }

    public void setConditonNumber(String conditonNumber) {
        this.conditonNumber = conditonNumber;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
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

    /** Readable text of the condition, e.g. "(税率 = 0.13) 并且". */
    public String toCnString() {
        StringBuilder sb = new StringBuilder();
        sb.append(leftBracket == null ? "" : leftBracket)
                .append(fieldName == null ? fieldNumber : fieldName).append(' ')
                .append(conditonNumber == null ? "" : conditonNumber);
        if (value != null && !value.isEmpty()) {
            sb.append(' ').append(String.join(",", value));
        }
        sb.append(rightBracket == null ? "" : rightBracket).append(' ');
        sb.append("0".equals(logic) ? ResManager.loadKDString("并且", "FilterUtils_1", "taxc-bdtaxr-common")
                : ResManager.loadKDString("或者", "FilterUtils_0", "taxc-bdtaxr-common"));
        return sb.toString();
    }
}
