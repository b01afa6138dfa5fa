/*
 * Builds, caches and serves a tax template's parsed formulas, keyed by template id. Parsing goes
 * through parseFormula, which runs a new ParseFormulaService and writes each non-null formula
 * category into CacheUtils under a per-template key. getAllFormulas, getAllFormulasVo, getFormulas
 * and getRformulas reparse on every call, while getQformulas reads the cached Q formulas first and
 * parses only on a miss. Check formulas come from the request, the cache or the database; the
 * dynamic-row variant regenerates them against the current dynamic rows and drops entries for
 * deleted rows. Other helpers read database formulas directly to list referenced key prefixes or
 * to spread cell-typed formulas across dynamic rows.
 */
package kd.taxc.bdtaxr.common.refactor.formula.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.utils.JsonUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

import org.apache.commons.collections.CollectionUtils;

/**
 * 公式缓存服务
 */
public class CacheFormulaService {

    /**
     * Key templates are formatted with the template id, so qcacheFormulas_%s with id 1001 becomes
     * qcacheFormulas_1001; parseFormula writes the INIT, Q, R, M and CP keys.
     */
    private static final String INITCACHEFORMULAS = "initcacheFormulas_%s";//初始缓存公式
    private static final String QCACHEFORMULAS = "qcacheFormulas_%s";//初始缓存取数公式
    private static final String SCACHEFORMULAS = "scacheFormulas_%s";//初始缓存单元格公式
    private static final String RCACHEFORMULAS = "rcacheFormulas_%s";//初始缓存行表式公式
    private static final String MCACHEFORMULAS = "mcacheFormulas_%s";//初始缓存行表式公式
    private static final String CPCACHEFORMULAS = "cpcacheFormulas_%s";//初始缓存单元格公式

    /**
     * Per-template cache key for the check formulas loaded by queryCheckFormulas(Long).
     */
    private static final String CHECKFORMULA = "checkFormula_%s";//校验公式

    /**
     * 初始获取公式
     * @param tmpId
     * @return
     */
    public static Map<String,FormulaVo> getCellFormulas(Long tmpId){
        // Reads straight from the database with "3" as the second argument and does not touch the
        // cache.
        return QueryFormulaService.queryDBFormulaById(tmpId,"3");
    }

    /**
     * 初始缓存公式
     * @param tmpId 模板ID
     * @param dynList 动态行
     * @param dbCalFormulas 所有公式
     * @return
     */
    public static Map<String, Object> getAllFormulas(Long tmpId, List<DynamicRowModel> dynList,
                                                     Map<String,FormulaVo> dbCalFormulas, DeclareRequestModel requestModel){
        // The result has the keys "all" for every parsed formula and "Q", "R", "M", "CP" and "C"
        // for the parser's matching categories; a category the parser left null is stored as null.
        Map<String, Object> result = new HashMap<>();
        // Parsing also refreshes this template's cache entries as a side effect.
        ParseFormulaService parser = parseFormula(tmpId, dynList,dbCalFormulas,requestModel);
        result.put("all",parser.getFormulas());
        result.put("Q",parser.getQformulas());
        result.put("R",parser.getRformulas());
        result.put("M",parser.getMformulas());
        result.put("CP",parser.getCpformulas());
        result.put("C",parser.getCformulas());
        return result;
    }
    
    /**
     * 初始缓存公式
     * @param tmpId 模板ID
     * @param dynList 动态行
     * @param dbCalFormulas 所有公式
     * @return
     */
    @Deprecated
    public static Map<String, Object> getAllFormulas(Long tmpId, List<DynamicRowModel> dynList,
                                                     Map<String,FormulaVo> dbCalFormulas){
        return getAllFormulas(tmpId,dynList,dbCalFormulas,null);
    }

    /**
     * 初始缓存公式
     * @param tmpId 模板ID
     * @param dynList 动态行
     * @return
     */
    @Deprecated
    public static Map<String, Object> getAllFormulas(Long tmpId, List<DynamicRowModel> dynList){
        // Null dbCalFormulas and requestModel are passed on to ParseFormulaService.parse, which
        // decides how to handle them.
        return getAllFormulas(tmpId,dynList,null,null);
    }

