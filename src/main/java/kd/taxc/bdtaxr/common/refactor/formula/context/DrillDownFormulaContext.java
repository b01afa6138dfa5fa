/*
 * Builds drill-down token trees that show how each numeric cell's value was derived from its
 * formula. parseDrillDownTokens loads the calculation state from a FormulaCalVo, indexes template
 * cells by key, then calls parse per cell. parse swaps each reference in the formula for a
 * generated variable name backed by a token holding the referenced value, lexes the display form
 * of the formula into child tokens, and appends an adjustment when recomputing the formula
 * disagrees with the stored value. parseFormula marks FormulaVo objects as parsed, so later parses
 * of the same object reuse their stored parse infos.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.greenpineyu.fel.parser.FelLexer;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.refactor.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.refactor.formula.cal.CalculateService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.formula.parse.UniqueVariableNameGenerator;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.DrillDownToken;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;

/**
 * 钻取公式计算上下文
 */
public class DrillDownFormulaContext extends AbstractContext {
    private static Log logger = LogFactory.getLog( DrillDownFormulaContext.class );

    /**
     * Display substitutions for the rendered formula: the decimal-format helper call is shown as
     * round, == as = and != as ≠.
     */
    private static final Map<String, String> REPLACEMAP = new HashMap<>();

    private static final String DATA_FORMAT_UTILS_DECIMAL_FORMAT = "DataFormatUtils.decimalFormat";
    private static final String EQUALS_SIGN = "==";
    /**
     * Matches a value made of exactly 19 digits, which this class treats as a long data ID: such
     * values skip formatting and make parse reject the formula.
     */
    private static final String PATTERN = "^\\d{19}$";

    private static final String NOT_EQUALS = "!=";
    static {
        // 打印钻取后算式
        REPLACEMAP.put(DATA_FORMAT_UTILS_DECIMAL_FORMAT, "round");
        REPLACEMAP.put(EQUALS_SIGN, "=");
        REPLACEMAP.put(NOT_EQUALS, "≠");
    }

    /**
     * Cell keys whose formula results are ratios; formatValue formats them with four decimal
     * places instead of their own field format.
     */
    private static final List<String> RATIO_CELLKEY = new ArrayList<>(Arrays.asList("tccit_advert_script_002_02#tccit_advert_script_money",
            "tccit_dg_b105021_sum_10#tccit_dg_b105021_sum_money",
            "tccit_ywzdf_tz_summary_003_02#tccit_ywzdf_tz_summary_amount",
            "tccit_b105014_3_summary_kcbl#tccit_b105014_3_summary_amount"));
    /**
     * 转换tokens
     * @return
     */
    public Map<String, DrillDownToken> parseDrillDownTokens(List<String> cellkeys, Map<String, FormulaVo> formulas, Map<String, String> dataMap, FormulaCalVo formulaCalVo, Map<String, String> rformulaMap, TemplateVo templateVo) {
        // 初始化
        init( formulas, dataMap, formulaCalVo, rformulaMap);

        // 建立cellMap信息
        Map<String, Cell> cellMap = buildCellMap( templateVo);

        // 转换返回DrillDownTokenMap
        Map<String, DrillDownToken> tokenMap = new HashMap<>( 10);
        // Only keys that have a FormulaVo and a decimal or integer field (any case) get a token. The result
        // is keyed by formula key, so a repeated cell key overwrites its earlier token.
        List<String> volidTypes = Lists.newArrayList("decimal", "integer");
        for (String k : cellkeys) {
            FormulaVo f = formulas.get( k);
            if( null != f){
                // The field is looked up by the formula key, not the loop key, and its type
                // decides whether the cell is drillable, so other field types yield no token.
                EntityField entityField = formulaCalVo.getMetaTypeMap().get(f.getFormulaKey());
                if (volidTypes.contains(String.valueOf(entityField.getFieldType()).toLowerCase())) {
                    // data was stored by init, so parse reads the same map that was passed in as
                    // dataMap.
                    DrillDownToken token = parse(f, data, cellMap, entityField);
                    tokenMap.put(f.getFormulaKey(), token);
                }
            }
        }
        return tokenMap;
    }

