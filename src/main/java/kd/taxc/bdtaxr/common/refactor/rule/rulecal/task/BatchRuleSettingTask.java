/*
 * Calculates batch data-fetch rule settings for a list of policy rules. getValue cuts the rules
 * into consecutive sublists of batchSize. executor takes one such sublist, runs each rule against
 * the shared business parameters, and merges the first result row of every rule into one map.
 */
package kd.taxc.bdtaxr.common.refactor.rule.rulecal.task;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.threadpools.Task;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.rule.RuleSettingUtils;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

/**
 * @Description: 批量取数配置计算任务
 */
public class BatchRuleSettingTask extends Task {

    private  static Log logger = LogFactory.getLog(BatchRuleSettingTask.class);

    private int batchSize ;
    {
        // Chunk size is fixed at two, so five rules give sublists of two, two and one.
        batchSize = 2;
    }
    private BussinessParamsVo bussinessParams ;
    /**
     * 政策规则dy
     */
    private List<DynamicObject> ruleObjs;

    public BatchRuleSettingTask( BussinessParamsVo bussinessParams,List<DynamicObject> ruleObjs) {
        this.bussinessParams = bussinessParams;
        this.ruleObjs = ruleObjs;
    }

    @Override
    public List<List<DynamicObject>> getValue() {
        // Guava returns views backed by ruleObjs, so that list must not change while the chunks
        // are in use.
        return Lists.partition(ruleObjs,batchSize);
    }

    @Override
    public Object executor(Object ruleObjs) {
        logger.info("批量取数配置计算开始执行");
        long start = System.currentTimeMillis();
        ConcurrentHashMap<String ,String > calResult = new ConcurrentHashMap<>() ;
        for (DynamicObject ruleObj : (List<DynamicObject>) ruleObjs) {
            // 批量规则配置取数计算
            List<Map<String, Object>> maps = RuleSettingUtils.batchCalculate(bussinessParams, ruleObj);
            if(EmptyCheckUtils.isNotEmpty(maps)){
                // Only the first row is used; rules whose calculation returns no rows add nothing.
                Map<String, Object> firstRowMap = maps.get(0);
                for (Map.Entry<String, Object> entry : firstRowMap.entrySet()) {
                    // Keys join rule number and column, so rule R01 with column amount gives
                    // "R01#amount", and values are stored as strings.
                    calResult.put(ruleObj.getString("number")+"#"+entry.getKey(),entry.getValue().toString());
                }
           }
        }
        logger.info("批量取数配置计算数结束执行，耗时："+(System.currentTimeMillis()-start));
        return calResult;
    }
}