    public static FormulaCollectionVo getAllFormulasVo(Long tmpId, List<DynamicRowModel> dynList,DeclareRequestModel requestModel){
        FormulaCollectionVo result = new FormulaCollectionVo();
        // Same parse and caching as getAllFormulas, but without caller-supplied database formulas
        // and returned as a typed collection instead of a string-keyed map.
        ParseFormulaService parser = parseFormula(tmpId, dynList,null,requestModel);
        result.setFormulas(parser.getFormulas());
        result.setQformulas(parser.getQformulas());
        result.setRformulas(parser.getRformulas());
        result.setMformulas(parser.getMformulas());
        result.setCpformulas(parser.getCpformulas());
        result.setCformulas(parser.getCformulas());
        return result;
    }

    @Deprecated
    public static FormulaCollectionVo getAllFormulasVo(Long tmpId, List<DynamicRowModel> dynList){
        return getAllFormulasVo(tmpId,dynList,null);
    }

    /**
     * 获取所有公式
     * @param tmpId
     * @param dynList
     * @return
     */
    public static Map<String,FormulaVo> getFormulas(Long tmpId, List<DynamicRowModel> dynList){
        Map<String,FormulaVo> formulas=null;

        if(formulas==null){
            // Each call reparses the template and rewrites its cache entries; no cached value is
            // read here.
            ParseFormulaService parser = parseFormula(tmpId, dynList);
            return parser.getFormulas();
        }
        return formulas;
    }

    /**
     * 获取取数公式
     * @param tmpId
     * @param dynList
     * @return
     */
    public static Map<String,Map<String,String>> getQformulas(Long tmpId, List<DynamicRowModel> dynList){
        // A cache hit returns the stored Q map for this template id. On a miss the template is
        // parsed, which also stores the Q map for the next call. dynList is used only on a miss,
        // so a hit can reflect the dynamic rows of an earlier call.
        Map<String, Map<String, String>> qformulas = (Map<String,Map<String,String>>)CacheUtils.get(String.format(QCACHEFORMULAS,tmpId));
        if(null == qformulas) {
            ParseFormulaService parser = parseFormula(tmpId, dynList);
            return parser.getQformulas();
        }
        return qformulas;
    }

    /**
     * 获取行表式预处理后的公式
     * @param tmpId
     * @param dynList
     * @return
     */
    public static Map<String,String> getRformulas(Long tmpId, List<DynamicRowModel> dynList){
        // Always parses; the R map written to the cache is not read back here.
        ParseFormulaService parser = parseFormula(tmpId, dynList);
        return parser.getRformulas();
    }


    /**
     * 解析公式
     * @param tmpId
     * @param dynList
     * @param requestModel
     * @return
     */
    private static ParseFormulaService parseFormula(Long tmpId, List<DynamicRowModel> dynList,
                                                    Map<String,FormulaVo> dbCalFormulas, DeclareRequestModel requestModel) {
        // A new parser is built per call, so the cache is the only state shared between calls.
        ParseFormulaService parser = new ParseFormulaService(tmpId, dynList);
        parser.parse(requestModel,dbCalFormulas);

        // Null categories are skipped, so an earlier cached value for this template stays in
        // place; the C category is returned to callers but is not cached.
        if(null != parser.getFormulas()){
            CacheUtils.put(String.format(INITCACHEFORMULAS,tmpId),parser.getFormulas());
        }

        if(null != parser.getQformulas()){
            CacheUtils.put(String.format(QCACHEFORMULAS,tmpId),parser.getQformulas());
        }

        if(null != parser.getRformulas()){
            CacheUtils.put(String.format(RCACHEFORMULAS,tmpId),parser.getRformulas());
        }
        
        if(null != parser.getMformulas()){
            CacheUtils.put(String.format(MCACHEFORMULAS,tmpId),parser.getMformulas());
        }
        
        if(null != parser.getCpformulas()){
            CacheUtils.put(String.format(CPCACHEFORMULAS,tmpId),parser.getCpformulas());
        }
        
        return parser;
    }

    /**
     * 解析公式
     * @param tmpId
     * @param dynList
     * @param dbCalFormulas
     * @return
     */
    @Deprecated
    private static ParseFormulaService parseFormula(Long tmpId, List<DynamicRowModel> dynList, Map<String,FormulaVo> dbCalFormulas) {
        return parseFormula(tmpId,dynList,dbCalFormulas,null);
    }