    /**
     * 初始化数据，对于业务参数等需要缓存的，都从缓存里取，缓存里取不到的在用的时候再取
     */
    private void init(Map<String, FormulaVo> formulas, Map<String, String> data, FormulaCalVo formulaCalVo, Map<String, String> rformulaMap){
        // These inherited fields hold the state that parse, parseFormula and formatValue read, so
        // init has to run before any parse call.
        this.data = data;
        this.param = formulaCalVo.getParamMap();
        this.businessParam = formulaCalVo.getBusinessParam();
        this.formulas = formulas;
        this.variableKey = new HashMap<>( 10);
        this.allCellFormat = formulaCalVo.getAllCellFormat();
        this.tmpId = formulaCalVo.getTemplateId();
        this.allEntityFieldByType = new HashMap<>();
        // calType 1 is the value parseFormula writes into any {calType} placeholder.
        this.calType = 1;
        // Rule formulas are cached per template id: the passed map is stored only when the cache
        // holds nothing for this template, and ruleValues is read back from the cache, so an
        // existing cache entry wins over rformulaMap.
        Map<String, String> ruleFormulasMap = CacheUtils.getRuleFormulas( tmpId);
        if( CollectionUtils.isEmpty( ruleFormulasMap)){
            CacheUtils.setRuleFormulas( this.tmpId, rformulaMap);
        }
        this.ruleValues = CacheUtils.getRuleFormulas(tmpId);
        // Without a non-empty meta type map the field map stays empty, and formatValue then finds
        // no field to format with.
        if( !CollectionUtils.isEmpty( formulaCalVo.getMetaTypeMap())){
            this.allEntityFieldByType = formulaCalVo.getMetaTypeMap();
        }
    }

    /**
     * 建立cellMap信息
     * @param templateVo
     * @return
     */
    private static Map<String, Cell> buildCellMap(TemplateVo templateVo) {
        // Only keys containing # after the first character are indexed. Static rows are scanned
        // first and dynamic rows second, so a dynamic-row cell replaces a static cell with the
        // same key.
        Map<String, Cell> cellMap = new HashMap<>( 10);
        templateVo.getTemplate().stream().forEach(v -> {
            if (v.getRowList() != null && v.getRowList().size() > 0) {
                v.getRowList().stream().flatMap(Collection::stream).forEach(cell -> {
                    String key = cell.getCellKey();
                    if (StringUtil.isNotEmpty(key) && key.indexOf("#") > 0) {
                        cellMap.put(key, cell);
                    }
                });
            }
        });
        // Dynamic rows are optional; each map value is a list of rows, flattened to its cells the
        // same way as the static rows.
        if (templateVo.getDynamicRow() != null) {
            templateVo.getDynamicRow().values().stream().forEach(v -> {
                if (v != null && v.size() > 0) {
                    v.stream().flatMap(Collection::stream).forEach(cell -> {
                        String key = cell.getCellKey();
                        if (StringUtil.isNotEmpty(key) && key.indexOf("#") > 0) {
                            cellMap.put(key, cell);
                        }
                    });
                }
            });
        }
        return cellMap;
    }


