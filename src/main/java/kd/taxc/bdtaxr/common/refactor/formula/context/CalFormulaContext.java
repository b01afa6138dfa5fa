/*
 * Evaluates report formulas into a shared map of cell key to string value, using the formula maps,
 * parameters, sheet flags and field types held in the inherited context fields. Each public entry
 * point first overwrites those fields, then evaluates a chosen set of formulas: all of them
 * through thread-pool tasks (initCal), only dependents of changed keys (cal, linkageCal), only
 * keys without a value (calcUnknownKeys), or an explicit list (calcCellKeys). Every evaluation
 * goes through calculate, which parses a formula, runs it through CalculateService and writes the
 * result back into data. Rule formulas are cached per template id through CacheUtils, and cal and
 * linkageCal read them back from that cache.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.business.executor.ThreadPoolEnum;
import kd.taxc.bdtaxr.common.enums.LogTimeEnum;
import kd.taxc.bdtaxr.common.refactor.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.refactor.formula.cal.CalculateService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.model.SheetVo;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.FormulaCalVo;
import kd.taxc.bdtaxr.common.threadpools.ThreadPoolsService;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Relies on AbstractContext for the fields it sets (formulas, data, param, variableKey,
 * ruleValues, and so on) and for parse, parseNew, parseWithLog and addAdjustAmount.
 */
public class CalFormulaContext extends AbstractContext {
    private static Log logger = LogFactory.getLog(CalFormulaContext.class);

    /**
     * Full calculation for one template: resets the context with calType 0, caches rformulas under
     * the template id, submits the M formulas, then submits the ordered main formula list. Returns
     * the same data map it received, which the submitted tasks fill.
     */
    public Map<String, String> initCal(FormulaCalVo formulaCalVo, Map<String, String> data, Map<String, FormulaVo> formulas, Map<String, String> rformulas, Map<String, String> mFormulasMap) {
        this.formulas = formulas;
        this.data = data;
        //参数
        Map<String, Object> _param = formulaCalVo.getParamMap();

        //遍历参数map数据，过滤空key和空value，无法传递null数据，导致并行计算异常
        this.param = new ConcurrentHashMap<>(_param.size());
        // ConcurrentHashMap rejects null keys and values, so entries with an empty key or a null
        // value are dropped rather than copied.
        putMap(param, _param);
        this.businessParam = formulaCalVo.getBusinessParam();
        this.allCellFormat = formulaCalVo.getAllCellFormat();

        this.allEntityFieldByType = new HashMap<>();
        this.variableKey = new HashMap<>();
        ruleValues = rformulas;
        tmpId = formulaCalVo.getTemplateId();
        // 0 marks this full initialisation; cal and linkageCal set 1 instead.
        calType = 0;
        if (EmptyCheckUtils.isNotEmpty(formulaCalVo.getSheetVos()) && EmptyCheckUtils.isNotEmpty(formulaCalVo.getSheetVos().getSheetVoMap())) {
            this.getSheetVoMap().putAll(formulaCalVo.getSheetVos().getSheetVoMap());
        }

        if (!CollectionUtils.isEmpty(formulaCalVo.getMetaTypeMap())) {
            // Replaces the empty map created above with the caller's map object itself.
            allEntityFieldByType = formulaCalVo.getMetaTypeMap();
        }
        //将模板配置的计算公式缓存
        CacheUtils.setRuleFormulas(formulaCalVo.getTemplateId(), rformulas);
        //将formulavo转成list
        List<FormulaVo> formulaList = new ArrayList<>();
        //拆分公式：匹配税种的公式;优先计算
        List<FormulaVo> firstList = new ArrayList<>();
        //拆分公式：非匹配税种的公式;排在后面计算
        List<FormulaVo> secondList = new ArrayList<>();

        long mstart = System.currentTimeMillis();

        //m 公式计算
        MexcuteTask m = new MexcuteTask(mFormulasMap, this);
        // The M-formula task is submitted before the main formula task.
        ThreadPoolsService.getInstance().submit(m, ThreadPoolEnum.TAXC_DECLARE_DISPATCH_TASK, ThreadPoolEnum.TAXC_DECLARE_EX_TASK);
        logger.info("计算公式耗时:M公式执行时间--mFormulas--" + (System.currentTimeMillis() - mstart));

        //按照 tcret_ccxws_zb_hb#...#taxtype 形式的key拆分公式
        for (Map.Entry<String, FormulaVo> entry : formulas.entrySet()) {
            // Keys without "#" go into neither list, so CalculateTask never receives them.
            if (entry.getKey().contains("#")) {
                String[] split = entry.getKey().split("#");
                // Example: "tcret_ccxws_zb_hb#r1#taxtype" has split[0] equal to the prefix and
                // split[2] equal to "taxtype", so it goes to firstList.
                // "tcret_ccxws_zb_hb#r1#amount" goes to secondList.
                if ("tcret_ccxws_zb_hb".equals(split[0]) && "taxtype".equals(split[2])) {
                    firstList.add(entry.getValue());
                } else {
                    secondList.add(entry.getValue());
                }
            }
        }
        // Tax-type formulas are placed ahead of all others. Within each group, order follows the
        // iteration order of formulas.
        formulaList.addAll(firstList);
        formulaList.addAll(secondList);

        long Cstart = System.currentTimeMillis();
        // 多线程执行计算公式
        CalculateTask calculateTask = new CalculateTask(formulaList, this);
        ThreadPoolsService.getInstance().submit(calculateTask, ThreadPoolEnum.TAXC_DECLARE_DISPATCH_TASK, ThreadPoolEnum.TAXC_DECLARE_EX_TASK);
        logger.info("计算公式耗时:多线程执行计算公式：{} ms", System.currentTimeMillis() - Cstart);

        logger.info("计算公式耗时:所有公式执行时间--all--" + (System.currentTimeMillis() - mstart));
        return data;
    }


