/*
 * Null-tolerant readers of two fields of a tax org object.
 */
package kd.taxc.bdtaxr.common.taxorg;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Reads a tax org (bastax_taxorg: unifiedsocialcode, taxpayer).
 */
public class TaxOrgUtil {

    /** The tax org's unified social credit code; null without a tax org. */
    public static String getUnifiedsocialcode(DynamicObject taxorg) {
        return taxorg == null ? null : taxorg.getString("unifiedsocialcode");
    }

    /** The tax org's taxpayer name; null without a tax org. */
    public static String getTaxpayer(DynamicObject taxorg) {
        return taxorg == null ? null : taxorg.getString("taxpayer");
    }
}
