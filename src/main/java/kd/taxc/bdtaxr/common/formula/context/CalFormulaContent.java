/*
 * Evaluates a set of formulas against a shared data map and writes each result back into that map
 * under the formula's key. Each of the three entry points loads the formulas, data and parameters
 * into the inherited context fields, reloads the entity fields for the formula type and clears
 * variableKey before calculating. calculate parses a formula with the inherited parse, evaluates
 * it with CalculateService and stores the value in data. The caller's data map is changed in place
 * and returned. Because all state lives in instance fields, each new call on an instance replaces
 * the context of the previous one.
 */
package kd.taxc.bdtaxr.common.formula.context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.formula.cal.CalculateService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.threadpools.ThreadTaskService;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

public class CalFormulaContent extends AbstractContent{
    private static Log logger = LogFactory.getLog(CalFormulaContent.class);

    public CalFormulaContent(){

    }
    public CalFormulaContent(Map<String,String> param){
        this.param = param;
    }
    /**
     * Runs the SQL map through ThreadTaskService with this context before any formula is
     * evaluated, then calculates every formula in map iteration order, overwriting values already
     * in data. The log lines record elapsed milliseconds at each checkpoint.
     */
    public Map<String,String> initCal(Map<String,String> data, Map<String,String> param, Map<String, FormulaVo> formulas, Map<String,String> sql){
        long time = System.currentTimeMillis();
        //先将所有的 公式和数据放入上下文中 后面计算的时候利用
        this.formulas = formulas;
        this.data = data;
        this.param = param;
        // A missing formulaType falls back to an empty string, but param itself must not be null.
        // Entity fields are keyed by formula key and later looked up in calculate.
        allEntityFieldByType=TemplateUtils.getAllEntityByType(param.getOrDefault("formulaType",""),"#");//key:templateid-键值key
        variableKey = new HashMap<>();

        logger.info("开始计算--2--"+(System.currentTimeMillis()-time));
        ThreadTaskService.executorSql(this,sql);
        logger.info("开始计算--3--"+(System.currentTimeMillis()-time));
        for (Map.Entry<String,FormulaVo> formula:formulas.entrySet() ) {
            calculate(formula.getValue());
        }

        logger.info("开始计算--4--"+(System.currentTimeMillis()-time));
        logger.info("开始计算--5--"+(System.currentTimeMillis()-time));
        return  data;
    }

    /**
     * 只计算未知数字的值，从data 数据中获取,如果没有则进行计算
     * @param data
     * @param param
     * @param formulas
     * @return
     */
    public Map<String,String> calcUnknownKeys(Map<String,String> data, Map<String,String> param, Map<String, FormulaVo> formulas){
        //先将所有的 公式和数据放入上下文中 后面计算的时候利用
        this.formulas = formulas;
        this.data = data;
        this.param = param;
        allEntityFieldByType=TemplateUtils.getAllEntityByType(param.getOrDefault("formulaType",""),"#");//key:templateid-键值key
        variableKey = new HashMap<>();
        for (Map.Entry<String,FormulaVo> formula:formulas.entrySet() ) {
            // A formula is recalculated only when data holds null for its key, whether the key is
            // absent or mapped to null. An existing value, even an empty string, is kept.
            if(data.get(formula.getKey())==null)//如果为空，重新计算
                calculate(formula.getValue());
        }
        return data;
    }
    /**
     * @param data
     * @param param 参数存入上下文中,计算的时候能够进行传递
     * @param formulas 所有类型的公式
     * @param classformula 根据类型获取的公式内容
     * @param key 公式的检验
     * @return 返回公式的计算结果
     */
    public  Map<String,String> cal(Map<String,String> data, Map<String,String> param, Map<String, FormulaVo> formulas, Map<String, Map<String,String>> classformula, String key){
        //先将所有的 公式和数据放入上下文中 后面计算的时候利用
        this.data = data;
        this.param = param;
        this.formulas = formulas;
        allEntityFieldByType=TemplateUtils.getAllEntityByType(param.getOrDefault("formulaType",""),"#");//key:templateid-键值key
        // variableKey is reset so that calValues collects only the keys that belong to this call.
        variableKey = new HashMap<>();
        //找到所有的变量公式key
        calValues(classformula,formulas,key);
        //所有的变量key放入上下文中，进行计算
        calVariableFormulaKey(formulas);
        return  data;
    }

    /**
     * Walks the dependency map depth-first from key. Every referenced key that names a known
     * formula is recorded and then walked in turn. For example, if A references {B, C} and B
     * references {D}, then B, C and D are collected, but A itself is not.
     */
    private void calValues(Map<String, Map<String, String>> classformula, Map<String, FormulaVo> formulas, String key) {
        Map<String, String> calFormula = classformula.get(key);
        if(null != calFormula && calFormula.size() > 0){
            //根据公式中的key，查找相关的子类，递归筛选出所有关联的变量key
            for (String  k : calFormula.keySet()) {//继续根据公式关联性寻找变量
                FormulaVo f = formulas.get(k);
                if(null != f){
                    //需要进行计算 先放入变量中
                    getVariableKey().put(f.getFormulaKey(),f.getFormulaKey());
                    calValues(classformula,formulas,f.getFormulaKey());
                }
            }
        }
    }

    //计算所有的变量公式
    private void calVariableFormulaKey(Map<String, FormulaVo> formulas) {
        Map<String,String> map = getVariableKey();
        //重新映射出不相同的变量值
        Set<String>  set = new HashSet<>(map.keySet());
        for(String key :set){
            FormulaVo f = formulas.get(key);
            if(null != f){
                calculate(f);
            }
        }
    }

    /**
     * 执行计算公式
     * @param formulaVo 公式对象
     * @return 计算结果
     */
    @Override
    public String calculate(FormulaVo formulaVo) {
        //先解析公式
        String f = parse(formulaVo);
        //进行计算，并返回
        String value = CalculateService.calculate(f,formulaVo.getFormulaType(),(EntityField) getAllEntityFieldByType().get(formulaVo.getFormulaKey()));
        data.put(formulaVo.getFormulaKey(), value);
        return data.get(formulaVo.getFormulaKey());
    }
}
