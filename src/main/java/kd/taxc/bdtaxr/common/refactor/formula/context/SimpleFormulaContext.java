/*
 * Evaluates formulas directly against a value map: calculate treats the formula as a check and
 * reports 1 or 0, while calculateValue returns the computed value. Both run the inherited parse
 * over the data, parameters and field types given to the constructor.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.formula.cal.CalculateService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

public class SimpleFormulaContext extends AbstractContext{
    private static Log logger = LogFactory.getLog( SimpleFormulaContext.class);
    public SimpleFormulaContext(Map<String, String> data, Map param, Map<String, EntityField> typeMap){
        this.data = data;
        this.param = param;
        this.variableKey = new HashMap<>( 10);
        this.allEntityFieldByType = typeMap;
    }

    @Override
    public String calculate(FormulaVo formulaVo){
        String ret = parse( formulaVo);
        // CalculateService.check decides whether the parsed expression holds, and the outcome is
        // reduced to the strings 1 and 0.
        if( CalculateService.check( ret, formulaVo.getFormulaKey())){
            return "1";
        }else{
            return "0";
        }
    }

    public String calculateValue(FormulaVo formulaVo){
        // A blank key gives null; otherwise the key's field, converted through JSON when it is not
        // an EntityField, drives the calculation, and failures land in errorInfo.
        if( StringUtils.isNotBlank( formulaVo.getFormulaKey())){
            String f = parse(formulaVo);
            return CalculateService.calculate(f, formulaVo.getFormulaType(), allEntityFieldByType.get(formulaVo.getFormulaKey()) instanceof EntityField ? allEntityFieldByType.get(formulaVo.getFormulaKey()) : JSONObject.parseObject(JSON.toJSONString(allEntityFieldByType.get(formulaVo.getFormulaKey())), EntityField.class), formulaVo.getFormulaKey(), true, errorInfo);
        }else {
            return null;
        }
    }

}