    /**
     * 转换token
     * @param formulaVo
     * @return
     */
    public DrillDownToken parse(FormulaVo formulaVo, Map<String, String> data, Map<String, Cell> cellMap, EntityField entityField) {
        // A blank formula key yields null, and parseDrillDownTokens then stores that null under
        // the key.
        if(StringUtils.isBlank(formulaVo.getFormulaKey())) return null;

        // 计算当前公式最终值
        String newValue = data.get(formulaVo.getFormulaKey());
        // A missing stored value falls back to the field's default, then is formatted the same way
        // parseFormula formats referenced values, so root and children read alike.
        newValue = newValue == null ? CalculateService.getDefaultValue(entityField) : newValue;
        newValue = formatValue(newValue,formulaVo.getFormulaKey());

        // 返回主token
        DrillDownToken drillDownToken = new DrillDownToken();
        drillDownToken.setFormulaVo(formulaVo);
        drillDownToken.setValue(newValue);
        drillDownToken.setType(1);
        // The root is a type 1 token like the reference tokens, carrying its own template cell
        // when one was indexed.
        drillDownToken.setCell(cellMap.get(formulaVo.getFormulaKey()));

        // 临时token信息
        Map<String, DrillDownToken> tempDrillDownTokenMap = new HashMap<>( 16);

        // 维护临时tokens信息
        String formula = parseFormula(formulaVo, tempDrillDownTokenMap, cellMap, formulaVo.getFormula());

        //将decimalFormat替换为round
        String showFormula = formula.replace(DATA_FORMAT_UTILS_DECIMAL_FORMAT, REPLACEMAP.get(DATA_FORMAT_UTILS_DECIMAL_FORMAT));
        // 处理Token节点信息
        Map<String, DrillDownToken> formulaDrillDownToken = buildFormulaDrillDownTokenMap(tempDrillDownTokenMap);
        // Each reference token is checked before lexing: a 19-digit value aborts the whole parse
        // with error 1002 after logging the formula.
        for(Map.Entry<String, DrillDownToken> drillDownTokenEntry:formulaDrillDownToken.entrySet()){
            DrillDownToken drillDownTokenEntryValue = drillDownTokenEntry.getValue();
            if (checkFormulaValue(drillDownTokenEntryValue)) {
                logger.error("Don't support basedata long id:" + formulaVo.getFormulaKey() + ":" + formulaVo.getFormula());
                throw new KDBizException(new ErrorCode("1002",
                        String.format(ResManager.loadKDString("当前单元格%s的公式值中存在长整型数据ID，暂时不支持解析。", "DrillDownFormulaContext_0", "taxc-bdtaxr-common", new Object[0]), formulaVo.getFormulaKey())),
                        new Object[0]);
            }
        }
        // 将展示公式拆分为词法单元生成子节点：【==】展示为【=】，【!=】展示为【≠】
        try (final ByteArrayInputStream is = new ByteArrayInputStream(showFormula.getBytes("UTF-8"))) {

            // Lexing the display formula with the Fel lexer splits it at operator, literal and
            // identifier boundaries, so each generated variable name comes out as one token.
            ANTLRInputStream input = new ANTLRInputStream(is);
            FelLexer lexer = new FelLexer(input);
            CommonTokenStream tokenStream = new CommonTokenStream(lexer);
            // fill buffers the whole stream so getTokens returns every token at once.
            tokenStream.fill();
            List<? extends Token> tokenList = tokenStream.getTokens();
            List<DrillDownToken> childTokens = new ArrayList<>(10);
            int size = tokenList.size();
            for (int i = 0; i < size; i++) {
                Token token = tokenList.get(i);
                int start = ((CommonToken) token).getStartIndex();
                // ANTLR stop indexes are inclusive, so one is added for substring, capped at the
                // string length.
                int stop = ((CommonToken) token).getStopIndex() + 1 > showFormula.length() ? showFormula.length() : ((CommonToken) token).getStopIndex() + 1;
                String childValue = showFormula.substring(start, stop);  //子节点
                // Quotes are stripped before the lookup so a variable name written inside single
                // quotes still resolves to its reference token.
                String key = childValue.replace("'", "");
                if ( formulaDrillDownToken.containsKey( key)) {
                    DrillDownToken child = formulaDrillDownToken.get(key);
                    childTokens.add(child);
                } else {
                    // Anything that is not a variable name becomes a type 0 literal, with
                    // operators and number format strings turned into display text by
                    // getValueReplaceEqualSign.
                    DrillDownToken child = new DrillDownToken();
                    child.setValue(getValueReplaceEqualSign(childValue));
                    child.setType(0);
                    childTokens.add(child);
                }
            }
            drillDownToken.setChildren(childTokens);
        } catch (Exception e) {
            // A lexing failure is only logged; the root is returned without the child list set
            // here, and addAdjustValue still runs.
            logger.error("DrillDownFormulaContext.parse", e);
        }
        // 添加调整金额详情
        addAdjustValue(formulaVo, entityField, tempDrillDownTokenMap, formula, newValue, drillDownToken);
        return drillDownToken;
    }

