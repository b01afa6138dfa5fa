/*
 * Resolves R (rule) formulas by looking them up in the context's rule result map. The first time
 * that map is empty, it is filled in one batch. The batch reads the context's rule value keys:
 * plain keys are numeric rule ids, and keys containing '#' contribute the rule number before the
 * first '#'. Each list goes to RuleCalculateService through the platform dispatch service,
 * together with the org id and business parameters. The returned values are written into the
 * context's rule results, so later formulas read them without remote calls.
 */
package kd.taxc.bdtaxr.common.refactor.formula.value.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.context.Context;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

/**
 * R公式解析
 */
public class RuleGetValue extends AbstractGetValue{
    private static Log logger = LogFactory.getLog(RuleGetValue.class);

    public RuleGetValue(Context context) {
        super(context);
    }

    @Override
    public String getValue(Object formula, FormulaVo srcFormulaVo) {
        Map<String, String> ruleCalValues = getFormulaContext().getRuleCalValues();
        // An empty or missing result map triggers the batch fetch. A map holding any entry is used
        // as it is.
        if (CollectionUtils.isEmpty(ruleCalValues)) {
            ruleCalValues = batchGetRuleValue();
        }
        return getFormulaValue(formula, ruleCalValues);
    }

    private static String getFormulaValue(Object formula, Map<String, String> ruleCalValues) {
        if (formula == null) {
            return "";
        }
        // A key with two '#'-separated parts is looked up as it stands. With three or more parts
        // the second part is doubled first, e.g. "R1#A#B" tries "R1#A#A#B" and then falls back to
        // "R1#A#B". Parts after the third are dropped from the derived key.
        if (formula.toString().indexOf("#") >= 0) {
            String[] arr = formula.toString().split("#");
            String key = "";
            if (arr.length == 2) {
                return ruleCalValues.get(formula);
            }
            key = arr[0] + '#' + arr[1] + '#' + arr[1] + '#' + arr[2];
            return ruleCalValues.getOrDefault(key, ruleCalValues.get(formula));
        }
        return ruleCalValues.get(formula);
    }


    /**
     * 获取公式 规则取数的值
     */
    private Map<String, String> batchGetRuleValue() {
        Map<String, String> ruleValues = getFormulaContext().getRuleValues();
        List<Long> ruleIdList = getRuleIdList(ruleValues);
        Map<String, Object> paramMap = this.getFormulaContext().getBusinessParam();
        BussinessParamsVo bussinessParamsVo = new BussinessParamsVo();
        // orgId comes from the business parameters; String.valueOf turns a missing id into the
        // text "null".
        bussinessParamsVo.setOrgId(String.valueOf(paramMap.get("orgId")));
        bussinessParamsVo.setExtendParams(paramMap);
        if (EmptyCheckUtils.isNotEmpty(ruleIdList)) {
            long start = System.currentTimeMillis();
            // Id-based rules are computed remotely in one call. Each result is stored under the
            // id's decimal string as the value's toString.
            Map<Long, Object> ruleMap = (Map<Long, Object>) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "RuleCalculateService", "ruleCalService",
                    new Object[]{JsonUtil.toJson(bussinessParamsVo), ruleIdList});
            logger.info("R公式取数耗时--R--" + (System.currentTimeMillis() - start));
            for (Map.Entry<Long, Object> entry : ruleMap.entrySet()) {
                Long ruleId = entry.getKey();
                String id = String.valueOf(ruleId);
                getFormulaContext().getRuleCalValues().put(id, ruleMap.getOrDefault(ruleId, "").toString());
            }
        }
        List<String> batchRuleNumbers = getBatchRuleNumbers(ruleValues);
        if (EmptyCheckUtils.isNotEmpty(batchRuleNumbers)) {
            long start = System.currentTimeMillis();
            // Number-based rules go in a second call, and the returned keys are stored unchanged.
            Map<String, String> batchRuleMap = (Map<String, String>) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "RuleCalculateService", "ruleCalServiceByRuleNumbers",
                    new Object[]{JsonUtil.toJson(bussinessParamsVo), batchRuleNumbers});
            logger.info("R公式取数（批量）耗时--R--" + (System.currentTimeMillis() - start));
            // A null or empty reply from the number call leaves the results as they were.
            if (EmptyCheckUtils.isNotEmpty(batchRuleMap)) {
                for (Map.Entry<String, String> entry : batchRuleMap.entrySet()) {
                    String ruleId = entry.getKey();
                    getFormulaContext().getRuleCalValues().put(entry.getKey(), batchRuleMap.getOrDefault(ruleId, ""));
                }
            }
        }
        // Returns what the context now reports as its rule results.
        return this.getFormulaContext().getRuleCalValues();

    }

    /**
     * Collects the text before the first '#' of each key that contains '#'. Keys sharing a number
     * add duplicates, e.g. "N1#A" and "N1#B" both add "N1".
     */
    private List<String> getBatchRuleNumbers(Map<String, String> ruleValues) {
        List<String> numberList = new ArrayList<>(16);
        for (Map.Entry<String, String> entry : ruleValues.entrySet()) {
            String rule = entry.getKey();
            if (!rule.contains("#")) {
                continue;
            }
            String number = rule.split("#")[0];
            numberList.add(number);
        }
        return numberList;
    }

    /**
     * Collects each non-blank key without '#' as a long rule id. A non-numeric key throws
     * NumberFormatException and aborts the batch.
     */
    private List<Long> getRuleIdList(Map<String, String> ruleValues) {
        List<Long> idList = new ArrayList<>(16);
        for (Map.Entry<String, String> entry : ruleValues.entrySet()) {
            String id = entry.getKey();
            if (StringUtils.isBlank(id) || id.contains("#")) {
                continue;
            }
            Long ruleId = Long.parseLong(id);
            idList.add(ruleId);
        }
        return idList;
    }
}
