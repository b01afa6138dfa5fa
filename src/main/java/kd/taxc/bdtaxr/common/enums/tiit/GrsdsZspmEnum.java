/*
 * Pairs each collection item with a fixed row id and a caption drawn from the taxc-bdtaxr-common
 * resources, so the caption follows the user's language.
 */
package kd.taxc.bdtaxr.common.enums.tiit;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * Collection items (征收品目) of individual income tax, with the id of their collection-rate row
 * (grsdscollectrate) on the tax main card.
 */
public enum GrsdsZspmEnum {
    /**
     * The ids 1 and 2 are compared with stored rate rows, so renumbering them changes which row a
     * constant finds.
     */
    ZSPM_GZXJ(1L, new MultiLangEnumBridge("工资薪金所得", "GrsdsZspmEnum_0", "taxc-bdtaxr-common")),
    ZSPM_LWBC(2L, new MultiLangEnumBridge("劳务报酬所得", "GrsdsZspmEnum_1", "taxc-bdtaxr-common"));

    private final Long id;
    private final MultiLangEnumBridge name;

    GrsdsZspmEnum(Long id, MultiLangEnumBridge name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }
}
