/*
 * Records, step by step, how each tax line of a material line was calculated, and writes that
 * record to log entities. initStepMap registers a material line in a nested map (material line,
 * then one-based tax line number, then step code, then display text) and stores the tax rows and
 * field keys that later calls read. stepTaxLineLog then overwrites one step's text in the map
 * picked by materialLine and currentTaxLine, so setCurrentTaxLine must be called first.
 * saveTaxLineLog turns a whole map into a header record plus one content record per material line.
 * initStepMap, stepTaxLineLog and saveTaxLineLog do nothing unless the bdtaxr parameter taxlinelog
 * is Boolean true.
 */
package kd.taxc.bdtaxr.common.refactor.tax.log.taxlinelog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxLineLogStepEnum;
import kd.taxc.bdtaxr.common.refactor.tax.utils.ObjectQueryUtils;
import kd.taxc.bdtaxr.common.refactor.tax.utils.TaxLineCalLoggerUtils;
import kd.taxc.bdtaxr.common.refactor.tax.utils.TaxLogUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;

public class TaxLineLogService {

    private static Log logger = LogFactory.getLog(TaxLineLogService.class);

    /**
     * Maps material line key to tax line number to step code to text. Step logging reads this map,
     * so initStepMap must be given this same instance for its entries to be found.
     */
    private Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> logs;
    /**
     * Tax rows of the current material line, indexed from zero by the current_line log parameter
     * in the tax code step.
     */
    private DynamicObjectCollection internationalTax;

    private String materialLine;

    /**
     * Tax line key choosing which step map stepTaxLineLog updates; it must match a key made by
     * initStepMap, such as "1" for the first tax row.
     */
    private String currentTaxLine;
    /**税码*/
    private String taxDetailLineTaxCodeKey;
    /**税种*/
    private String taxDetailLineTaxTypeKey;
    /**计算公式log*/
    private TaxLineCalLoggerUtils calLogger;


    /**
     * The calculation formula logger is created here once and handed out through getCalLogger; no
     * other method here uses it.
     */
    public TaxLineLogService(Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> logs) {
        this.logs = logs;
        this.calLogger=new TaxLineCalLoggerUtils();
    }


    /**
     * 取参数中是否有“taxlinelog”参数
     * @return
     */
    private boolean isOpenWriteLog(){
        // The parameter is re-read on every call. Only an actual Boolean true turns logging on, so
        // a missing value or the string "true" leaves it off.
        boolean isOpen = false;
        Object uselog = SystemParamUtil.getAppParameter("bdtaxr", "taxlinelog");
        if(uselog instanceof Boolean && (boolean)uselog){
            isOpen = true;
        }
        return isOpen;
    }

