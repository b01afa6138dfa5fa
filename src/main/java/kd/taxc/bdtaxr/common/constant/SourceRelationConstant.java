/*
 * Holds one entity number as a shared string constant.
 */
package kd.taxc.bdtaxr.common.constant;

public class SourceRelationConstant {
    /** Mapping rows between tax-source records and declarations. */
    public static final String BDTAXR_SOURCE_MAPPING = "bdtaxr_source_mapping";
}