    /**
     * Recomputes the formula from the reference values and, when the result differs from the
     * stored cell value, appends an operator token and a type 2 amount so the children add up to
     * the stored value. Example: stored 105.00 and recomputed 100.00 append + and 5.00; stored
     * 95.00 gives - and 5.00. Only decimal fields are checked, and a calculation error, blank
     * value or unparsable number ends it without adding anything.
     */
    private void addAdjustValue(FormulaVo formulaVo, EntityField entityField, Map<String, DrillDownToken> tempDrillDownTokenMap, String formula, String newValue, DrillDownToken drillDownToken) {
        // 添加调整金额
        // 计算公式，对比公式值计算结果和单元格值，差异算做调整
        Map<String, String> formulaContextMap = buildFormulaContextMap(tempDrillDownTokenMap);

        // Substitutes every generated name back with its formatted value; this formula predates
        // the round display replacement, so the calculation still calls the decimal-format helper.
        for(Map.Entry<String, String> entry:formulaContextMap.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            formula = formula.replace( key, value);
        }

        if("decimal".equalsIgnoreCase(entityField.getFieldType())) {
            // The field map entry may not be an EntityField instance, so it is converted through a
            // JSON round trip; for a ratio key this is the four-decimal field stored by
            // formatValue.
            EntityField calEntityField = (allEntityFieldByType.get(formulaVo.getFormulaKey()) instanceof EntityField) ? allEntityFieldByType.get(formulaVo.getFormulaKey()) : JSONObject.parseObject(JSON.toJSONString(allEntityFieldByType.get(formulaVo.getFormulaKey())), EntityField.class);
            String calValue = CalculateService.calculate(formula, formulaVo.getFormulaType(), calEntityField, formulaVo.getFormulaKey(), true, errorInfo);
            // calculate records failures in errorInfo under the formula key, which is checked
            // instead of the returned value.
            if (errorInfo.get(formulaVo.getFormulaKey()) != null) {
                logger.info("addAdjustAmount error,FormulaKey:" + formulaVo.getFormulaKey() + ",calValue:" + calValue);
                return;
            }
            // The recomputed value is formatted the same way as the stored one, so rounding to the
            // field scale alone produces no adjustment.
            calValue = formatValue(calValue,formulaVo.getFormulaKey());
            if (StringUtil.isBlank(newValue) || StringUtil.isBlank(calValue)) {
                logger.info("addAdjustAmount error,FormulaKey:" + formulaVo.getFormulaKey() + ",newValue or calValue is null");
                return;
            }

            BigDecimal newval = BigDecimal.ZERO;
            BigDecimal oldVal = BigDecimal.ZERO;

            // 计算差额
            try {
                newval = new BigDecimal(newValue);
                oldVal = new BigDecimal(calValue);
            } catch (Exception e) {
                logger.error("addAdjustAmount error,newValue or calValue invoild");
                return;
            }
            // compareTo ignores scale, so 5.0 and 5.00 count as equal and add no adjustment.
            if (newval.compareTo(oldVal) != 0) {
                if (newval.subtract(oldVal).compareTo(BigDecimal.ZERO) < 0) {
                    DrillDownToken child0 = new DrillDownToken();
                    child0.setType(0);
                    child0.setValue("-");
                    DrillDownToken child1 = new DrillDownToken();
                    child1.setType(2);
                    // The sign goes into the operator token, so the amount is stored as an
                    // absolute value.
                    child1.setValue(newval.subtract(oldVal).abs().toPlainString());

                    drillDownToken.getChildren().add(child0);
                    drillDownToken.getChildren().add(child1);
                } else {
                    DrillDownToken child0 = new DrillDownToken();
                    child0.setType(0);
                    child0.setValue("+");
                    DrillDownToken child1 = new DrillDownToken();
                    child1.setType(2);
                    child1.setValue(newval.subtract(oldVal).toPlainString());
                    drillDownToken.getChildren().add(child0);
                    drillDownToken.getChildren().add(child1);
                }
            }
        }
    }

