/*
 * Holds the shared state for formula evaluation and turns a formula string into a value by
 * replacing each placeholder token with a value fetched through GetValueService, which is built
 * with this context and reads the maps it exposes. Three entry points exist. parse caches parse
 * results on the FormulaVo and reuses cached values for types A and C. parseNew replaces
 * {type[value]} tokens directly and then falls back to parse's logic. parseWithLog records lookups
 * into a caller's log list. Each path repeats substitution while the result still looks like a
 * formula, and turns a stack overflow from deep nesting into a KDBizException naming the formula
 * key.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.model.SheetVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.formula.value.GetValueService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.CellFormatModel;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 上下文标准计算参数基类
 */
public abstract class  AbstractContext implements Context{

    private static Log logger = LogFactory.getLog(AbstractContext.class);
    /**
     * General calculation parameters; addAdjustAmount reads the key cal_adjustDetailRecord from it
     * as a map from formula key to BigDecimal adjustment.
     */
    protected Map<String, Object> param;
    /**
     * Not created by the constructor, yet putDefautData writes into it, so a subclass must assign
     * it before an empty formula reaches parseNew or parseWithLog.
     */
    protected Map<String, String> data;
    protected Map<String, String> errorInfo;
    protected Map<String, FormulaVo> formulas;
    protected String formula;
    // 报表取数指标
    private GetValueService getValueService;
    // 元数据方案常量参数
    private Map<String, String> sqlValues;
    // 元数据方案ultid参数
    private Map<String, String> metadataSqlValues;

    /**
     * Iteration over a copy-on-write list works on a snapshot, so readers do not fail while other
     * code adds keys through getMsqlKeys.
     */
    private CopyOnWriteArrayList<String> msqlKeys = new CopyOnWriteArrayList<>();

    // 秒计上常量参数
    private Map<String, String> constValues;
    // 秒计上专项参数
    private Map<String, String> paramValues;

    // 秒计上参数
    protected Map<String, Object> businessParam;
    // 所有元数据字段名字信息
    protected Map<String, EntityField> allEntityFieldByType;
    // 财务取数，逻辑对应同类型sqlValues
    private Map<String, String> cpValues;

    // 规则计算服务  同类型 constValues
    private Map<String, String> ruleCalValues;

    // 所有报表结构+响应的属性值
    protected Map<Long, SheetVo> sheetVoMap;

    // 类型中不需要进行实时取值的类型
    private static final List<String> noChangeTypes = Lists.newArrayList("A", "C");

    // 报表指标值 同类型 constValues
    protected Map<String, String> variableKey;
    // 报表格式
    protected Map<String, CellFormatModel> allCellFormat;
    // 规则取数
    protected Map<String, String> ruleValues;
    protected Long tmpId;
    /**
     * Substituted as a decimal number for every {calType} placeholder before any token is
     * resolved.
     */
    protected int calType;

    /**
     * Creates the value maps, some as ConcurrentHashMap and some as HashMap; data, formulas,
     * variableKey, businessParam and allCellFormat stay null for subclasses to set. The
     * GetValueService receives this context, so its lookups read these same maps.
     */
    public AbstractContext() {
        errorInfo = new ConcurrentHashMap<>();
        param = new HashMap<>();
        sqlValues = new HashMap<>();
        metadataSqlValues = new ConcurrentHashMap<>();
        constValues = new HashMap<>();
        paramValues = new HashMap<>();
        this.getValueService = new GetValueService(this);
        ruleValues = new HashMap<>();
        allEntityFieldByType = new HashMap<>();
        cpValues = new ConcurrentHashMap<>();
        sheetVoMap = new ConcurrentHashMap<>();
        ruleCalValues = new ConcurrentHashMap<>();
    }

    /**
     * Returns an empty string for a null or empty formula, whereas parseNew and parseWithLog
     * return "0" and record it in data.
     */
    public String parse(FormulaVo formulaVo) {
        String ret = formulaVo.getFormula();
        if (StringUtils.isEmpty(ret)) {
            return "";
        }
        ret = parseFormula(formulaVo, ret);
        return ret;
    }

