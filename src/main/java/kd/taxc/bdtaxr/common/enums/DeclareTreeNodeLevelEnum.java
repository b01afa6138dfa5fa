/*
 * Names the three declaration tree node levels by string code and resolves a code back to its
 * level.
 */
package kd.taxc.bdtaxr.common.enums;

public enum DeclareTreeNodeLevelEnum {
    ROOT("root"),
    MIDDLE("middle"),
    LEAF("leaf"),
    ;

    private String value;

    DeclareTreeNodeLevelEnum(String value){
        this.value = value;
    }

    /**
     * Linear scan over the constants; an unknown code or null yields null rather than an
     * exception.
     */
    public static DeclareTreeNodeLevelEnum getEnum(String nodeType) {
        for(DeclareTreeNodeLevelEnum value:values()){
            if(value.getValue().equals(nodeType)){
                return value;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are singletons, so this changes the code for every user in the JVM, and
     * getEnum then matches only the new code.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
