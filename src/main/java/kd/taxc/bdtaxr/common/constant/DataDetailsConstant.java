/*
 * Holds the entity name for data source detail records and the string parameter keys that go with
 * it; the class only defines constants.
 */
package kd.taxc.bdtaxr.common.constant;

public class DataDetailsConstant {

    public static final String ENTITY = "bdtaxr_datasource_details";

    public static final String PARAM_BASE_TAX_ID = "basetaxid";//基础税种
    public static final String PARAM_ORG_ID = "orgid";
    public static final String PARAM_TAX_ORG_ID = "taxorg";

    public static final String PARAM_SKSSQQ = "skssqq";
    public static final String PARAM_SKSSQZ = "skssqz";

    /**
     * The value is "tableid", so a reader of this parameter must look under that text and not
     * under the constant's name.
     */
    public static final String PARAM_DATASOURCE_ID = "tableid";

    /**
     * amountField and businessParams are camelCase, unlike the lowercase keys around them, and key
     * text has to match exactly.
     */
    public static final String PARAM_AMOUNTFIELD = "amountField";

    public static final String PARAM_DATASOURCE_ENTITY_NAME = "entityname";

    public static final String PARAM_CONDITIONJSON = "conditionjson";
    public static final String PARAM_ADVANCEDCONFJSON = "advancedconfjson";

    public static final String PARAM_VIEW_DETAILS = "view_details";
    public static final String PARAM_BUSINESSPARAMS = "businessParams";

    public static final String PARAM_ITEMNUMBER = "itemnumber";

    public static final String PARAM_BIZDIMENSIONFILTER = "bizdimensionfilter";
    public static final String PARAM_ACCOUNTORG = "accountorg";
}