    /**
     * On the first call the formula is tokenised with ParseUtils, each token is replaced by its
     * value, and the token maps are stored on formulaVo with the parsed flag set. Later calls on
     * the same un-nested FormulaVo skip tokenising and reuse those maps, which also carry the
     * cached values written by getCalValue.
     */
    private String parseFormula(FormulaVo formulaVo, String ret) {
        try {
            // 替换公式中的计算类型占位符
            if(ret.contains("{calType}")) {
                // replaceAll takes a regular expression, so the braces are escaped to match the
                // literal placeholder.
                ret = ret.replaceAll("\\{calType\\}", String.valueOf(calType));
            }
            //判断当前的公式是否已经处理过了(已经转换成 {type[key]}的格式,则直接获取待转换内容中的所有parseInfos进行处理)
            if(formulaVo.isParsed() && !formulaVo.isNested()) {
                for (Map<String, String> parseInfo : formulaVo.getParseInfos()) {
                    String formulaStr = ParseUtils.getOrginalStr(parseInfo);
                    String value = getCalValue(formulaVo, parseInfo, formulaVo.isNested());
                    // A null value becomes an empty string, so the token vanishes from the
                    // expression instead of leaving the text null behind.
                    ret = ret.replace(formulaStr, (value == null ? "" : value));
                }
            }else{
                List<Map<String, String>> parseInfos = new ArrayList<>(16);
                List<String> list = ParseUtils.parseformula(ret);
                for (String formulaStr : list) {
                    Map<String, String> map = ParseUtils.parseFormulaZKH(formulaStr);
                    String value = getCalValue(formulaVo, map, formulaVo.isNested());
                    ret = ret.replace(formulaStr, (value == null ? "" : value));
                    parseInfos.add(map);
                }
                // The flag is set only after the loop, so an exception part-way through leaves the
                // FormulaVo unparsed and the next call tokenises again.
                formulaVo.setParsed(true);
                formulaVo.setParseInfos(parseInfos);
            }
            if (ParseUtils.isFormulaFormat(ret)) {
                // A substituted value may itself contain tokens. Recursing on a clone marked
                // nested and unparsed makes the inner tokens get tokenised afresh and always
                // recomputed, and the parse info recorded there is set on the clone rather than on
                // formulaVo.
                FormulaVo clone = formulaVo.clone();
                clone.setParsed(false);
                clone.setNested(true);
                ret = parseFormula(clone, ret);
            }
            return ret;
        } catch (StackOverflowError e) {
            throw new KDBizException(e, new ErrorCode("", String.format("%s cased StackOverflowError",
                    formulaVo.getFormulaKey())));
        }
    }

    /**
     * Outside a nested pass, a token of type A or C that is already marked isCalced returns its
     * stored calV entry. Every other case calls getValue and writes the result back into the same
     * map. On the parse path that map lives in formulaVo's parseInfos, so the next parse reuses
     * it. Example: a type A token computed as 12 on the first parse yields 12 on the second
     * without a lookup, while a type B token is fetched again.
     */
    protected String getCalValue(FormulaVo formulaVo,Map<String, String> parseInfo,boolean nested) {
        String value;
        if(!nested && noChangeTypes.contains(ParseUtils.getType(parseInfo)) && Objects.equals(parseInfo.get("isCalced"), "true")) {
            value = parseInfo.get("calV");
        }else {
            value = getValue(parseInfo, formulaVo);
            parseInfo.put("isCalced","true");
            parseInfo.put("calV",value);
        }
        return value;
    }

    public String parseNew(FormulaVo formulaVo) {
        String ret = formulaVo.getFormula();
        if (StringUtils.isEmpty(ret)) {
            // An empty formula is recorded in data under the formula itself with value 0, and "0"
            // is returned.
            return putDefautData(ret);
        }
        ret = parseFormulaNew(formulaVo, ret);
        return ret;
    }

    private String parseFormulaNew(FormulaVo formulaVo, String ret) {
        try {
            // 替换公式中的计算类型占位符
            if(ret.contains("{calType}")) {
                ret = ret.replaceAll("\\{calType\\}", String.valueOf(calType));
            }
            List<Map<String, String>> list = ParseUtils.parseformulaTypeKey(ret);
            for (Map<String, String> formulaMap : list) {
                String value = getValue(formulaMap, formulaVo);
                // The replaced text is rebuilt from the map as {type[value]}, so only occurrences
                // written exactly in that form are substituted in this loop.
                ret = ret.replace("{" + formulaMap.get("type") + "[" + formulaMap.get("value") + "]}", (value == null ? "" : value));
            }
            if (ParseUtils.isFormulaFormat(ret)) {
                // Leftover tokens go to parseFormula, which uses and updates the parse cache on
                // formulaVo.
                ret = parseFormula(formulaVo, ret);
            }
            return ret;
        } catch (StackOverflowError e) {
            throw new KDBizException(e, new ErrorCode("",String.format("%s cased StackOverflowError",formulaVo.getFormulaKey())));
        }
    }

    public String parseWithLog(String formula, List<String> logs) {
        String ret = formula;
        if (StringUtils.isEmpty(ret)) {
            return putDefautData(ret);
        }
        // The ad hoc FormulaVo has the key parseWithLog, which is the name a stack-overflow error
        // from this path reports.
        FormulaVo formulaVo = new FormulaVo("parseWithLog", "1", formula);
        return parseFormulaWithLogs(formulaVo, ret, logs);
    }

