/*
 * Resolves a code-plugin formula. The text before the first parenthesis names a plugin class,
 * which is loaded by reflection, and the comma-separated text inside the parentheses becomes its
 * parameters. Each parameter is passed as literal text or, when it has formula format, replaced by
 * the cell value it points to in the context data. The plugin's answer is formatted by the cell's
 * field type and cached in the context under formula key plus formula text, so a repeated call for
 * the same cell skips reflection and the plugin.
 */
package kd.taxc.bdtaxr.common.refactor.formula.value.impl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.enums.LogTimeEnum;
import kd.taxc.bdtaxr.common.refactor.formula.context.Context;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractCodeGetValueBasePlugin;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 代码插件公式解析
 */
public class CodePluginGetValue extends AbstractGetValue{
    private static Log logger = LogFactory.getLog(CodePluginGetValue.class);

    public CodePluginGetValue(Context context) {
        super(context);
    }

    @Override
    public String getValue(Object formula, FormulaVo formulaVo) {
        // The result is an empty string for blank input, for a class outside the plugin hierarchy,
        // and for an exception thrown before the plugin returns.
        String value = "";
        if (formula == null || !StringUtil.isNotEmpty((String) formula)) {
            return value;
        }
        try {
            long start = System.currentTimeMillis();
            // The cache key is the formula key joined to the formula text, so key "A1" and formula
            // "p.C(1)" give "A1p.C(1)". The same key is used when storing below.
            Object cacheValue = getFormulaContext().getCpValues().get(formulaVo.getFormulaKey() + formulaVo.getFormula());
            if (cacheValue == null) {
                // The class name is everything before the first "(", so "p.C(1,2)" loads "p.C".
                // Without a parenthesis the whole text is the class name and the parameter list
                // stays empty.
                Class<?> aClass = Class.forName(((String) formula).split("\\(")[0]);
                String formulaStr = (String) formula;
                String[] paramsList = new String[0];
                if (formulaStr.contains("(")) {
                    // Parameters are the text between the first "(" and the next ")", split on
                    // commas, so "p.C(1,2)" yields ["1","2"].
                    formulaStr = formulaStr.split("\\(")[1];
                    formulaStr = formulaStr.split("\\)")[0];
                    paramsList = formulaStr.split(",");
                }
                // A class that does not extend AbstractCodeGetValueBasePlugin is skipped without
                // error, and "" is returned.
                if (AbstractCodeGetValueBasePlugin.class.isAssignableFrom(aClass)) {
                    AbstractCodeGetValueBasePlugin plugin = (AbstractCodeGetValueBasePlugin) aClass.newInstance();
                    Method method = aClass.getMethod("setContext", Context.class);
                    aClass.newInstance();
                    // The plugin receives the shared formula context through its public setContext
                    // method before it is queried.
                    method.invoke(plugin, getFormulaContext());
                    String formulaKey = formulaVo.getFormulaKey();
                    Map<String, Object> params = this.getFormulaContext().getBusinessParam();
                    if (params == null) {
                        params = new HashMap<>(16);
                    }
                    // The current cell key is always added so the plugin knows which cell it is
                    // filling.
                    params.put("cellKey", formulaKey);
                    for (int i = 0; i < paramsList.length; i++) {
                        String param = paramsList[i];
                        // Each parameter is stored under two names: by position alone, e.g.
                        // codePluginParam0, and by cell and position, e.g. codePluginParam_A1_0.
                        String paramsKey1 = "codePluginParam" + i;
                        String paramsKey2 = "codePluginParam_" + formulaKey + "_" + i;
                        if (!ParseUtils.isFormulaFormat(param)) {
                            params.put(paramsKey1, param);
                            params.put(paramsKey2, param);

                        } else {
                            // For a formula-format parameter, the parsed "value" entry is used as
                            // a cell key into the context data, and the looked-up value, possibly
                            // null, is passed in place of the text.
                            Map<String, String> map = ParseUtils.parseFormulaZKH(param);
                            String cellKey = map.get("value");
                            params.put(paramsKey1, this.getFormulaContext().getData().get(cellKey));
                            params.put(paramsKey2, this.getFormulaContext().getData().get(cellKey));
                        }
                    }
                    value = plugin.queryByFormulaVo(params, formulaVo);
                    // Formatting happens only when the context has a field-type map and the plugin
                    // returned something.
                    if (!CollectionUtils.isEmpty(getFormulaContext().getAllEntityFieldByType()) && value != null) {
                        value = DataFormatUtils.dataFormatByFieldType(value, getFormulaContext().getAllEntityFieldByType().get(formulaKey));
                    }
                    // Null results are not cached, so a plugin that returns null runs again on the
                    // next call.
                    if (value != null) {
                        this.getFormulaContext().getCpValues().put(formulaVo.getFormulaKey()+formulaVo.getFormula(),value);
                    }
                    // Only calls slower than the service-operation threshold are logged.
                    if (System.currentTimeMillis() - start > LogTimeEnum.ServiceOperation.getBaseTime()) {
                        logger.info("CodePluginGetValue cost:{}ms,formula:{}", System.currentTimeMillis() - start, formula);
                    }
                }
            } else {
                value = cacheValue.toString();
            }
        } catch (Exception e) {
            logger.error("CodePluginGetValue.获取数据异常，plugin={}", formula);
            logger.error("代码插件公式获取数据异常："+e);
        }
        return value;
    }
}