    /**
     * 解析公式
     * @param tmpId
     * @param dynList
     * @return
     */
    @Deprecated
    private static ParseFormulaService parseFormula(Long tmpId, List<DynamicRowModel> dynList){
        return parseFormula(tmpId,dynList,null,null);
    }

    /**
     * 校验公式
     * @param requestModel
     * @return
     */
    @Deprecated
    public static List<FormulaVo> queryCheckFormulas(DeclareRequestModel requestModel){
        List<FormulaVo> formulas = null;
        // The request can carry check formulas as a JSON string; when that parses to a non-empty
        // list, the database is not queried.
        String checkformula = requestModel.getCheckFormula();
        if (StringUtils.isNotEmpty(checkformula)) {
            formulas = JsonUtils.strToList(checkformula);
        }
        if (CollectionUtils.isEmpty(formulas)) {
            // A null template id is passed to the query as an empty string.
            String templateId = requestModel.getTemplateId() == null ? StringUtils.getEmpty() : requestModel.getTemplateId().toString();
            formulas = QueryFormulaService.queryDBFormulaType(requestModel.getTemplateType(), requestModel.getSkssqq(), requestModel.getSkssqz(),templateId);
            // The database result is serialized back onto the request, so later calls with the
            // same request skip the query.
            requestModel.setCheckFormula(JsonUtils.mapToStr(formulas));
        }
        return formulas;
    }

    /**
     * 查询校验公式
     * @param requestModel
     * @param dynamicRowList
     * @return
     */
    public static List<FormulaVo> queryCheckFormulas(DeclareRequestModel requestModel, List<DynamicRowModel> dynamicRowList) {
        // Formulas already attached to the request are used first; when that list is null or
        // empty, the database is queried by template type, the skssqq/skssqz period and the
        // template id.
        List<FormulaVo> formulas = requestModel.getFormulas()!=null?requestModel.getFormulas().getDbCheckFormulasCopy() : null;

        if (CollectionUtils.isEmpty(formulas)) {
            String templateId = requestModel.getTemplateId() == null ? StringUtils.getEmpty() : requestModel.getTemplateId().toString();
            formulas = QueryFormulaService.queryDBFormulaType(requestModel.getTemplateType(), requestModel.getSkssqq(), requestModel.getSkssqz(), templateId);
        }
        // Dynamic-row handling runs only when there are both formulas and dynamic rows; otherwise
        // the list is returned as loaded.
        if (formulas != null && !CollectionUtils.isEmpty(formulas) && !CollectionUtils.isEmpty(dynamicRowList)) {
            ParseFormulaService parser = new ParseFormulaService();
            // Indexes the formulas by key; when two share a key, the first one is kept.
            Map<String,FormulaVo> newFormulas = formulas.stream().collect(Collectors.toMap(FormulaVo::getFormulaKey, Function.identity(), (key1, kye2) -> key1));
            List<FormulaVo> deleteFormulas = new ArrayList<>();
            if (newFormulas != null) {
                newFormulas = parser.generateDynFormula(newFormulas,dynamicRowList);
                //如果整行表达式无变化则不需要重新解析
                for (FormulaVo entry : formulas) {
                    // A generated formula whose text matches the existing formula under the same
                    // key is dropped, so only new or changed ones are appended below; for example,
                    // if key A#1#B keeps its text, it is not added twice.
                    if (newFormulas.get(entry.getFormulaKey()) != null && entry.getFormula().equals(newFormulas.get(entry.getFormulaKey()).getFormula())) {
                        newFormulas.remove(entry.getFormulaKey());
                    }
                    // Entries whose formula starts with the {[DynRowCustomFormula] marker are
                    // collected here and removed at the end.
                    if (entry.getFormula().startsWith("{[DynRowCustomFormula]")) {
                        deleteFormulas.add(entry);
                    }
                }
                if (!newFormulas.isEmpty()) {
                    // Changed and new generated formulas are appended after the originals.
                    formulas.addAll(new ArrayList<>(newFormulas.values()));
                }
            }
            for (FormulaVo entry : formulas) {
                // Formulas whose keys DynamicRowService.isDelKey reports for the given rows are
                // also removed; this pass also covers the appended entries.
                if (DynamicRowService.isDelKey(dynamicRowList, entry.getFormulaKey())) {
                    deleteFormulas.add(entry);
                }
            }

            // Removal matches by FormulaVo equals and runs after both loops, so the list is not
            // changed while it is being iterated.
            formulas.removeAll(deleteFormulas);
        }
        return formulas;
    }

