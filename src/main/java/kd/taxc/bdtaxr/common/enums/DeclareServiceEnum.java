/*
 * Maps each remote declaration operation to the app id, service name and method name that the
 * platform's service dispatcher needs to reach it, plus a return type label. A caller passes one
 * constant and its arguments to getMethod. getMethod dispatches the call in the taxc cloud,
 * unwraps the BaseResult that comes back and hands over its data payload. That payload is cast,
 * unchecked, to whatever type the caller assigns it to.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;

public enum DeclareServiceEnum {

    /**
     * Each constant gives, in order, the app id, service name, method name and return type label.
     * Every constant here targets app tpo, and the method name is passed as a string to the
     * dispatcher, so it must match the remote method exactly.
     */
    GET_CAL_FORMULAS("tpo","FormulaService","getCalFormulas","FormulaCollectionVo"),
    GET_CELLTYPE_FORMULAS("tpo","FormulaService","getCellTypeFormulas","Map"),
    GET_CHECK_FORMULAS("tpo","FormulaService","getCheckFormulas","Map"),
    GET_CHECK_FORMULAS_BY_CHECK_TYPE("tpo","FormulaService","getCheckFormulasByCheckType","Map"),
    GET_ALL_FIEDS_TYPE("tpo","DeclareDataService","getAllFieldsType","Map"),
    GET_FIELDS_TYPE_SHOW("tpo","DeclareDataService","getFieldsTypeToShow",""),
    GET_FIELDS_TYPE_SHOW_BY_VERSION("tpo","DeclareDataService","getFieldsTypeToShowByVersion",""),
    GET_ALL_FIELDS_TYPE_SHOW("tpo","DeclareDataService","getAllFieldTypeToShow",""),
    GET_DECLARE_DATA("tpo","DeclareDataService","queryData",""),
    CALCULATE_DECLARE_DATA("tpo","DeclareDataService","calculateData",""),
    CHANGE_DECLARE_DATA("tpo","DeclareDataService","changeData",""),
    GET_DECLARE_SHOW_DATA("tpo","DeclareDataService","changeToShow",""),
    GET_DECLARE_SAVE_DATA("tpo","DeclareDataService","changeToSave",""),
    CHECK_DECLARE_DATA("tpo","DeclareDataService","checkData",""),
    CAL_CHECK_FORMULAS("tpo","DeclareDataService","calCheckFormulas",""),
    SAVE_DECLARE_DATA("tpo","DeclareDataService","saveTaxDeclareData",""),
    GET_BASE_TEMPLATE("tpo","DeclareTemplateService","getBaseTemplate",""),
    GET_BASE_TEMPLATE_BYNUM("tpo","DeclareTemplateService","getBaseTemplateByNumber",""),
    PARSE_TEMPLATE("tpo","DeclareTemplateService","parseTemplate",""),
    GET_TEMPLATE_STRUCTRUE("tpo","DeclareTemplateService","getTemplateStructrue",""),
    GET_TEMPLATE_FEILD("tpo","DeclareImportService","queryTemplateField",""),
    EXPORT_RESULT_EXCEL("tpo","DeclareExportService","exportResultExcel",""),
    GET_BUILD_EXCEL("tpo","DeclareExportService","getbuildExcelPath",""),
    CAL_STYLE_FORMULAS("tpo","DeclareDataService","calStyleFormulas",""),
    SAVE_HISTAXDECLARE_DATA("tpo","DeclareDataService","saveHisTaxDeclareData",""),
    QUERY_HISTORY_DATA("tpo","DeclareDataService","queryHistoryData",""),
    GET_SYNC_TYPE_BY_TEMPLATE_TYPE("tpo","DeclareSyncConfService","getSyncTypeBytemplateType",""),
    GET_REPORT_ITEMS_MAPPING_BY_SECOND_VERSION("tpo","DeclareSyncConfService","getReportItemsMappingBySecondVersion",""),
    GET_REPORT_ITEMS_MAPPING_BY_THIRD_VERSION("tpo","DeclareSyncConfService","getReportItemsMappingByThirdVersion",""),
    PARSE_DRILLDOWNTOKENS("tpo","DeclareDrillDownService","parseDrillDownTokens","")
    ;

    private static Log logger = LogFactory.getLog(DeclareServiceEnum.class);

    private String appId ;
    private String serviceName ;
    private String methodName ;
    /**
     * Only stored and exposed through getReturnType. It is empty in most constants, so it cannot
     * be relied on to describe the payload type.
     */
    private String returnType;

    DeclareServiceEnum(String appId, String serviceName, String methodName, String returnType){
        this.appId=appId;
        this.serviceName=serviceName;
        this.methodName=methodName;
        this.returnType=returnType;
    }

    /**
     * Forwards the varargs unchanged as the remote method's arguments; the enum fields supply only
     * the routing strings.
     */
    public static <T> T getMethod(DeclareServiceEnum declareServiceEnum, Object... paras) {
        BaseResult result=null;
        // Anything returned by the dispatcher other than a BaseResult or null fails this cast with
        // a ClassCastException.
        result = (BaseResult) DispatchServiceHelper.invokeBizService("taxc"
                ,declareServiceEnum.getAppId()
                ,declareServiceEnum.getServiceName()
                ,declareServiceEnum.getMethodName(), paras);
        // A null result and a result whose data is null both come back as null, so callers cannot
        // tell them apart.
        if(result==null){
            return null;
        }
        // The result code is not examined here, so the data is returned whatever the code. The
        // cast to T is erased at runtime, so a type mismatch only surfaces where the caller
        // assigns the value.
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
