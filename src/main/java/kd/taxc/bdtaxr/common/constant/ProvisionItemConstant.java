/*
 * Pairs each provision item code with its numeric id, in two groups that share the same prefixes:
 * JTSX-0061 to JTSX-0068 without the TZ suffix, and JTSX-0070 to JTSX-0077 with it.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * 计提事项编码及id
 */
public class ProvisionItemConstant {

    /**
     * Each TZ entry lines up with the base entry of the same prefix below. For example,
     * GHJF_TZ_ITEM_NUMBER JTSX-0070 pairs with GHJF_ITEM_NUMBER JTSX-0061, so each TZ code is the
     * base code plus nine.
     */
    public static final String GHJF_TZ_ITEM_NUMBER = "JTSX-0070";
    /**
     * Ids are boxed Long values, so compare them with equals or unbox them first. The == operator
     * compares references, and these values lie outside the small range that Long caches.
     */
    public static final Long GHJF_TZ_ITEM_ID = 2234797412826749952L;
    public static final String SLJSJJ_TZ_ITEM_NUMBER = "JTSX-0071";
    public static final Long SLJSJJ_TZ_ITEM_ID = 2234797598533753856L;
    public static final String CZLJCLF_TZ_ITEM_NUMBER = "JTSX-0072";
    public static final Long CZLJCLF_TZ_ITEM_ID = 2234797814196476928L;
    public static final String WHSYJSF_TZ_ITEM_NUMBER = "JTSX-0073";
    public static final Long WHSYJSF_TZ_ITEM_ID = 2234797990449519616L;
    public static final String CJRJYBZJ_TZ_ITEM_NUMBER = "JTSX-0074";
    public static final Long CJRJYBZJ_TZ_ITEM_ID = 2234798085844894720L;
    public static final String GHCBJ_TZ_ITEM_NUMBER = "JTSX-0075";
    public static final Long GHCBJ_TZ_ITEM_ID = 2234798190694106112L;
    public static final String DWFHF_TZ_ITEM_NUMBER = "JTSX-0076";
    public static final Long DWFHF_TZ_ITEM_ID = 2234798295971136512L;
    public static final String STBCBCF_TZ_ITEM_NUMBER = "JTSX-0077";
    public static final Long STBCBCF_TZ_ITEM_ID = 2269038226410944512L;
    public static final String GHJF_ITEM_NUMBER = "JTSX-0061";
    public static final Long GHJF_ITEM_ID = 1975456427677947904L;
    public static final String SLJSJJ_ITEM_NUMBER = "JTSX-0062";
    public static final Long SLJSJJ_ITEM_ID = 1975456438885127168L;
    public static final String CZLJCLF_ITEM_NUMBER = "JTSX-0063";
    public static final Long CZLJCLF_ITEM_ID = 1975456438885128192L;
    public static final String WHSYJSF_ITEM_NUMBER = "JTSX-0064";
    public static final Long WHSYJSF_ITEM_ID = 1975456438885127169L;
    public static final String CJRJYBZJ_ITEM_NUMBER = "JTSX-0065";
    public static final Long CJRJYBZJ_ITEM_ID = 1975456438885128193L;
    public static final String GHCBJ_ITEM_NUMBER = "JTSX-0066";
    public static final Long GHCBJ_ITEM_ID = 1975456438885127170L;
    public static final String DWFHF_ITEM_NUMBER = "JTSX-0067";
    public static final Long DWFHF_ITEM_ID = 1975456438885128194L;
    public static final String STBCBCF_ITEM_NUMBER = "JTSX-0068";
    public static final Long STBCBCF_ITEM_ID = 2269038226410945536L;
}