    /**
     * 构造返回值
     * @param tempDrillDownTokenMap
     * @return
     */
    private Map<String, DrillDownToken> buildFormulaDrillDownTokenMap(Map<String, DrillDownToken> tempDrillDownTokenMap){
        // Re-keys the tokens by their generated name, which equals their map key; on a duplicate
        // name the first token is kept.
        return tempDrillDownTokenMap.entrySet().stream().collect(Collectors.toMap(k->k.getValue().getName(), Map.Entry::getValue, (v1, v2)->v1));
    }
    /**
     * 构造返回值
     * @param tempDrillDownTokenMap
     * @return
     */
    private Map<String, String> buildFormulaContextMap(Map<String, DrillDownToken> tempDrillDownTokenMap){
        // Maps each generated name to its token value; Collectors.toMap rejects null values, which
        // is why token values are set through getValue.
        return tempDrillDownTokenMap.entrySet().stream().collect(Collectors.toMap(k->k.getValue().getName(), k->k.getValue().getValue(), (v1, v2)->v1));
    }

    /**
     * 解析公式，维护临时tokens信息
     * @param formulaVo
     * @param tempDrillDownTokenMap
     * @param cellMap
     * @param ret
     * @return
     */
    private String parseFormula(FormulaVo formulaVo, Map<String, DrillDownToken> tempDrillDownTokenMap, Map<String, Cell> cellMap, String ret) {
        // Rewrites the formula so each reference becomes a unique generated variable name and
        // records a token for it in tempDrillDownTokenMap, keyed by that name. A
        // StackOverflowError from deep or circular nesting is turned into error 1001 naming the
        // formula key.
        try {
            if (ret.contains("{calType}")) {
                ret = ret.replaceAll("\\{calType\\}", String.valueOf(calType));
            }
            // A FormulaVo already parsed at top level reuses its stored parse infos: only
            // references whose original text has a token in the map are replaced by that token's
            // value.
            if(formulaVo.isParsed() && !formulaVo.isNested()){
                for(Map<String, String> parseInfo:formulaVo.getParseInfos()){
                    String formulaStr = ParseUtils.getOrginalStr( parseInfo);
                    DrillDownToken drillDownToken = tempDrillDownTokenMap.get( formulaStr);
                    if( drillDownToken != null){
                        ret = ret.replace( formulaStr, drillDownToken.getValue());
                    }
                }
            }else {
                // A fresh parse evaluates each reference through getCalValue with the nested flag,
                // formats it with the referenced cell's field, and swaps every occurrence of its
                // text for a new name.
                List<Map<String, String>> parseInfos = new ArrayList<>( 16);
                List<String> list = ParseUtils.parseformula(ret);
                for (String formulaStr : list) {
                    Map<String, String> map = ParseUtils.parseFormulaZKH(formulaStr);
                    parseInfos.add(map);
                    String type = ParseUtils.getType(map);
                    String value = getCalValue(formulaVo, map, formulaVo.isNested());
                    String cellKey = ParseUtils.getValue(map);
                    value = formatValue(value,cellKey);
                    String name = UniqueVariableNameGenerator.generateUniqueVariableName();
                    ret = ret.replace(formulaStr, name);
                    // Q references point at another cell, so their token keeps that cell's
                    // FormulaVo and template cell for further drilling; other reference types keep
                    // only their value and text.
                    if ("Q".equalsIgnoreCase(type)) {
                        FormulaVo cellFormulaVo = formulas.get(cellKey);
                        DrillDownToken drillDownToken = new DrillDownToken();
                        drillDownToken.setFormulaVo(cellFormulaVo);
                        drillDownToken.setFormulaStr(formulaStr);
                        drillDownToken.setName( name);
                        drillDownToken.setValue( getValue(value));
                        drillDownToken.setType(1);
                        drillDownToken.setCell(cellMap.get(cellKey));
                        tempDrillDownTokenMap.put( name, drillDownToken);
                        continue;
                    }

                    DrillDownToken drillDownToken = new DrillDownToken();
                    drillDownToken.setName( name);
                    drillDownToken.setValue( getValue(value));
                    drillDownToken.setFormulaStr( formulaStr);
                    drillDownToken.setType(1);

                    tempDrillDownTokenMap.put( name, drillDownToken);
                }
                // The flag and parse infos are written into the FormulaVo itself, so this object
                // takes the cached branch the next time it is parsed at top level.
                formulaVo.setParsed(true);
                formulaVo.setParseInfos(parseInfos);
            }

            // If the rewritten text still contains formula references, a clone marked nested and
            // unparsed is parsed again, leaving the original FormulaVo's flags alone and growing
            // the same token map.
            if (ParseUtils.isFormulaFormat(ret)) {
                FormulaVo clone = formulaVo.clone();
                clone.setParsed(false);
                clone.setNested( true);
                ret = parseFormula(clone, tempDrillDownTokenMap, cellMap, ret);
            }
        } catch (StackOverflowError e) {
            throw new KDBizException( e, new ErrorCode("1001", String.format("%s cased StackOverflowError",formulaVo.getFormulaKey())),new Object[0] );
        }
        return ret;
    }

