/*
 * Routes declaration template, formula, data, dynamic-row, dimension and import calls to the tpo
 * app's services, which carry the M suffix. Each constant carries the app id, service name and
 * method name that the service dispatcher needs. getMethod invokes that target in the taxc cloud
 * and unwraps the BaseResult. Unlike a plain unwrap, it turns a FAIL result into a logged
 * KDBizException, so callers receive either data, null, or an exception.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;

public enum DeclareServiceV3Enum {

    /**
     * Argument order is the app id, service name, method name and return type label. The method
     * name goes to the dispatcher as a string and must match the remote method exactly.
     */
    GET_BASE_TEMPLATE("tpo","DeclareTemplateMService","getBaseTemplate",""),
    GET_BASE_TEMPLATE_BYNUM("tpo","DeclareTemplateMService","getBaseTemplateByNumber",""),
    PARSE_TEMPLATE("tpo","DeclareTemplateMService","parseTemplate",""),
    GET_TEMPLATE_STRUCTRUE("tpo","DeclareTemplateMService","getTemplateStructrue",""),
    QUERY_CONTENT_TAG_MAP("tpo","DeclareTemplateMService","queryContentTagMap",""),
    QUERY_TEMPLATE_SHEET_IDS_BY_ID("tpo","DeclareTemplateMService","queryTemplateSheetIdsById",""),
    LOADTREE_BYCURRENTDATA("tpo","DeclareTemplateMService","loadTreeByCurrentData",""),
    LOAD_TEMPLATESHEET_BYCURRENTDATA("tpo","DeclareTemplateMService","loadTemplateSheetByCurrentData",""),
    QUERY_REPORTITEMS_BYTEMPLATE("tpo","DeclareTemplateMService","queryReportItemsByTemplate",""),
    QUERY_TEMPLATEID_LIST("tpo","DeclareTemplateMService","queryTemplateIdList",""),
    QUERY_CELLSUMMARY_MAP("tpo","DeclareTemplateMService","queryCellSummaryMap",""),
    GET_CAL_FORMULAS("tpo","DeclareFormulaMService","getCalFormulas","FormulaCollectionVo"),
    GET_CELLTYPE_FORMULAS("tpo","DeclareFormulaMService","getCellTypeFormulas","Map"),
    GET_CHECK_FORMULAS("tpo","DeclareFormulaMService","getCheckFormulas","Map"),
    GET_CHECK_FORMULAS_BY_CHECK_TYPE("tpo","DeclareFormulaMService","getCheckFormulasByCheckType","Map"),
    GET_ALL_FIEDS_TYPE("tpo","DeclareDataMService","getAllFieldsType","Map"),
    GET_FIELDS_TYPE_SHOW_BY_VERSION("tpo","DeclareDataMService","getFieldsTypeToShowByVersion",""),
    GET_ALL_FIELDS_TYPE_SHOW("tpo","DeclareDataMService","getAllFieldTypeToShow",""),
    GET_DECLARE_DATA("tpo","DeclareDataMService","queryData",""),
    CALCULATE_DECLARE_DATA("tpo","DeclareDataMService","calculateData",""),
    CHANGE_DECLARE_DATA("tpo","DeclareDataMService","changeData",""),
    GET_DECLARE_SHOW_DATA("tpo","DeclareDataMService","changeToShow",""),
    CHECK_DECLARE_DATA("tpo","DeclareDataMService","checkData",""),
    CAL_CHECK_FORMULAS("tpo","DeclareDataMService","calCheckFormulas",""),
    SAVE_DECLARE_DATA("tpo","DeclareDataMService","saveTaxDeclareData",""),
    CAL_STYLE_FORMULAS("tpo","DeclareDataMService","calStyleFormulas",""),
    SAVE_HISTAXDECLARE_DATA("tpo","DeclareDataMService","saveHisTaxDeclareData",""),
    QUERY_HISTORY_DATA("tpo","DeclareDataMService","queryHistoryData",""),
    QUERY_TAXBUREAU_DATA("tpo","DeclareDataMService","queryTaxBureauData",""),
    GET_FIELDSTYPE_BYKEYMAP("tpo","DeclareDataMService","getFieldsTypeByKeyMap",""),

    /**
     * Dynamic-row operations all go to DynamicRowMService; the check-formula pair below shares
     * that service.
     */
    GET_DYNROWSETLIST("tpo","DynamicRowMService","getDynRowSetList",""),
    GET_DYNAMICROWLIST("tpo","DynamicRowMService","getDynamicRowList",""),
    GET_DYNROWLISTDATA("tpo","DynamicRowMService","getDynRowListData",""),
    GET_DYNROWNOLIST("tpo","DynamicRowMService","getDynRowNoList",""),

    GET_DYNCHECKFORMULAS("tpo","DynamicRowMService","getDynCheckFormulas",""),
    CAL_DYNCHECKFORMULAS("tpo","DynamicRowMService","calDynCheckFormulas",""),

    /**
     * The dimension lookups and the template field query use their own services, but the dispatch
     * path is the same.
     */
    GET_DECLAREREPORT_DIMENSION("tpo","DeclareDimensionMService","getDeclareReportDimension",""),
    GET_TEMPLATETYPE_BY_DIMENSION("tpo","DeclareDimensionMService","getTemplateTypeNumberWithDimension",""),
    GET_TEMPLATE_FEILD("tpo","DeclareImportMService","queryTemplateField",""),
    /**
     * The trailing comma before the semicolon is legal Java and lets new constants be appended
     * without touching the previous line.
     */
    ;

    /**
     * Used only on the failure path of getMethod.
     */
    private static Log logger = LogFactory.getLog(DeclareServiceV3Enum.class);

    private String appId ;
    private String serviceName ;
    private String methodName ;
    /**
     * Only exposed through getReturnType; empty in most constants.
     */
    private String returnType;

    DeclareServiceV3Enum(String appId, String serviceName, String methodName, String returnType){
        this.appId=appId;
        this.serviceName=serviceName;
        this.methodName=methodName;
        this.returnType=returnType;
    }

    /**
     * Order matters: a null result returns null first, then a FAIL code throws, and only otherwise
     * is the data returned.
     */
    public static <T> T getMethod(DeclareServiceV3Enum declareServiceEnum, Object... paras) {
        BaseResult result=null;
        result = (BaseResult) DispatchServiceHelper.invokeBizService("taxc"
                ,declareServiceEnum.getAppId()
                ,declareServiceEnum.getServiceName()
                ,declareServiceEnum.getMethodName(), paras);
        if(result==null){
            return null;
        }
        // Calling equals on the FAIL constant means a null code does not throw here; it is not
        // treated as a failure and falls through to returning the data.
        if(BaseResult.FAIL.equals(result.getCode())){
            // Logs the service and method names, which the exception text below does not include,
            // before throwing.
            logger.error("serviceName:{},methodName:{},message:{}",declareServiceEnum.getServiceName(),declareServiceEnum.methodName,result.getMessage());
            // The message template is loaded from the taxc-bdtaxr-common resources under key
            // DeclareServiceV3Enum_0, and the result's message is then formatted into its %s. A
            // translation must keep that single placeholder; a second %s would make String.format
            // throw.
            throw new KDBizException(String.format(ResManager.loadKDString("接口服务异常:%s","DeclareServiceV3Enum_0","taxc-bdtaxr-common",new Object[]{}),result.getMessage()));
        }
        // The unchecked cast is erased, so a wrong T is only detected where the caller uses the
        // value.
        return (T) result.getData();
    }

    public String getAppId() {
        return appId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getReturnType() {
        return returnType;
    }
}
