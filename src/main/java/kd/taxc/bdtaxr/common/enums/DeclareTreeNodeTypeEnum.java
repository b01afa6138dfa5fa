/*
 * Pairs each declaration tree node type with a string key and finds the type from that key.
 */
package kd.taxc.bdtaxr.common.enums;

public enum DeclareTreeNodeTypeEnum {
    TAXORG("bastax_taxorg"),
    ACCOUNTORG("bos_org"),
    BIZDIMS("tctb_orgmapentity"),
    ;

    private String value;

    DeclareTreeNodeTypeEnum(String value){
        this.value = value;
    }

    /**
     * Compares each constant's key with the argument; an unmatched or null key returns null, so
     * callers must handle the null.
     */
    public static DeclareTreeNodeTypeEnum getDeclareTreeNodeTypeEnum(String nodeType) {
        for(DeclareTreeNodeTypeEnum value:values()){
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
     * Mutates the shared constant for the whole JVM, and later lookups match only the new key.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