    /**
     * 查询校验公式
     * @param tmpId
     * @return
     */
    public static List<FormulaVo> queryCheckFormulas(Long tmpId){
        // On a cache miss the database result is cached, unless it is null.
        List<FormulaVo> formulas = (List<FormulaVo>)CacheUtils.get(String.format(CHECKFORMULA, tmpId));
        if(null == formulas){
            formulas = QueryFormulaService.queryDBFormulaByTmpId(tmpId);
            if(null != formulas){
                CacheUtils.put(String.format(CHECKFORMULA, tmpId),formulas);
            }
        }

        // Never returns null. A missing result becomes a new empty list that is not cached, so the
        // next call queries the database again.
        return formulas == null ? new ArrayList<>() : formulas;
    }


    /**
     * 获取引用公式
     * @param tmpId
     * @return
     */
    public static Map<String,String> getFormulaMate(Long tmpId){
        Map<String,FormulaVo> formulas=null;

        Map<String,String> result = new HashMap<>();
        // Queries the database directly instead of the cache.
        formulas = QueryFormulaService.queryDBFormulaById(tmpId);

        if (formulas != null) {
            for (String key : formulas.keySet()) {
                // Only keys containing # count; the part before the first # is stored as both key
                // and value, so A1#3#B and A1#4#B collapse into one entry, A1.
                if (key.contains("#")) {
                    key = key.split("#")[0];
                    result.put(key, key);
                }
            }
        }

        return result;
    }

    /**
     * 获取自定义赋值变量
     * @param templateid
     * @param dynamicRowList
     * @return
     */
    public static Map<String,FormulaVo> getCellTypeFormulas(Long templateid, List<DynamicRowModel> dynamicRowList) {
        Map<String, FormulaVo> formulas = QueryFormulaService.queryDBFormulaById(templateid, "3");
        Map<String,FormulaVo> cellTypeMap = new HashMap<>();
        for (FormulaVo formulaVo : formulas.values()) {
            String celltype = formulaVo.getCellType();
            // Only formulas whose cell type is "2", "3", "4", "5" or "7" are kept.
            if ("2".equals(celltype) || "3".equals(celltype) || "4".equals(celltype) || "5".equals(celltype) || "7".equals(celltype)) {
                // Without dynamic rows, or for a key without #, the formula is kept under its own
                // key.
                if (kd.bos.orm.util.CollectionUtils.isEmpty(dynamicRowList) || !formulaVo.getFormulaKey().contains("#")) {
                    cellTypeMap.put(formulaVo.getFormulaKey(), formulaVo);
                } else {
                    // Keys are read as prefix#row#suffix; the first two parts form the dynamic row
                    // number that is looked up in dynamicRowList.
                    String[] formulakeySplit = formulaVo.getFormulaKey().split("#");
                    String dynamicRowNo = formulakeySplit[0] + "#" + formulakeySplit[1];
                    DynamicRowModel dynamicRowModel = dynamicRowList.stream().filter(e -> null != e.getDynRowNo() && e.getDynRowNo().equals(dynamicRowNo)).findFirst().orElse(null);
                    if (null != dynamicRowModel && dynamicRowModel.getRowList() != null) {
                        int startRow = dynamicRowModel.getStartRow().intValue();
                        int dynamicRowSize = dynamicRowModel.getRowList().size();
                        // Copies the formula to each row from the key's row up to startRow plus
                        // the block's row count minus one. For example, key A#5#C with startRow 5
                        // and three rows yields A#5#C, A#6#C and A#7#C, all pointing to the same
                        // FormulaVo.
                        for (int i = Integer.parseInt(formulakeySplit[1]); i < dynamicRowSize + startRow; i++) {
                            String formulakey = formulakeySplit[0] + "#" + i + "#" + formulakeySplit[2];
                            cellTypeMap.put(formulakey, formulaVo);
                        }
                    } else {
                        // When no matching block is found, or the block has no row list, the
                        // formula keeps its original key.
                        cellTypeMap.put(formulaVo.getFormulaKey(), formulaVo);
                    }
                }
            }
        }

        return cellTypeMap;
    }

}
