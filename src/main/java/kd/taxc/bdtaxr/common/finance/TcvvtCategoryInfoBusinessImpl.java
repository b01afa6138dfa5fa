/*
 * Both queries load every org's category flags in one call through TaxcMainDataServiceHelper. Each
 * keeps only the orgs whose flag for the requested category is true.
 */
package kd.taxc.bdtaxr.common.finance;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;

/**
 * The orgs whose tax main data has the tax-report category (financial statements "cwbb", the thousand-group
 * monthly report "qhjt") enabled.
 */
public class TcvvtCategoryInfoBusinessImpl {
    public static final String CWBB = "cwbb";
    public static final String QHJT = "qhjt";

    public static List<Long> querycwbbCategoryInfoByOrgIds(List<Long> orgIds) {
        return enabled(orgIds, CWBB);
    }

    public static List<Long> queryqhjtCategoryInfoByOrgIds(List<Long> orgIds) {
        return enabled(orgIds, QHJT);
    }

    private static List<Long> enabled(List<Long> orgIds, String category) {
        Map<Long, Map<String, Boolean>> categories = TaxcMainDataServiceHelper.isTaxcMainCategoryEnableByOrgIds(orgIds).getData();
        // Boolean.TRUE.equals treats a missing or null flag as disabled, and orgs absent from the
        // returned map are dropped; the result follows that map's iteration order.
        return categories.entrySet().stream().filter(e -> Boolean.TRUE.equals(e.getValue().get(category)))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }
}