    /**
     * 过滤key、value为空的数据
     */
    private void putMap(Map<String, Object> target, Map<String, Object> source) {
        // Example: {"a"->1, ""->2, "b"->null} copies only "a"; the other two entries are logged
        // and skipped.
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            if (StringUtil.isEmpty(k) || v == null) {
                logger.info("参数为空的数据剔除：key={},value={}", k, v);
                continue;
            }
            target.put(k, v);
        }
    }


    /**
     * Evaluates only the formulas whose key has no value yet in data, writing results into the
     * same map.
     */
    public Map<String, String> calcUnknownKeys(Map<String, String> data, Map<String, Object> param, Map<String, FormulaVo> formulas, Map<String, EntityField> typeMap) {
        this.formulas = formulas;
        this.data = data;
        this.param = param;
        this.allEntityFieldByType = typeMap;
        //未知key计算的是没有保存到map中的
        this.variableKey = new HashMap<>();
        for (Map.Entry<String, FormulaVo> m : formulas.entrySet()) {
            // A null result covers both an absent key and a key explicitly mapped to null.
            if (data.get(m.getKey()) == null) {
                calculate(m.getValue());
            }
        }
        return data;
    }


    /**
     * Recalculates everything downstream of the given keys. calValues first collects the
     * dependents into variableKey, a LinkedHashMap so that discovery order is kept, and then
     * calVariableFormulaKey evaluates them in that order.
     */
    public Map<String, String> cal(Map<String, String> data, FormulaCalVo formulaCalVo, Map<String, FormulaVo> formulas, Map<String, Map<String, String>> classformula, Map<String, String> rformulaMap, String... key) {
        this.data = data;
        this.param = formulaCalVo.getParamMap();
        this.businessParam = formulaCalVo.getBusinessParam();
        this.formulas = formulas;
        this.allCellFormat = formulaCalVo.getAllCellFormat();
        variableKey = new LinkedHashMap<String, String>();
        tmpId = formulaCalVo.getTemplateId();
        this.allEntityFieldByType = new HashMap<>();
        calType = 1;
        // 先获取缓存中的规则公式
        Map<String, String> ruleFormulasMap = CacheUtils.getRuleFormulas(tmpId);
        // 如果缓存中没有规则公式，则将传入的rformulaMap放入缓存中
        if (CollectionUtils.isEmpty(ruleFormulasMap)) {
            // The passed rformulaMap is stored only when the cache is empty for this template, so
            // an already cached map takes precedence.
            CacheUtils.setRuleFormulas(tmpId, rformulaMap);
        }

        if (!CollectionUtils.isEmpty(formulaCalVo.getMetaTypeMap())) {
            this.allEntityFieldByType.putAll(formulaCalVo.getMetaTypeMap());
        }
        // Read back from the cache so ruleValues holds whichever map is now cached, not
        // necessarily rformulaMap.
        ruleValues = CacheUtils.getRuleFormulas(tmpId);
        // With no keys, variableKey stays empty and no formula is evaluated.
        for (String k : key) {
            calValues(classformula, formulas, k);
        }
        calVariableFormulaKey(formulas);
        return data;
    }

    /**
     * Recalculates the formulas of the caller's variableKeys map, which becomes the context's
     * variableKey object itself. Keys with no entry in formulas are skipped.
     */
    public Map<String, String> linkageCal(Map<String, String> variableKeys, Map<String, String> data, FormulaCalVo formulaCalVo, Map<String, FormulaVo> formulas, Map<String, String> rformulaMap, String... key) {
        this.data = data;
        this.param = formulaCalVo.getParamMap();
        this.businessParam = formulaCalVo.getBusinessParam();
        this.formulas = formulas;
        this.allCellFormat = formulaCalVo.getAllCellFormat();
        variableKey = variableKeys;
        tmpId = formulaCalVo.getTemplateId();
        this.allEntityFieldByType = new HashMap<>();
        calType = 1;
        // 先获取缓存中的规则公式
        Map<String, String> ruleFormulasMap = CacheUtils.getRuleFormulas(tmpId);
        // 如果缓存中没有规则公式，则将传入的rformulaMap放入缓存中
        if (CollectionUtils.isEmpty(ruleFormulasMap)) {
            CacheUtils.setRuleFormulas(tmpId, rformulaMap);
        }
        ruleValues = CacheUtils.getRuleFormulas(tmpId);
        if (!CollectionUtils.isEmpty(formulaCalVo.getMetaTypeMap())) {
            this.allEntityFieldByType = formulaCalVo.getMetaTypeMap();
        }
        if (EmptyCheckUtils.isNotEmpty(formulaCalVo.getSheetVos()) && EmptyCheckUtils.isNotEmpty(formulaCalVo.getSheetVos().getSheetVoMap())) {
            this.getSheetVoMap().putAll(formulaCalVo.getSheetVos().getSheetVoMap());
        }

        //逐个计算变量key对应的公式
        Set<String> set = new HashSet<>(variableKeys.keySet());
        for (String k : set) {
            FormulaVo f = formulas.get(k);
            if (null != f) {
                calculate(f);
            }
        }
        return data;
    }

    /**
     * Same evaluation path as calculate, but it parses with parseNew. It has no skip for
     * non-calculated sheets and no adjustment step. Returns null when the formula key is blank.
     */
    public String calculateNew(FormulaVo formulaVo) {
        // 计算公式数据
        if (StringUtils.isNotBlank(formulaVo.getFormulaKey())) {
            final long time = System.currentTimeMillis();
            //2.匹配公式参数
            String formula = parseNew(formulaVo);
            final long time2 = System.currentTimeMillis();
            // Timing is logged only when a step exceeds the LogTimeEnum thresholds.
            if (time2 - time > LogTimeEnum.ServiceOperation.getBaseTime()) {
                logger.info("2执行CalFormulaContext.calculate ,formulaKey={},替换后的formula={},cost:{}ms", formulaVo.getFormulaKey(), formula, time2 - time);
            }

            //3.公式计算
            String calculate = CalculateService.calculate(formula, formulaVo.getFormulaType(),
                    allEntityFieldByType.get(formulaVo.getFormulaKey()) instanceof EntityField ?
                            allEntityFieldByType.get(formulaVo.getFormulaKey())
                            : JSONObject.parseObject(JSON.toJSONString(allEntityFieldByType.get(formulaVo.getFormulaKey())), EntityField.class),
                    formulaVo.getFormulaKey(), true, errorInfo);
            final long time3 = System.currentTimeMillis();
            if (time3 - time2 > LogTimeEnum.MemoryOperation.getBaseTime()) {
                logger.info("3执行CalFormulaContext.calculate ,formulaKey={},最终公式的值value={},cost:{}ms", formulaVo.getFormulaKey(), calculate, time3 - time2);
            }
            //4.填充计算结果
            data.put(formulaVo.getFormulaKey(), calculate);
            final long time4 = System.currentTimeMillis();
            if (time4 - time > LogTimeEnum.ServiceOperation.getBaseTime()) {
                logger.info("4执行CalFormulaContext.calculate ,formulaKey={},#calculate cost:{}ms", formulaVo.getFormulaKey(), time4 - time);
            }
            return data.get(formulaVo.getFormulaKey());
        }
        return null;
    }


    /**
     * Depth-first walk: classformula maps a key to the keys reached from it. Each one that has a
     * formula is added to variableKey before its own entries are walked. Example: A->{B}, B->{C}
     * gives variableKey B then C. A key whose entry contains itself stops the walk at that key.
     */
    private void calValues (Map<String, Map<String, String>> classformula,
                            Map<String, FormulaVo> formulas, String key) {
        Map<String, String> calFormula = classformula.get(key);
        if (null != calFormula && calFormula.get(key) != null) {
            //自引用 不处理
            return;
        }
        if (null != calFormula && calFormula.size() > 0) {
            for (String k : calFormula.keySet()) {
                FormulaVo f = formulas.get(k);
                if (null != f) {
                    // Re-putting a key already in a LinkedHashMap keeps its first position, so a
                    // key reached twice is evaluated at its first-discovered place.
                    getVariableKey().put(f.getFormulaKey(), f.getFormulaKey());
                    calValues(classformula, formulas, f.getFormulaKey());
                }
            }
        }
    }

    private void calVariableFormulaKey (Map<String, FormulaVo> formulas) {
        Map<String, String> map = getVariableKey();
        // The copy keeps insertion order and shields the loop from changes to variableKey made
        // during calculate.
        Set<String> set = new LinkedHashSet<>(map.keySet());
        for (String key : set) {
            FormulaVo f = formulas.get(key);
            if (null != f) {
                calculate(f);
            }
        }
    }

    /**
     * Returns null for a blank key. For a sheet marked not to calculate, it returns the field's
     * default value without writing it to data. Otherwise it parses, evaluates, optionally
     * adjusts, stores into data and returns the stored value.
     */
    @Override
    public String calculate(FormulaVo formulaVo) {
        // 计算公式数据
        if (StringUtils.isNotBlank(formulaVo.getFormulaKey())) {
            //1.判断sheet是否需要计算
            if (EmptyCheckUtils.isNotEmpty(this.getSheetVoMap())) {
                // A null sheet id is looked up as 0L.
                SheetVo sheetVo = this.getSheetVoMap().get(formulaVo.getSheetId() != null ? formulaVo.getSheetId().longValue() : 0L);
                if (sheetVo != null && !sheetVo.isCalulate()) {
                    //不需要计算的sheet,直接获取对应的默认值
                    EntityField cellStyleModel = allEntityFieldByType.get(formulaVo.getFormulaKey()) instanceof EntityField ?
                            allEntityFieldByType.get(formulaVo.getFormulaKey())
                            : JSONObject.parseObject(JSON.toJSONString(allEntityFieldByType.get(formulaVo.getFormulaKey())), EntityField.class);
                    // Entries that are not EntityField instances are converted through a fastjson
                    // round trip first. The default value is returned only, not put into data.
                    return CalculateService.getDefaultValue(cellStyleModel);
                }
            }
            final long time = System.currentTimeMillis();
            //2.匹配公式参数
            String formula = parse(formulaVo);
            final long time2 = System.currentTimeMillis();
            if (time2 - time > LogTimeEnum.ServiceOperation.getBaseTime()) {
                logger.info("2执行CalFormulaContext.calculate ,formulaKey={},替换后的formula={},cost:{}ms", formulaVo.getFormulaKey(), formula, time2 - time);
            }

            //3.公式计算
            String calculate = CalculateService.calculate(formula, formulaVo.getFormulaType(),
                    allEntityFieldByType.get(formulaVo.getFormulaKey()) instanceof EntityField ?
                            allEntityFieldByType.get(formulaVo.getFormulaKey())
                            : JSONObject.parseObject(JSON.toJSONString(allEntityFieldByType.get(formulaVo.getFormulaKey())), EntityField.class),
                    formulaVo.getFormulaKey(), true, errorInfo);
            final long time3 = System.currentTimeMillis();
            if (time3 - time2 > LogTimeEnum.MemoryOperation.getBaseTime()) {
                logger.info("3执行CalFormulaContext.calculate ,formulaKey={},最终公式的值value={},cost:{}ms", formulaVo.getFormulaKey(), calculate, time3 - time2);
            }

            //调整追补后列的计算公式特殊处理
            if (null != getParam() && getParam().containsKey("cal_adjustDetailRecord")) {
                // Applied whenever param contains the "cal_adjustDetailRecord" key, whatever its
                // value.
                calculate = addAdjustAmount(formulaVo, calculate);
            }

            //4.填充计算结果
            data.put(formulaVo.getFormulaKey(), calculate);
            final long time4 = System.currentTimeMillis();
            if (time4 - time > LogTimeEnum.ServiceOperation.getBaseTime()) {
                logger.info("4执行CalFormulaContext.calculate ,formulaKey={},#calculate cost:{}ms", formulaVo.getFormulaKey(), time4 - time);
            }
            return data.get(formulaVo.getFormulaKey());
        }
        return null;
    }


    /**
     * Evaluates exactly the listed keys in list order, including keys that already have values in
     * data, unlike calcUnknownKeys.
     */
    public Map<String, String> calcCellKeys(List<String> cellKeys, Map<String, String> data, Map<String, Object> param, Map<String, FormulaVo> formulas, Map<String, EntityField> typeMap) {
        this.formulas = formulas;
        this.data = data;
        this.param = param;
        this.allEntityFieldByType = typeMap;
        this.variableKey = new HashMap<>();
        for (String cellKey : cellKeys) {
            FormulaVo f = formulas.get(cellKey);
            calculate(f);
        }
        return data;
    }

    /**
     * 公式预览
     */
    public Map<String, Object> previewFormula(String formula) {
        // The returned map always holds "success" and "logs". "data" is present only when parsing
        // and evaluation finished without an exception.
        HashMap<String, Object> resultMap = new HashMap<>(4);
        Boolean success = Boolean.FALSE;
        List<String> logs = new ArrayList<>(32);
        try {
            logs.add(String.format(ResManager.loadKDString("开始执行CalFormulaContext.previewFormula，原formula=%s。", "CalFormulaContext_0", "taxc-bdtaxr-common", new Object[]{}), formula));
            //2.匹配公式参数
            formula = this.parseWithLog(formula, logs);
            logs.add(String.format(ResManager.loadKDString("执行CalFormulaContext.previewFormula，替换后的formula=%s。", "CalFormulaContext_1", "taxc-bdtaxr-common", new Object[]{}), formula));

            // A parsed result still wrapped in braces, such as "{X}", is returned as is instead of
            // being evaluated.
            if (formula.startsWith("{") && formula.endsWith("}")) {
                resultMap.put("data", formula);
            } else {
                //3.公式计算
                String calculate = CalculateService.calculateWithLog(formula);
                resultMap.put("data", calculate);
            }
            success = Boolean.TRUE;
        } catch (Exception e) {
            logs.add(ResManager.loadKDString("公式预览异常。", "CalFormulaContext_2", "taxc-bdtaxr-common", new Object[]{}));
            logs.add(StringUtil.getStackTraceMessage(e));
        }
        resultMap.put("success", success);
        resultMap.put("logs", logs);
        return resultMap;

    }


    /**
     * Stand-alone demonstration whose results are printed or discarded. The digit normalisation
     * turns "tcvat_ybnsr_jsxm_10_swsxdmm" into "tcvat_ybnsr_jsxm_00_swsxdmm", and the
     * backreference pattern then collapses the zero run to "tcvat_ybnsr_jsxm_0_swsxdmm".
     */
    public static void main(String[] args) {
        String str = "tcvat_ybnsr_jsxm_10_swsxdmm";
        String replaced = str.replaceAll("[0-9]", "0");
        System.out.println(replaced);
        System.out.println(replaced.replaceAll("(0)\\1+", "0"));

        System.out.println(String.format("%s_%s_%s", 1, 2, 3));
        Map<String, String> map = new HashMap<>();
        map.put("C", "{Q[A]}+{Q[B]}");
        map.put("D", "{Q[A]}+{Q[B]}");
        Map<String, String> result = new HashMap<>();
        Map<String, List<String>> listMap = new HashMap();
        List<String> listA = new ArrayList<>();
        listA.add("A1");
        listA.add("A2");
        listA.add("A3");
        listMap.put("A", listA);

        List<String> listB = new ArrayList<>();
        listB.add("B1");
        listB.add("B2");
        listB.add("B3");
        listMap.put("B", listB);

        List<String> listC = new ArrayList<>();
        listC.add("C1");
        listC.add("C2");
        listC.add("C3");
        listMap.put("C", listC);
        // Expands each formula once per index of its key's list. For "C" at index 0, "A" becomes
        // "A1" and "B" becomes "B1", giving "{Q[A1]}+{Q[B1]}" under "C1". "D" has no list and is
        // skipped.
        map.keySet().stream().forEach(v -> {
            List<String> list = listMap.get(v);
            if (list != null && list.size() > 0) {
                String formula = map.get(v);
                for (int i = 0; i < list.size(); i++) {
                    String formulaTemp = formula;
                    // The lazy group captures the text inside each pair of square brackets, here
                    // "A" and "B".
                    String regx = "\\[(.*?)]";
                    Pattern pattern = Pattern.compile(regx);
                    Matcher matcher = pattern.matcher(formula);
                    while (matcher.find()) {
                        String key = matcher.group(1);
                        List<String> list1 = listMap.get(key);
                        if (list1 != null && list1.size() > 0) {
                            // replaceAll treats key as a regex and replaces every occurrence in
                            // the whole formula, not just the bracketed one.
                            formulaTemp = formulaTemp.replaceAll(key, list1.get(i));
                        }
                    }
                    result.put(list.get(i), formulaTemp);
                }
            }
        });
    }


}