    /**
     *
     * @param materialLine 物料行Id
     * @param logs 内存存储(与日志参数共用)
     * @param internationalTax 物料行国际贸易主体(与日志参数共用)
     * @Description 初始化步骤MAP
     */
    public void initStepMap(String materialLine,Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> logs,DynamicObjectCollection internationalTax,String taxDetailLineTaxCodeKey,String taxDetailLineTaxTypeKey){

        // When internationalTax is null or logging is off, nothing is registered, and the stored
        // material line and keys keep their previous values.
        if(null != internationalTax && isOpenWriteLog()){
            LinkedHashMap<String, LinkedHashMap<String, String>> mapLinkedHashMap = new LinkedHashMap<>();
            // Each tax row gets its own step map with every step preset to its initial text, so
            // three rows give keys "1", "2" and "3".
            for (int i = 0; i < internationalTax.size(); i++) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                for (TaxLineLogStepEnum value : TaxLineLogStepEnum.values()) {
                    map.put(value.getCode(),value.getInitShowInfo());
                    mapLinkedHashMap.put(String.valueOf(i+1),map);
                }
            }
            setInternationalTax(internationalTax);
            setMaterialLine(materialLine);
            setTaxDetailLineTaxCodeKey(taxDetailLineTaxCodeKey);
            setTaxDetailLineTaxTypeKey(taxDetailLineTaxTypeKey);
            // An existing entry for the same material line is replaced, dropping any step text
            // already logged for it.
            logs.put(materialLine,mapLinkedHashMap);

        }

    }

    public void stepTaxLineLog(String step,Map<String, Object> logParams){
        if(!isOpenWriteLog()){return;}
        // This is fetched before the step is known, so the current material line and tax line must
        // already be registered, even for steps that end up writing nothing.
        LinkedHashMap<String, String> map = getCurrentTaxLineLogMap();
        //税码步骤
        if(StringUtils.equalsIgnoreCase(step,TaxLineLogStepEnum.STEP_ONE.getCode())){
            // current_line is a zero-based index into the stored tax rows and must be an Integer.
            // The text is written to the map of currentTaxLine, not to one derived from
            // current_line.
            int currentLine = (int)logParams.get("current_line") ;
            DynamicObject taxRow = getInternationalTax().get(currentLine);
            DynamicObject taxCodeObject = taxRow.getDynamicObject(getTaxDetailLineTaxCodeKey());
            // A row without a tax code leaves this step unchanged. A code id that no longer loads
            // falls back to the initial text; otherwise the text is the number, a full-width
            // colon, then the name.
            if(null != taxCodeObject && null != taxCodeObject.get("id")){
                Object taxCodeId = taxCodeObject.getLong("id");
                //重新根据ID查询税码
                DynamicObject taxCode = ObjectQueryUtils.queryDynamicObject("bastax_taxcode", "id,number,name", taxCodeId);
                map.put(TaxLineLogStepEnum.STEP_ONE.getCode(),taxCode == null ?TaxLineLogStepEnum.STEP_ONE.getInitShowInfo(): taxCode.getString("number")+"："+taxCode.getString("name"));
            }
            //取数步骤
        }else if(StringUtils.equalsIgnoreCase(step,TaxLineLogStepEnum.STEP_TWO.getCode())){
            // The formula text is only written when the id arrives as a Long; any other type
            // leaves the step untouched.
            if(logParams.get("logparam_formula") instanceof Long){
                Long formulaId = (Long)logParams.get("logparam_formula");
                DynamicObject formula = ObjectQueryUtils.queryDynamicObject("bastax_cal_formula", "name,formula", formulaId);
                map.put(TaxLineLogStepEnum.STEP_TWO.getCode(),formula == null ?TaxLineLogStepEnum.STEP_TWO.getInitShowInfo(): formula.getString("name")+"："+formula.getString("formula"));
            }
            //过滤条件步骤
        }else if(StringUtils.equalsIgnoreCase(step,TaxLineLogStepEnum.STEP_THREE.getCode())){
            List<String> info = new ArrayList<>();
            Long formulaId = (Long)logParams.get("logparam_formula");
            Map<String,Object> fieldValues = (HashMap<String,Object>)logParams.get("logparam_fieldkeysvalue");
            Map<String,BigDecimal> taxTypeValueMap = (HashMap<String,BigDecimal>)logParams.get("logparam_fieldkey_taxtype");
            // If the formula cannot be loaded, info stays empty and the step falls back to its
            // initial text.
            DynamicObject formula = ObjectQueryUtils.queryDynamicObject("bastax_cal_formula", "bill.number", formulaId);
            if(null != formula){
                String callBillNumber = formula.getString("bill.number");
                QFilter callBillNumberQ = new QFilter("billnumber","=",callBillNumber);
                QFilter fieldQ = new QFilter("number","in",fieldValues.keySet().toArray());
                // Filter fields are matched by the formula's bill number and by the keys of the
                // field value map, and each match becomes "name：value".
                DynamicObjectCollection collection = QueryServiceHelper.query("bdtaxr_where_fields", "id,number,name", new QFilter[]{callBillNumberQ, fieldQ});
                info = collection.stream().map(o -> o.getString("name") + "：" + String.valueOf(fieldValues.get(o.get("number")))).collect(Collectors.toList());
                List<String> taxTypeKey = fieldValues.keySet().stream().filter(o -> o.startsWith("taxType_")).collect(Collectors.toList());
                if(!ObjectUtils.isEmpty(taxTypeKey)){
                    // Keys of the form taxType_<id> name tax categories. taxType_123 becomes id
                    // 123, and its loaded name is paired with the value stored under taxType_123
                    // in the separate tax type map.
                    List<Long> taxTypeIds = taxTypeKey.stream().map(o -> Long.valueOf(o.replaceAll("taxType_", ""))).collect(Collectors.toList());
                    MainEntityType type = EntityMetadataCache.getDataEntityType("bd_taxcategory");
                    DynamicObject[] taxTypeObject = BusinessDataServiceHelper.load(taxTypeIds.toArray(), type);
                    List<String> taxTypeInfo = Arrays.stream(taxTypeObject).map(o -> o.getString("name") + "：" + String.valueOf(taxTypeValueMap.get("taxType_" + o.getString("id")))).collect(Collectors.toList());
                    info.addAll(taxTypeInfo);
                }
            }
            // All parts are joined with a comma and a space; an empty list falls back to the
            // initial text.
            map.put(TaxLineLogStepEnum.STEP_THREE.getCode(),ObjectUtils.isEmpty(info) ? TaxLineLogStepEnum.STEP_THREE.getInitShowInfo(): org.apache.commons.lang3.StringUtils.join(info,", "));
            //税额步骤
        }else if(StringUtils.equalsIgnoreCase(step,TaxLineLogStepEnum.STEP_FOUR.getCode())){
            Object value = logParams.get("logparam_amount");
            // An empty amount is logged as the localized null text; anything else is formatted
            // into the localized amount text through its toString value.
            map.put(TaxLineLogStepEnum.STEP_FOUR.getCode(),ObjectUtils.isEmpty(value) ? ResManager.loadKDString("税额：null","TaxLineLogService_0",
                    "taxc-bdtaxr-common",new Object[0]): String.format(ResManager.loadKDString("税额：%s" ,"TaxLineLogService_1",
                    "taxc-bdtaxr-common",new Object[0]), value.toString()));
        }

    }


    public void saveTaxLineLog(DynamicObject dos,Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> logs,String taxResults){
        if(!isOpenWriteLog()){return;}
        DynamicObject taxLineLog = BusinessDataServiceHelper.newDynamicObject("bdtaxr_taxlinelog");
        // The logs argument is written, not the field, so callers may save a map other than the
        // one this instance logs into.
        taxLineLog.set("billid",dos.getLong("id"));
        taxLineLog.set("number",dos.getString("billno"));
        taxLineLog.set("billlname",dos.getDataEntityType().getName());
        taxLineLog.set("createtime",new Date());
        taxLineLog.set("creator", RequestContext.get().getUserId());
        taxLineLog.set("enable",1);
        taxLineLog.set("status","C");
        taxLineLog.set("lognumber", TaxLogUtils.getLogNumber("SH",dos.getDataEntityType().getName()));
        taxLineLog.set("taxResults",taxResults);
        // Saving runs in a new transaction. The header is saved first because every content record
        // needs its generated id.
        try(TXHandle h = TX.requiresNew()){
            try {
                //保存日志表头数据
                DynamicObject[] saveDb = SaveServiceHelper.save(new DynamicObject[]{taxLineLog});
                //获取刚刚保存的ID
                Long id = saveDb[0].getLong("id");
                List<DynamicObject> list = new ArrayList<>();
                logs.forEach((key,value)->{
                    //行日志表
                    DynamicObject content = BusinessDataServiceHelper.newDynamicObject("bdtaxr_linecontent");
                    content.set("number",key);
                    content.set("taxlinelog",id);
                    content.set("enable",1);
                    content.set("status","C");
                    // Each pair of tax line and step becomes one entry row, so two tax lines with
                    // four steps give eight rows under that material line.
                    value.forEach((k, v) -> v.forEach((kk, vv) -> {

                        DynamicObject stepObject = content.getDynamicObjectCollection("entryentity").addNew();
                        stepObject.set("taxline",k);
                        stepObject.set("stepno",kk);
                        stepObject.set("step",TaxLineLogStepEnum.getStepName(kk));
                        stepObject.set("logcontent",vv);
                    }));
                    list.add(content);
                });
                SaveServiceHelper.save(list.toArray(new DynamicObject[list.size()]));
            } catch (Exception e) {
                // Any failure is logged and rolls back header and content together. The exception
                // is not rethrown, so the caller gets no signal that nothing was stored.
                logger.error("tax-TaxLineLogService save exception", e);
                h.markRollback();
            }
        }
    }

    /**
     * @Desciption 获取临时变量中当前物料行数据
     * @return
     */
    public LinkedHashMap<String, String> getCurrentTaxLineLogMap() {
        // Reads the field set by the constructor. If the material line was never registered, the
        // first lookup returns null and the second call throws a NullPointerException; an unknown
        // tax line key returns null.
        Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> logs = getLogs();
        //获取物料行
        LinkedHashMap<String, LinkedHashMap<String, String>> materialLineMap = logs.get(getMaterialLine());
        //本条日志临时变量
        return materialLineMap.get(getCurrentTaxLine());
    }



    public DynamicObjectCollection getInternationalTax() {
        return internationalTax;
    }

    public void setInternationalTax(DynamicObjectCollection internationalTax) {
        this.internationalTax = internationalTax;
    }

    public Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> getLogs() {
        return logs;
    }


    public String getMaterialLine() {
        return materialLine;
    }

    public void setMaterialLine(String materialLine) {
        this.materialLine = materialLine;
    }

    public String getTaxDetailLineTaxCodeKey() {
        return taxDetailLineTaxCodeKey;
    }

    public void setTaxDetailLineTaxCodeKey(String taxDetailLineTaxCodeKey) {
        this.taxDetailLineTaxCodeKey = taxDetailLineTaxCodeKey;
    }

    public String getCurrentTaxLine() {
        return currentTaxLine;
    }

    public void setCurrentTaxLine(String currentTaxLine) {
        this.currentTaxLine = currentTaxLine;
    }

    public String getTaxDetailLineTaxTypeKey() {
        return taxDetailLineTaxTypeKey;
    }

    public void setTaxDetailLineTaxTypeKey(String taxDetailLineTaxTypeKey) {
        this.taxDetailLineTaxTypeKey = taxDetailLineTaxTypeKey;
    }
    public TaxLineCalLoggerUtils getCalLogger(){
        return this.calLogger;
    }
}
