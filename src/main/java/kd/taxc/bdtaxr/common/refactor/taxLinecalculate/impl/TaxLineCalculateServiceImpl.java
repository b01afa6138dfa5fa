/*
 * Works with formulas stored on the bastax_cal_formula entity. A formula id is looked up, its
 * saved JSON is read as a CRFormula, and the expression text is then either split into variable
 * names or filled with values and evaluated by FelService. Both public methods go through
 * getExpressById, so a missing record or an empty expression makes them return an empty list
 * instead of a result, with a warning logged.
 */
package kd.taxc.bdtaxr.common.refactor.taxLinecalculate.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.formula.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.cal.FelService;
import kd.taxc.bdtaxr.common.refactor.taxLinecalculate.TaxLineCalculateService;

public class TaxLineCalculateServiceImpl implements TaxLineCalculateService {

    private static Log logger = LogFactory.getLog(TaxLineCalculateServiceImpl.class);
    private static final String FORMULA = "saveformula";
    private static final String ID = "id";

    @Override
    public List<String> getFieldsByFormulaId(long formulaId) {
        //获取公式表达式
        String express = getExpressById(formulaId);
        if (StringUtils.isEmpty(express)) { return new ArrayList(); }
        //提取公式里的变量名
        String[] fields = FormulaEngine.extractVariables(express);
        // Arrays.asList gives a fixed-size list backed by the array, so callers can't add or
        // remove names.
        return Arrays.asList(fields);
    }

    @Override
    public Object getTaxLineCalResult(long formulaId, Map<String, Object> params) {
        String express = getExpressById(formulaId);
        if(null != express && express.length()>0){
            //将多表达式按变量名从大到小排序，主要是为了防止出现B1和B10，B11变量B1表达式替换的时候B1,B10或B11的B1部分也会被替换了
            //排序结果是：B11->B10->B1
            List<Map.Entry<String, Object>> entries = new ArrayList<>(params.entrySet());
            // Keys of equal length keep their original relative order, since List.sort is stable.
            entries.sort(((o1, o2) -> o2.getKey().length() - o1.getKey().length()));
            for (Map.Entry<String, Object> entry : entries) {
                // replaceAll reads each key as a regular expression and each value's text as a
                // replacement string, and String.valueOf turns a null value into the text null;
                // e.g. B1=5 turns "B1*2" into "5*2".
                express = express.replaceAll(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return FelService.eval(express);
        }
        return new  ArrayList();
    }

    /**
     * 根据公式id获取公式表达式
     * @param formulaId 公式id
     * @return 公式表达式，不存在时为null
     */
    private String getExpressById(long formulaId) {
        //根据公式id查询公式表达式
        DynamicObject formulaObj = QueryServiceHelper.queryOne("bastax_cal_formula", FORMULA, new QFilter[]{
            new QFilter(ID, "=", formulaId)
        });
        if(null == formulaObj){
            logger.warn("formulaId: " + formulaId + "is not exist." );
            return null;
        }
        // The saveformula column holds the whole formula as JSON; only its expression part is used
        // here.
        CRFormula crFormula = SerializationUtils.fromJsonString(formulaObj.getString(FORMULA), CRFormula.class);
        if(null != crFormula && !StringUtils.isEmpty(crFormula.getExpression())){
            return crFormula.getExpression();
        }
        logger.warn("formulaId: " + formulaId + "have not set formula." );
        return null;
    }

}