    private String parseFormulaWithLogs(FormulaVo formulaVo, String ret, List<String> logs) {
        try {
            // Unlike parseFormula this path caches nothing, so every token is looked up each time
            // and getValueWithLog can append to logs for it; recursion reuses the same FormulaVo
            // and log list.
            List<String> list = ParseUtils.parseformula(ret);
            for (String formulaStr : list) {
                Map<String, String> map = ParseUtils.parseFormulaZKH(formulaStr);
                String value = getValueWithLog(map, formulaVo, logs);
                ret = ret.replace(formulaStr, (value == null ? "" : value));
            }
            if (ParseUtils.isFormulaFormat(ret)) {
                ret = parseFormulaWithLogs(formulaVo, ret, logs);
            }
            return ret;
        } catch (StackOverflowError e) {
            throw new KDBizException(e, new ErrorCode("",String.format("%s cased StackOverflowError",formulaVo.getFormulaKey())));
        }
    }

    @Override
    public abstract String calculate(FormulaVo formulaVo);

    /**
     * Splits the token map into type and key through ParseUtils and delegates to the current
     * GetValueService, which setGetValueService may have replaced.
     */
    public String getValue(Map<String, String> map, FormulaVo formulaVo) {
        return getValueService.getValue(ParseUtils.getType(map), ParseUtils.getValue(map), formulaVo);
    }

    public String getValueWithLog(Map<String, String> map, FormulaVo formulaVo, List<String> logs) {
        return getValueService.getValueWithLog(ParseUtils.getType(map), ParseUtils.getValue(map), formulaVo, logs);
    }

    /**
     * 新增减免税附件 金额调整逻辑
     */
    protected String addAdjustAmount(FormulaVo formulaVo, String calValue) {
        // Applies only when the cal_adjustDetailRecord map in param has an entry for this formula
        // key. The result is the calculated value plus that amount as plain decimal text: calValue
        // 100.50 with adjustment -20 gives 80.50, and a blank calValue counts as zero, giving -20.
        // A calValue that BigDecimal cannot parse is logged and returned unchanged.
        @SuppressWarnings("unchecked")
        Map<String, BigDecimal> adjustDetailRecord = (Map<String, BigDecimal>)getParam().get("cal_adjustDetailRecord");
        if (EmptyCheckUtils.isNotEmpty(adjustDetailRecord) && adjustDetailRecord.containsKey(formulaVo.getFormulaKey())) {
            try {
                BigDecimal originalValue = getOriginalValue(calValue);
                BigDecimal adjustAmount = adjustDetailRecord.getOrDefault(formulaVo.getFormulaKey(), BigDecimal.ZERO);
                return originalValue.add(adjustAmount).toPlainString();
            } catch (Exception e) {
                logger.error("addAdjustAmount error,FormulaKey:" + formulaVo.getFormulaKey() + ",calValue:" + calValue, e);
                return calValue;
            }
        }
        return calValue;
    }

    private BigDecimal getOriginalValue(String calValue) {
        return StringUtil.isNotBlank(calValue) ? new BigDecimal(calValue) : BigDecimal.ZERO;
    }

    @Override
    public Map<String, Object> getParam() {
        return param;
    }

    @Override
    public Map<String, Object> getBusinessParam() {
        return businessParam;
    }

    @Override
    public Map<String, String> getData() {
        return data;
    }

    @Override
    public Map<String, FormulaVo> getFormulas() {
        return formulas;
    }

    public String getFormula() {
        return formula;
    }

    @Override
    public Map<String, String> getSqlValues() {
        return sqlValues;
    }

    @Override
    public Map<String, String> getMetadataSqlValues() {
        return metadataSqlValues;
    }

    @Override
    public List<String> getMsqlKeys() {
        return msqlKeys;
    }

    @Override
    public Map<String, EntityField> getAllEntityFieldByType() {
        return allEntityFieldByType;
    }

    @Override
    public Map<String, String> getConstValues() {
        return constValues;
    }

    @Override
    public Map<String, String> getParamValues() {
        return paramValues;
    }

    public void setParamValues(Map<String, String> paramValues) {
        this.paramValues = paramValues;
    }

    @Override
    public Map<String, String> getVariableKey() {
        return variableKey;
    }

    @Override
    public Map<String, String> getRuleValues() {
        return ruleValues;
    }

    public Map<String, String> getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(Map<String, String> errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String putDefautData(Object formula) {
        // Casts the argument to String and uses it as the key, stored with value 0.
        data.put((String)formula, "0");
        return "0";
    }

    @Override
    public Long getTmpId() {
        return tmpId;
    }

    @Override
    public Map<String, CellFormatModel> getAllCellFormat() {
        // When unset, a new empty map is returned on each call, so entries put into it are not
        // kept.
        if(null == allCellFormat) {
            return new HashMap<>();
        }
        return allCellFormat;
    }

    @Override
    public Map<String, String> getCpValues() {
        return cpValues;
    }

    public Map<Long, SheetVo> getSheetVoMap() {
        return sheetVoMap;
    }

    public GetValueService getGetValueService() {
        return getValueService;
    }

    /**
     * Replacing the service changes the lookups made by getValue and getValueWithLog; the
     * constructor's instance is the one bound to this context.
     */
    public void setGetValueService(GetValueService getValueService) {
        this.getValueService = getValueService;
    }

    @Override
    public Map<String, String> getRuleCalValues() {

        return ruleCalValues;
    }

}
