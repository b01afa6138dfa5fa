/*
 * Holds one field's comparison result: the field name, the remote value, the kdV value and whether
 * they matched.
 */
package kd.taxc.bdtaxr.common.util.bean;

/**
 * @description 比较结果集
 */
public class CompareDetail {

    private String fieldName;

    private Object remoteV;

    private Object kdV;

    /**
     * Boxed, so it stays null until setSame is called; its accessors are getSame and setSame.
     */
    private Boolean isSame;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getRemoteV() {
        return remoteV;
    }

    public void setRemoteV(Object remoteV) {
        this.remoteV = remoteV;
    }

    public Object getKdV() {
        return kdV;
    }

    public void setKdV(Object kdV) {
        this.kdV = kdV;
    }

    public Boolean getSame() {
        return isSame;
    }

    public void setSame(Boolean same) {
        isSame = same;
    }
}