    /**
     * Turns a missing value into an empty string, since token values are later used as replace
     * arguments and as map values.
     */
    private String getValue(String value) {
        if(value == null)
            return "";
        else
            return value;
    }

    private String getValueReplaceEqualSign(String value){
        if(EQUALS_SIGN.equals(value)){
            value = REPLACEMAP.get(EQUALS_SIGN);
        }
        if( NOT_EQUALS.equals(value)){
            value= REPLACEMAP.get(NOT_EQUALS);
        }
        // A quoted number format is shown as its count of decimal places: for "#0.00" splitting on
        // the dot leaves 00" and its two zeros give 2.
        if(value.startsWith("\"#.") || value.startsWith("\"#0.")){
            String[] split = value.split("\\.");
            value = String.valueOf(StringUtil.countMatches(split[1], "0"));
        }
        return value;
    }

    /**
     * Drill-down output comes from parseDrillDownTokens; this context returns an empty string from
     * the inherited calculate.
     */
    @Override
    public String calculate(FormulaVo formulaVo){
        return "";
    }

    /**
     * Common、取数时 数据ID有相关校验，避免引用不支持的数据。
     *
     * @param drillDownTokenEntryValue
     */
    private boolean checkFormulaValue(DrillDownToken drillDownTokenEntryValue) {
        // A non-empty value of exactly 19 digits counts as a long data ID.
        return EmptyCheckUtils.isNotEmpty(drillDownTokenEntryValue.getValue()) && drillDownTokenEntryValue.getValue().matches(PATTERN);
    }

    /**
     * Empty input becomes an empty string and 19-digit IDs are left as they are; other values are
     * formatted by the cell's field when one is known.
     */
    private String formatValue(String value,String cellKey){
        if(EmptyCheckUtils.isEmpty(value)) return "";
        // 长整型ID数据，暂时不进行格式化处理。
        if(value.matches(PATTERN))return value;

        EntityField entityField = allEntityFieldByType.get(cellKey);
        // For ratio keys a cloned field with format #0.0000, scale 4 and type Decimal replaces the
        // entry in the shared field map, so later formatting and recalculation of that key also
        // use four decimals.
        if (RATIO_CELLKEY.contains(cellKey)) {
            // 需要将key含有公式结果为比例的，设置小数位为4
            EntityField field = (EntityField)entityField.clone();
            field.setFormatStr("#0.0000");
            field.setScale(4);
            field.setFieldType("Decimal");

            allEntityFieldByType.put(cellKey,field);
        }

        return EmptyCheckUtils.isNotEmpty(allEntityFieldByType.get(cellKey))? DataFormatUtils.dataFormatByFieldType(value, allEntityFieldByType.get(cellKey)):value;
    }
}
