/*
 * Resolves M formulas, which are metadata query statements. It replaces "#name" placeholders with
 * context parameters and runs the query through MsqlQueryService. Results are cached in the
 * context's metadata SQL value map under a hash of the raw formula text. The msql key set records
 * which hashes have been queried, so a formula is not queried again while its hash stays there,
 * even if it found nothing. A separate logging path reruns the query without caching and records
 * each step and row.
 */
package kd.taxc.bdtaxr.common.refactor.formula.value.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.enums.LogTimeEnum;
import kd.taxc.bdtaxr.common.refactor.formula.context.Context;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.MsqlQueryService;
import kd.taxc.bdtaxr.common.refactor.formula.utils.MsqlQueryUtil;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * M公式解析
 */
public class MetadataGetValue extends AbstractGetValue {
    private static Log logger = LogFactory.getLog(MetadataGetValue.class);

    public MetadataGetValue(Context context) {
        super(context);
    }

    @Override
    public String getValue(Object formula, FormulaVo srcFormulaVo) {
        long start = System.currentTimeMillis();
        // The hash is taken before placeholder substitution, so the same text with different
        // parameter values shares one cache entry in a context.
        String md5 = StringUtil.hashFormulaStr((String) formula);
        String sql = replaceFormula((String) formula);
        // A context without the value map fails at once instead of querying.
        if (getFormulaContext().getMetadataSqlValues() == null) {
            throw new KDBizException("Msql context must contains [MetadataSqlValues] feild");
        }
        // The cached value is read first and stays the answer when the hash has already been
        // queried.
        String values = getFormulaContext().getMetadataSqlValues().get(md5);
        if (!getFormulaContext().getMsqlKeys().contains(md5)) {
            Object obj = queryMetadataObj(sql, srcFormulaVo);
            // For a map row, a column whose name starts with "key" is cached under its own name
            // and any other column under the formula hash. The returned value is the last column
            // iterated. For example, {key1=5, amt=3} caches key1→"5" and hash→"3".
            if (obj instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) obj;
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey().toString().startsWith("key") ? entry.getKey().toString() : md5;
                    getFormulaContext().getMetadataSqlValues().put(key, MsqlQueryUtil.objectToString(entry.getValue()));
                    values = MsqlQueryUtil.objectToString(entry.getValue());
                }
            } else {
                // A scalar result is cached only when it is non-null, but the hash is still marked
                // as queried below.
                values = MsqlQueryUtil.objectToString(obj);
                if (values != null) {
                    getFormulaContext().getMetadataSqlValues().put(md5, values);
                }
            }
            // The hash is marked whatever the outcome, which stops repeated queries for a formula
            // that returned no rows.
            getFormulaContext().getMsqlKeys().add(md5);
        }
        if (System.currentTimeMillis() - start > LogTimeEnum.ServiceOperation.getBaseTime()) {
            logger.info("MetadataGetValue.sql.total={},values={},cost:{}ms", sql,values,System.currentTimeMillis() - start);
        }
        return values;
    }

    @Override
    public String replaceFormula(String formula) {
        String f = formula;
        // Substitution runs only when the text contains '#'. For each non-empty key with a
        // non-null value, every "#key" is replaced. replaceAll reads the key as a regular
        // expression and the value as a replacement string, so dollar signs or backslashes in a
        // value are interpreted.
        if (formula.indexOf('#') > -1) {
            for (Map.Entry<String, Object> entry : getFormulaContext().getParam().entrySet()) {
                if (StringUtil.isNotEmpty(entry.getKey())) {
                    Object obj = getFormulaContext().getParam().get(entry.getKey());
                    if (null != obj) {
                        f = f.replaceAll('#' + entry.getKey(), getFormulaContext().getParam().get(entry.getKey()).toString());
                    }
                }
            }
        }
        return f;
    }

    @Override
    public String getValueWithLog(Object formula, FormulaVo formulaVo, List<String> logList) {
        logList.add(ResManager.loadKDString("M公式，开始运行。", "MetadataGetValue_0", "taxc-bdtaxr-common", new Object[0]));
        logList.add(formula + "\n");
        String sql = replaceFormula((String) formula);
        // This path ignores the context cache and always runs the query.
        MsqlQueryService queryService = new MsqlQueryService();

        Map<String,Object> resultMap = queryService.queryWithLog(sql);
        String value = null;
        // Only an explicit FALSE counts as failure; a missing success flag falls through to
        // reading rows.
        Boolean success = (Boolean) resultMap.get("success");
        if (Boolean.FALSE.equals(success)) {
            logList.add(ResManager.loadKDString("M公式，运行失败。", "MetadataGetValue_1", "taxc-bdtaxr-common", new Object[0]));
        } else {
            List<Object> objects = (List<Object>) resultMap.get("datas");
            logList.add(String.format(ResManager.loadKDString("M公式，运行成功！查到记录%d条，明细如下：", "MetadataGetValue_2", "taxc-bdtaxr-common", new Object[0]), objects.size()));
            String collect = objects.stream().map(a -> MsqlQueryUtil.objectToString(a))
                    .collect(Collectors.joining(","));
            logList.add(collect);
            // The value is the first row as a string, or null when there are no rows or the first
            // row is null. All rows are still logged, joined by commas.
            value = (!EmptyCheckUtils.isEmpty(objects) && objects.get(0) != null) ?
                    MsqlQueryUtil.objectToString(objects.get(0)) : null;
        }
        // The service's own logs are added after the outcome lines, whether the query succeeded or
        // failed.
        List<String> logs = (List<String>)resultMap.get("logs");
        logList.addAll(logs);
        logList.add(ResManager.loadKDString("M公式，运行结束。", "MetadataGetValue_3", "taxc-bdtaxr-common", new Object[0]));
        return value;

    }

    /**
     * Returns the first row, or null when the query returns nothing or throws. Errors are logged
     * with the SQL and not rethrown.
     */
    public static Object queryMetadataObj(String sql, FormulaVo srcFormulaVo) {
        List<Object> query = null;
        try {
            query = new MsqlQueryService().query(sql);
        } catch (Exception e) {
            logger.error("MetadataGetValue.sql----query Msql error----------:" + sql + "----------" + e.getMessage());
        }
        return query != null && query.size() > 0 ? query.get(0) : null;
    }

}
