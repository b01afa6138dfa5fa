/*
 * String keys for a field-mapping structure: a mapping flag, a field key, a list key and three
 * keys whose names extend key_mappingList.
 */
package kd.taxc.bdtaxr.common.constant;

public class DatasourceConstant {
    public static final String key_isMapping = "isMapping";
    public static final String key_fieldkey = "fieldkey";
    public static final String intact_fieldkey = "intactfilterkey";
    public static final String key_mappingList = "mappingList";
    public static final String key_mappingList_business = "business";
    public static final String key_mappingList_businessid = "businessid";
    public static final String key_mappingList_taxcategory = "taxcategory";
}
