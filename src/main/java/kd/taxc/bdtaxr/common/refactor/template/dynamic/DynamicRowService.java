/*
 * Loads the dynamic-row definitions of a declaration template and fills each definition's rows
 * from one of four sources: a remote rule service, a plugin created by reflection, saved entity
 * records or a flat cell map. It also expands template formulas into one formula per filled row.
 * Cells are addressed by "#"-joined keys made of a row member, a row index and a column member,
 * for example "tbl#6#amt", with the members swapped for dynamic columns; getNewKey and getJoinKey
 * build and rewrite these keys. A typical path is getDynRowSetList or getDynRowSetListBySheetIds
 * to read definitions, then fetchData or setDynRowList to set each DynamicRowModel's rowList, then
 * copyFormula, seqFormula and sumFormula, which all number a row as startRow plus its position in
 * rowList. Every member is static, and the only shared state is the logger.
 */
package kd.taxc.bdtaxr.common.refactor.template.dynamic;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.annotation.GlobalDynamicRowPluginFlag;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.enums.DeclareServiceV3Enum;
import kd.taxc.bdtaxr.common.enums.DynamicRowSourceEnum;
import kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicCustomFormulaPlugin;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.tctb.common.util.ObjectUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.formula.FormulaUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;
import kd.taxc.bdtaxr.common.vo.DynamicRowDataVo;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

import org.apache.commons.lang3.StringUtils;

public class DynamicRowService {

    private static Log logger = LogFactory.getLog(DynamicRowService.class);
    private static final String DYNROWSET_ENTITY_NAME = "bdtaxr_template_dynrow";
    /**
     * Columns selected by both definition queries. buildDynamicRowModelList reads its fields from
     * these query results, so any field read there has to be listed here as well.
     */
    private static String DYNROWSET_ENTITY_NAME_ALL_FIELDS = "id,dynrow_no,rule_name,start_row,enable,rule_id,modifier,creator,template_id,modifytime,createtime,seq_no,group_no,type,pluginpath,disablefrontop,modeltype,filter,dynheader,identitycolumn,expanddirection";
    private static final String FORMULA_ENTITY_NAME = "bdtaxr_formula_edit";
    private static final String KEY_FORMAT = "%s#%s#%s";
    private static final String START_ROW = "start_row";
    private static final String DYNROW_NO = "dynrow_no";
    private static final String RULE_ID = "rule_id";

    /**
     * Separator between the parts of a cell key and of a dynRowNo. The first part of a dynRowNo is
     * used throughout as the table or member name.
     */
    private static final String JOIN_STR = "#";

    /**
     * Expands every formula into one copy per filled row of the dynamic row that owns its key. All
     * copies are merged into one map keyed by the new per-row keys, so when two sources produce
     * the same key the later one stays. A null formula map or an empty dynList gives an empty map.
     */
    public static Map<String, FormulaVo> copyFormula(Map<String, FormulaVo> formulas,
            List<DynamicRowModel> dynList) {

        Map<String, FormulaVo> result = new HashMap<>();
        if (formulas == null || CollectionUtils.isEmpty(dynList)) {
            return result;
        }
        formulas.values().forEach(v -> {
            String formula = v.getFormula();
            String formulaKey = v.getFormulaKey();
            // matchDyn picks the first definition that owns the formula key; the private overload
            // then makes one copy of the formula for each row of that definition.
            Map<String, FormulaVo> map = copyFormula(matchDyn(dynList, formulaKey),v, dynList);
            logger.info("动态行复制公式，原公式为："+formula+"，复制后的公式为："+map.toString());
            result.putAll(map);
        });

        return result;
    }

    /**
     * 单公式复制
     *
     * @param rowModel
     * @param srcFormulaVo
     * @param dynList
     * @return
     */
    private static Map<String, FormulaVo> copyFormula(DynamicRowModel rowModel, FormulaVo srcFormulaVo, List<DynamicRowModel> dynList) {
        // Row i of the definition gets row number startRow + i. For example, startRow 5, three
        // rows and key "tbl#5#amt" give the keys "tbl#5#amt", "tbl#6#amt" and "tbl#7#amt", each
        // with its formula rewritten by handleCopyFormula for that row number. A blank formula or
        // key, or an empty row list, yields an empty map.
        List<Map<String, String>> rowList = rowModel.getRowList();
        Map<String, FormulaVo> result = new HashMap<>(
                CollectionUtils.isEmpty(rowList) ? 0 : rowList.size());
        String formula = srcFormulaVo.getFormula();
        String formulaKey = srcFormulaVo.getFormulaKey();
        if (StringUtil.isBlank(formula) || StringUtil.isBlank(formulaKey)) {
            return result;
        }
        if (!CollectionUtils.isEmpty(rowList)) {
            long startRow = rowModel.getStartRow();
            for (int i = 0; i < rowList.size(); i++) {
                String newKey = getNewKey(formulaKey, i + startRow);
                String formulaTemp = handleCopyFormula(formula, formulaKey, rowModel, i + startRow, dynList);
                //新建立formula
                result.put(newKey, bulidFormulaVo(newKey, formulaTemp, srcFormulaVo));
            }
        }
        return result;
    }

    /**
     * 处理复制公式中的变化
     *
     * @param formula
     * @param formulaKey
     * @param rowModel
     * @param rowIndex
     * @param dynList
     * @return
     */
    public static String handleCopyFormula(String formula, String formulaKey,
            DynamicRowModel rowModel, long rowIndex, List<DynamicRowModel> dynList) {

        // Rewrites the references listed by ParseUtils.parseformula so they point at rowIndex.
        // Each replacement works on the text already rewritten and replaces every occurrence.
        // References that meet neither rule below stay as written.
        List<String> list = ParseUtils.parseformula(formula);
        String formulaTemp = formula;
        // The table part of the owning definition's dynRowNo, for example "tbl" from "tbl#1", is
        // used to qualify P references.
        String tableName = rowModel.getDynRowNo().split(JOIN_STR)[0];
        for (String formulaStr : list) {
            Map<String, String> map = ParseUtils.parseFormulaZKH(formulaStr);
            String key = ParseUtils.getValue(map);
            String type = ParseUtils.getType(map);
            //变更Q到本行
            if ("Q".equals(type)  && null != matchDyn(dynList, key)) {
                formulaTemp = formulaTemp
                        .replaceAll("Q\\[" + key + "\\]", "Q\\[" + getNewKey(key, rowIndex) + "\\]");
            }
            // P开头的本表引用，改为 表名_字段#行号#列
            if ("P".equals(type) && key.contains(JOIN_STR)) {
                String[] ary = key.split(JOIN_STR);
                String newKey = getJoinKey(JOIN_STR, ary[0], rowIndex, ary[ary.length - 1]);
                formulaTemp = formulaTemp
                        .replaceAll("P\\[" + key + "\\]", "P\\[" + tableName + "_" + newKey + "\\]");
            }
        }

        return formulaTemp;
    }

    /**
     * 处理seq公式
     * @param formulas
     * @param dynList
     * @return
     */

    public static Map<String, FormulaVo> seqFormula(Map<String, FormulaVo> formulas,
            List<DynamicRowModel> dynList) {

        // Builds per-row sequence-number constants for each definition that has a seq formula,
        // walking dynList in order. Numbering continues across consecutive definitions of one
        // group and restarts when the group number changes, which is why getDynRowSetList orders
        // definitions by group_no and then seq_no. A null formula map or an empty dynList yields
        // an empty map.
        Map<String, FormulaVo> result = new HashMap<>();
        if (formulas == null || CollectionUtils.isEmpty(dynList)) {
            return result;
        }
        //初始化序号
        long seqNo = 1;
        //分组号
        String groupNo = "";
        // seq is not cleared between definitions. A definition whose formula is not exactly in
        // seq(...) form therefore reuses the value found for an earlier one.
        String seq = "";
        for (DynamicRowModel rowModel : dynList) {
            //查找seq序号公式
            FormulaVo formulaVo = findSeqFormulaVo(rowModel.getDynRowNo(),formulas);
            if(null == formulaVo){
                continue;
            }
            String formula = formulaVo.getFormula();
            String formulaKey = formulaVo.getFormulaKey();
            //分组号变化时，将序号归一
            boolean newGroup = StringUtil.isBlank(groupNo) || !groupNo.equals(rowModel.getGroupNo());
            if (newGroup) {
                // Reset here so that, when a group's first definition has no rows, the group's
                // next definition counts on from 1 rather than from the previous group's count.
                // The value from seq(...) is applied below only when rows exist.
                seqNo = 1;
            }
            //记录当前分组号
            groupNo = rowModel.getGroupNo();
            List<Map<String, String>> rowList = rowModel.getRowList();
            if (!CollectionUtils.isEmpty(rowList)) {
                long startRow = rowModel.getStartRow();
                //判断是否含有默认值，强制使用默认值
                //以seq(xx)格式为代表，中间是默认值
                if (formula.substring(0, 4).equalsIgnoreCase("seq(") && formula
                        .substring(formula.length() - 1).equalsIgnoreCase(")")) {
                    seq = formula.replace("seq(", "");
                    seq = seq.replace(")", "");
                }
                // At the start of a group the number comes from the value inside seq(...). For
                // example, seq(10) gives 10, 11, ... and a blank value gives 1; later rows of the
                // group count on.
                if (newGroup) {
                    seqNo = getDefaultSeqNo(seq);
                }
                for (int i = 0; i < rowList.size(); i++) {
                    String newKey = getNewKey(formulaKey, i + startRow);
                    // The value "00000001" asks for eight-digit zero padding: seqNo 12 gives the
                    // prefix "000000" and the constant {C[00000012]}.
                    if(seq.equals("00000001")){
                        //序号长度不够8位的，需要将序号前补零
                        String zeroPrefix = "00000000".substring(0, (8 - String.valueOf(seqNo).length()));
                        formula = "{C[" + zeroPrefix + seqNo +"]}";
                    }else{
                        // A seq value containing a dot keeps the part before its first dot as a
                        // fixed prefix. seq(3.5) gives {C[3.5]}, {C[3.6]} and so on, while seq(10)
                        // gives {C[10]}, {C[11]}.
                        formula = "{C[" + (seq.contains(".")?(seq.split("\\.")[0]+"."):"") + seqNo +"]}";
                    }
                    //新建立formula
                    result.put(newKey, bulidFormulaVo(newKey, formula, formulaVo.getFormulaType()));
                    // seqNo carries over to the next definition. Within one group, two definitions
                    // with two rows each and seq(1) get 1, 2 and then 3, 4.
                    seqNo++;
                }
            }
        }
        return result;
    }

    /**
     * Turns the text inside seq(...) into the first number: blank gives 1, "3.5" gives 5 (the part
     * after the last dot), "00000001" gives 1 and "10" gives 10. A part that cannot be parsed is
     * logged and the method falls back to 1. If a dotted value's last part fails to parse, the
     * whole-string parse also fails, so the result is 1.
     */
    private static long getDefaultSeqNo(String seq) {
        long seqNo = 1;
        if(StringUtil.isBlank(seq)){
            return seqNo;
        }
        if(seq.contains(".")){
            String[] seqs = seq.split("\\.");
            try{
                return Long.parseLong(seqs[seqs.length-1]);
            }catch(Exception e){
                logger.error("序号公式格式不正确："+e.getMessage());
            }
        }
        if(seq.equals("00000001")){
            return seqNo;
        }
        try{
            return  Long.parseLong(seq);
        }catch(Exception e){
            logger.error("序号公式格式不正确："+e.getMessage());
        }
        return seqNo;
    }

    /**
     * Returns the first formula, in the map's iteration order, whose key begins with dynRowNo and
     * whose text contains "seq" anywhere; returns null when none does.
     */
    private static FormulaVo findSeqFormulaVo(String dynRowNo, Map<String, FormulaVo> formulas) {
        for (Map.Entry<String, FormulaVo> entry : formulas.entrySet()) {
            FormulaVo formulaVo = entry.getValue();
            if(formulaVo.getFormulaKey().startsWith(dynRowNo) && formulaVo.getFormula().contains("seq")){
                return formulaVo;
            }
        }
        return null;
    }

    /**
     * 后台新建立公式，无属性
     *
     * @param newKey
     * @param formulaTemp
     * @param formulaType
     * @return
     */
    @Deprecated
    private static FormulaVo bulidFormulaVo(String newKey, String formulaTemp, String formulaType) {
        // Creates a per-row formula whose name repeats its text and whose type falls back to "1"
        // when blank.
        FormulaVo formulaVo = new FormulaVo();
        formulaVo.setFormulaKey(newKey);
        formulaVo.setFormulaType(StringUtil.isBlank(formulaType) ?"1":formulaType);
        formulaVo.setFormula(formulaTemp);
        formulaVo.setFormulaName(formulaTemp);
        return formulaVo;
    }

    /**
     * 后台新建立公式
     * @param newKey
     * @param formulaTemp
     * @param formula
     */
    private static FormulaVo bulidFormulaVo(String newKey, String formulaTemp, FormulaVo formula) {
        // Works like the other builder but also copies content and title from the source formula,
        // so copied row formulas keep the source's descriptive fields.
        FormulaVo formulaVo = new FormulaVo();
        formulaVo.setFormulaKey(newKey);
        formulaVo.setFormulaType(StringUtil.isBlank(formula.getFormulaType()) ? "1" : formula.getFormulaType());
        formulaVo.setFormula(formulaTemp);
        formulaVo.setFormulaName(formulaTemp);
        formulaVo.setContent(formula.getContent());
        formulaVo.setTitle(formula.getTitle());
        return formulaVo;
    }

    /**
     * sum公式中动态行的key，展开为动态行每一行对应的key
     */
    public static Map<String, FormulaVo> sumFormula(Map<String, FormulaVo> formulas,
            List<DynamicRowModel> dynList) {

        // Rewrites each sum(...) piece whose keys lie in dynamic rows into an explicit list of
        // per-row Q references. The input FormulaVo objects are changed in place and are also
        // returned, keyed by formula key. Only a null map gives an empty result; with a null or
        // empty dynList, each formula text is changed only by StringUtil.formatStringNoBlank.
        Map<String, FormulaVo> result = new HashMap<>();
        if (formulas == null) {
            return result;
        }

        formulas.values().forEach(v -> {
            String key = v.getFormulaKey();
            String sumFormula = StringUtil.formatStringNoBlank(v.getFormula());
            List<String> sumFormulas = FormulaUtils.getSumFormula(sumFormula);
            for (String f : sumFormulas) {
                List<String> sumMatchKey = FormulaUtils.getMatchKeyList(f);
                // Take definition "tbl#1" with start row 5 and two rows: a piece over "tbl#5#amt"
                // expands to the keys "tbl#5#amt" and "tbl#6#amt", and the piece becomes "
                // sum({Q[tbl#5#amt]}, {Q[tbl#6#amt]})".
                List<String> list = getSumFormulaList(dynList, sumMatchKey, key, f);
                if (!CollectionUtils.isEmpty(list)) {
                    StringBuilder formula = new StringBuilder();
                    for (int i = 0; i < list.size(); i++){
                    
                        if (i == list.size()-1){
                            formula.append("{Q[").append(list.get(i)).append("]}");
                        }else{
                            formula.append("{Q[").append(list.get(i)).append("]}, ");
                        }
                    
                    }
                    // Replaces the whole piece as plain text; when no key expands, the piece is
                    // left as written.
                    sumFormula = sumFormula.replace(f, " sum(" + formula + ")");
                }
            }
            v.setFormula(sumFormula);
            // 不参与第一版的解析
            v.setParsed(false);
            result.put(key, v);
        });

        return result;
    }

    /**
     * 动态行自定义公式
     * @param formulas
     * @param requestModel
     * @param dynList
     * @return
     */
    public static Map<String, FormulaVo> getCustomFormulas(Map<String, FormulaVo> formulas, DeclareRequestModel requestModel, List<DynamicRowModel> dynList){
        //新增公式[DynRowCustomFormula]
        Map<String, FormulaVo> result = new HashMap<>();
        // Each formula's text, with the [DynRowCustomFormula] marker and the braces removed, is
        // taken as a class name. When that class extends AbstractDynamicCustomFormulaPlugin, a new
        // instance supplies formulas for the request and the dynamic rows. All supplied maps are
        // merged into the result, with later ones overwriting equal keys. A null map yields an
        // empty result.
        if (formulas == null) {
            return result;
        }
        formulas.values().forEach(v -> {
            String formula = v.getFormula();

            //直接根据公式里的动态行自定义公式插件取对应的值，没有的话就为空
            String pluginName = formula.replace("[DynRowCustomFormula]", "").replace("{", "").replace(
                    "}", "");
            // Outcome flag: "0" means no plugin result, "1" means formulas were returned, and "2"
            // means the class could not be loaded, created or run.
            String resultFlag = "0";
            if (StringUtil.isNotEmpty(pluginName)) {
                try {
                    Class<?> aClass = Class.forName(pluginName);
                    if (AbstractDynamicCustomFormulaPlugin.class.isAssignableFrom(aClass)) {
                        AbstractDynamicCustomFormulaPlugin plugin = (AbstractDynamicCustomFormulaPlugin) aClass.newInstance();
                        Map<String, FormulaVo> value = plugin.queryByDeclareRequestModel(requestModel, dynList);
                        if (!CollectionUtils.isEmpty(value)) {
                            result.putAll(value);
                            resultFlag = "1";
                        }
                    }
                } catch (Exception e) {
                    logger.error("公式：{}获取动态行自定义公式异常：{}", formula, e);
                    resultFlag = "2";
                }
            }
            // A type "2" formula that produced nothing without failing has its text replaced by
            // the constant "1" on the input object; after a failure it is left unchanged.
            if("2".equals(v.getFormulaType()) && "0".equals(resultFlag)) {
                v.setFormula("1");
            }

        });

        return result;
    }

    /**
     * Keeps the text before the first '#' and after the last '#' and puts rowIndex between them.
     * ("tbl#5#amt", 7) gives "tbl#7#amt", ("a#b#c#d", 7) gives "a#7#d" and ("a#b", 7) gives
     * "a#7#b"; a key without '#' comes back unchanged.
     */
    public static String getNewKey(String srcKey, long rowIndex) {
        int firstSplitIndex = srcKey.indexOf('#');
        if (firstSplitIndex == -1) {
            return srcKey;
        }
        String part0 = srcKey.substring(0, firstSplitIndex);

        int lastSplitIndex = srcKey.lastIndexOf('#');
        String partLast = srcKey.substring(lastSplitIndex + 1);

        return part0 + '#' + rowIndex + '#' + partLast;
    }

    /**
     * Joins the parts with joinStr, with no trailing separator, using each part's string form.
     * ("#", "tbl", 7, "amt") gives "tbl#7#amt"; no parts give an empty string.
     */
    public static String getJoinKey(String joinStr, Object... split) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i == split.length - 1) {
                stringBuilder.append(split[i]);
            } else {
                stringBuilder.append(split[i]);
                stringBuilder.append(joinStr);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取所有动态行的数据
     *
     * @return
     */
    public static Map<String, Object> getDynRowData(List<DynamicRowModel> list) {
        // Uses table-prefixed keys; see the two-argument form.
        return getDynRowData(list, true);
    }

    /**
     * 获取所有动态行的数据
     *
     * @param isJoinTable 是否拼接表名
     * @return
     */
    public static Map<String, Object> getDynRowData(List<DynamicRowModel> list, boolean isJoinTable ) {
        Map<String, Object> dataMap = new HashMap<>();
        if (CollectionUtils.isEmpty(list)) {
            return dataMap;
        }
        for (DynamicRowModel rowModel : list) {

            List<Map<String, String>> rowList = rowModel.getRowList();
            if (!CollectionUtils.isEmpty(rowList)) {
                long startRow = rowModel.getStartRow();
                String tableName = rowModel.getDynRowNo().split(JOIN_STR)[0];
                for (int i = 0; i < rowList.size(); i++) {
                    Map<String, String> map = rowList.get(i);
                    Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        String key = entry.getKey();
                        if (key.contains(JOIN_STR)) {
                            String[] ary = key.split(JOIN_STR);
                            String cellKey = null;
                            if(isJoinTable){
                                cellKey = getJoinKey(JOIN_STR,tableName +"_" +ary[0], i + startRow,
                                        ary[ary.length - 1]);
                            }else{
                                cellKey = getJoinKey(JOIN_STR, ary[0], i + startRow,
                                        ary[ary.length - 1]);
                            }
                            dataMap.put(cellKey, entry.getValue());
                        }
                    }
                }
            }
        }
        return dataMap;
    }

    /**
     * 获取后台计算sum的公式
     */
    public static List<String> getSumFormulaList(List<DynamicRowModel> list,
            List<String> sumFormulaList, String formulaKey, String formula) {
        // For each key referenced by one sum piece, adds one key per row of the owning dynamic
        // row, built from the table part of its dynRowNo, the row number and the key's last part.
        // A key in no dynamic row is logged as a configuration error and adds nothing; a
        // definition without rows also adds nothing.
        List<String> dataResult = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return dataResult;
        }
        for (String sumFormula : sumFormulaList) {

            DynamicRowModel rowModel = matchDyn(list, sumFormula);
            if (rowModel != null) {
                List<Map<String, String>> rowList = rowModel.getRowList();
                if (!CollectionUtils.isEmpty(rowList)) {
                    String dynRowNo = rowModel.getDynRowNo();
                    String tableName = dynRowNo.split(JOIN_STR)[0];
                    long startRow = rowModel.getStartRow();
                    String[] ary = sumFormula.split(JOIN_STR);
                    buildFormulaList(tableName, startRow, rowList, dataResult,
                            ary[ary.length - 1]);
                }
            } else {
                logger.error("动态行sum公式，配置有误:formulaKey=" + formulaKey + ",formula="
                        + formula);
            }
        }

        return dataResult;
    }

    /**
     * 查找该key是否在动态行里边
     *
     * @return
     */
    public static DynamicRowModel matchDyn(List<DynamicRowModel> list, String key) {

        // Returns the first definition in list order that owns the key, or null. The key is parsed
        // again for each definition, and if DeclareCellKeyService cannot parse it the search stops
        // with null.
        for (DynamicRowModel rowModel : list) {
            String dynRowNo = rowModel.getDynRowNo();
            int startRow = rowModel.getStartRow().intValue();
            String[] keys = key.split(JOIN_STR);
            DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(key);
            if (cellKeyVo == null) {
                return null;
            }
            String dimNumber = cellKeyVo.getRowMember();
            // Dynamic-column definitions are matched on the column member instead of the row
            // member; either member is compared with the part of dynRowNo before its first '#'.
            if (rowModel.isDynamicCol()) {
                dimNumber = cellKeyVo.getColMember();
            }
            if (dimNumber != null && dimNumber.equals(dynRowNo.split("#")[0])) {
                // Keys with fewer than three parts carry no row index and match on the member
                // alone.
                if (keys.length < 3) {
                    return rowModel;
                }
                // A non-numeric middle part leaves rowIndex at 0, which matches only a definition
                // whose start row is 0 or less. With start row 5, "tbl#4#amt" is rejected and
                // "tbl#5#amt" is accepted.
                int rowIndex = 0;
                try {
                    if (FormulaUtils.isNumeric(keys[1])) {
                        rowIndex = Integer.parseInt(keys[1]);
                    }
                } catch (NumberFormatException e) {
                    logger.error(e);
                    logger.error("key格式不符合要求！");
                }
                if (rowIndex >= startRow) {
                    return rowModel;
                }
            }
        }
        return null;
    }

    /**
     * 查找该key是cell删除key
     *
     * @return
     */
    public static boolean isDelKey(List<DynamicRowModel> list, String key) {

        // True when the key begins with the dynRowNo of a definition that has no rows, so that
        // definition's cells have nothing to show.
        for (DynamicRowModel rowModel : list) {
            String dynRowNo = rowModel.getDynRowNo();
            List<Map<String, String>> rowList = rowModel.getRowList();
            if (key.startsWith(dynRowNo) && (CollectionUtils.isEmpty(rowList) || rowList.size()
                    == 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 构建公式
     *
     * @return
     */
    private static List<String> buildFormulaList(String tableName, long startRow,
            List<Map<String, String>> rowList, List<String> list, String fieldId) {
        // Appends to the caller's list and returns that same list; the key for row i is
        // tableName#(startRow + i)#fieldId.
        if (!CollectionUtils.isEmpty(rowList)) {
            for (int i = 0; i < rowList.size(); i++) {
                String colKey = getJoinKey(JOIN_STR, tableName, i + startRow, fieldId);
                list.add(colKey);
            }
        }
        return list;
    }

    /**
     * 获取所有的动态行对象
     *
     * @param templateId
     * @return
     */
    public static List<DynamicRowModel> getDynamicRowList(Long templateId, Map<String, Object> param) {
        // Reads the definitions of one template and fills their rows. fetchData writes
        // identityColumnMap, dynRowNo and templateId into param, so the caller's map is changed.
        List<DynamicRowModel> dynamicRowModelList = getDynRowSetList(templateId);
        fetchData(param, dynamicRowModelList);
        return dynamicRowModelList;
    }

    /**
     * 获取所有的动态行对象
     *
     * @param sheetIds
     * @return
     */
    public static List<DynamicRowModel> getDynamicRowListBySheetIds(List<Long> sheetIds, Map<String, Object> param) {
        // Works like getDynamicRowList, but for several sheets at once.
        List<DynamicRowModel> dynamicRowModelList = getDynRowSetListBySheetIds(sheetIds);
        fetchData(param, dynamicRowModelList);
        return dynamicRowModelList;
    }

    private static void fetchData(Map<String, Object> param, List<DynamicRowModel> dynamicRowModelList) {
        // Parameter object shared by every plugin call. orgId is the string form of param's orgId,
        // and skssqq and skssqz are parsed as yyyy-MM-dd dates when present.
        BussinessParamsVo bussinessParamsVo = new BussinessParamsVo();
        if(param != null){
            bussinessParamsVo.setOrgId(String.valueOf(param.get("orgId")));
            bussinessParamsVo.setStartDate(param.get("skssqq") == null ? null :DateUtils.stringToDate(param.get("skssqq").toString(),"yyyy-MM-dd"));
            bussinessParamsVo.setEndDate(param.get("skssqz") == null ? null :DateUtils.stringToDate(param.get("skssqz").toString(),"yyyy-MM-dd"));
            bussinessParamsVo.setExtendParams(param);
        }
        // With no param, a new empty map is used, so the put below and getRuleDataByTmpId always
        // receive a non-null map.
        if (param == null) {
            param = new HashMap<>(10);
            bussinessParamsVo.setExtendParams(param);
        }
        // Maps each definition's identity column by dynRowNo, with the first definition winning on
        // duplicates, and makes it available to rule services and plugins through param.
        Map<String, String> identityColumnMap = dynamicRowModelList.stream().collect(
                Collectors.toMap(k -> k.getDynRowNo(), v -> v.getIdentitycolumn(), (v1, v2) -> v1));
        param.put("identityColumnMap", identityColumnMap);
        // Class names of the global plugins already run in this batch.
        List<String> pluginList = new ArrayList<>(dynamicRowModelList.size());
        //区分规则、插件
        for (DynamicRowModel rowModel : dynamicRowModelList) {
            //结果集
            List<Map<String, String>> dataList = new ArrayList<>();
            //取数类型
            String type = rowModel.getType();
            List<Map<String, Object>> dynData = null;

            // "rule_fetch" definitions get their rows from the remote rule service for ruleId. Any
            // type other than the two handled here ends with an empty row list.
            if (Objects.equals(type, "rule_fetch")) {
                Long ruleId = rowModel.getRuleId();
                dynData = getRuleDataByTmpId(ruleId, param);
            } else if (Objects.equals(type, "plugin_fetch")) {
                String pluginpath = rowModel.getPluginpath();
                // These values are written into the shared map before each plugin call, so a
                // plugin sees the dynRowNo and template id of the definition being filled.
                Map<String, Object> extendParams = bussinessParamsVo.getExtendParams();
                if(extendParams != null) {
                    extendParams.put("dynRowNo", rowModel.getDynRowNo());
                    extendParams.put("templateId", rowModel.getTemplateId());
                }
                logger.info("动态行：{}插件pluginpath：{}", rowModel.getDynRowNo(), pluginpath);
                if (StringUtil.isNotEmpty(pluginpath)) {
                    // 反射方式调用插件
                    Class<?> aClassTemp = null;
                    try {
                        Class<?> aClass = Class.forName(pluginpath);
                        aClassTemp = aClass;
                        if (AbstractDynamicListBasePlugin.class.isAssignableFrom(aClass)) {
                            AbstractDynamicListBasePlugin plugin = (AbstractDynamicListBasePlugin) aClass.newInstance();
                            // param 里有orgId，skssqq，skssqz
                            if (plugin.check(bussinessParamsVo)){
                                long t1 = System.currentTimeMillis();
                                // 标识为全局取值的插件，一次调用取所有全局动态行的值
                                if (aClass.getAnnotation(GlobalDynamicRowPluginFlag.class) != null){
                                    if (pluginList.contains(pluginpath)){
                                        continue;
                                    }
                                    //全局取值
                                    Method m = aClass.getMethod("globalDynrowQuery",BussinessParamsVo.class);
                                    Object o = aClass.newInstance();
                                    List<DynamicRowModel> dynamicRowModelListquery = (List<DynamicRowModel>) m.invoke(o, bussinessParamsVo);
                                    for (DynamicRowModel d : dynamicRowModelList){
                                        // 挨个赋值
                                        DynamicRowModel dyn = dynamicRowModelListquery.stream().filter(e -> e.getDynRowNo().equals(d.getDynRowNo())).findFirst().orElse(null);
                                        if (dyn != null){
                                            d.setRowList(dyn.getRowList());
                                        }
                                    }
                                    pluginList.add(pluginpath);
                                    continue;
                                }
                                // An ordinary plugin returns the rows of this definition only, and
                                // its elapsed time is logged.
                                dynData = plugin.query(bussinessParamsVo);
                                long t2 = System.currentTimeMillis();
                                logger.info("插件：{}（{}）执行耗时：{}", pluginpath, bussinessParamsVo.toString(), t2 - t1);
                            }
                        }
                    } catch (Exception e) {
                        // 同一批次将全局插件标识为已处理
                        if (null != aClassTemp && aClassTemp.getAnnotation(GlobalDynamicRowPluginFlag.class) != null){
                            pluginList.add(pluginpath);
                        }
                        logger.error("获取动态行数据列表异常：", e);
                    }
                }
            }
            // Each value is turned into text with ObjectUtils.getStringByType, and null becomes
            // "", so row maps hold only strings.
            if (!CollectionUtils.isEmpty(dynData)) {
                //动态行数据
                for (Map<String, Object> map : dynData) {
                    Map<String, String> temp = new HashMap<>();
                    map.entrySet().stream().forEach(v -> temp.put(v.getKey(),
                            v.getValue() == null ? "" : ObjectUtils.getStringByType(v.getValue())));
                    dataList.add(temp);
                }
                logger.info("插件或规则：{}，动态行数据：{}",
                        EmptyCheckUtils.isNotEmpty(rowModel.getPluginpath()) ?
                                rowModel.getPluginpath() : rowModel.getRuleName(), dynData);
            }
            // Replaces any earlier rows, with an empty list when nothing was fetched.
            rowModel.setRowList(dataList);
        }
    }

    /**
     * 获取动态初始化数据(数据库已初始化的数据)
     *
     * @return
     */
    public static List<DynamicRowModel> getInitedDynData(
            Map<String, DynamicObjectCollection> data, Long templateId) {

        // Rebuilds rows from saved records. The entity collection is chosen by the table part of
        // dynRowNo, and each record whose numeric ewblxh is at least the start row becomes one
        // row. That row has a key entity#ewblxh#field for every field listed by
        // TemplateUtils.getEntityFieldList. Rows keep the collection's order, records with a
        // non-numeric ewblxh are skipped, and definitions without a collection keep the rowList
        // they were built with.
        List<DynamicRowModel> dynDoc = getDynRowSetList(templateId);

        for (DynamicRowModel dynObj : dynDoc) {
            String dynRowNo = dynObj.getDynRowNo();
            Long startRow = dynObj.getStartRow();
            String entityKey = dynRowNo.split(JOIN_STR)[0];
            DynamicObjectCollection doc = data.get(entityKey);
            if (doc != null) {
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (DynamicObject d : doc) {
                    String ewblxhStr = d.getString("ewblxh");
                    if (FormulaUtils.isNumeric(ewblxhStr)) {
                        int ewblxh = Integer.parseInt(ewblxhStr);
                        if (ewblxh >= startRow) {
                            Map<String, String> map = new HashMap<>(16);
                            for (String fieldId : TemplateUtils.getEntityFieldList(entityKey)) {
                                map.put(getJoinKey(JOIN_STR, entityKey, ewblxh, fieldId),
                                        d.getString(fieldId));
                            }
                            list.add(map);
                        }
                    }
                }
                dynObj.setRowList(list);
            }
        }
        return dynDoc;
    }

    /**
     * Merges every row's cells into one map. A definition with a null rowList is skipped, and
     * equal keys from later rows win.
     */
    public static Map<String, String> getInitData(List<DynamicRowModel> list) {

        Map<String, String> data = new HashMap<>();
        for (DynamicRowModel dynObj : list) {
            List<Map<String, String>> rowList = dynObj.getRowList();
            if (rowList != null) {
                for (Map<String, String> map : rowList) {
                    data.putAll(map);
                }
            }
        }

        return data;
    }

    /**
     * 获取所有动态行对象数据
     *
     * @return
     */
    public static List<DynamicRowModel> getDynRowSetList(Long templateId) {

        // Loads one template's definitions ordered by group_no and then seq_no, which keeps each
        // group together for seqFormula; rowList is not filled here.
        List<DynamicRowModel> result = new ArrayList<>();
        // 查询单据体的行对象列表
        QFilter qFilter = new QFilter("template_id", "=",templateId);
        DynamicObjectCollection doc = QueryServiceHelper.query(DYNROWSET_ENTITY_NAME,
                DYNROWSET_ENTITY_NAME_ALL_FIELDS,
                new QFilter[]{qFilter}, "group_no,seq_no");
        if (null == doc) {
            return result;
        }
        return buildDynamicRowModelList(doc);
    }

    public static List<DynamicRowModel> getDynRowSetListBySheetIds(List<Long> sheetIds) {
        // Runs the same query for several templates, using an "in" filter on template_id.
        List<DynamicRowModel> dynList = new ArrayList<>();
        // 查询单据体的行对象列表
        QFilter qFilter = new QFilter("template_id", "in",sheetIds);
        DynamicObjectCollection doc = QueryServiceHelper.query(DYNROWSET_ENTITY_NAME,
                DYNROWSET_ENTITY_NAME_ALL_FIELDS,
                new QFilter[]{qFilter}, "group_no,seq_no");
        if (null == doc) {
            return dynList;
        }
        return buildDynamicRowModelList(doc);
    }

    /**
     * Copies each queried record's columns into a new DynamicRowModel, keeping the query order.
     */
    private static List<DynamicRowModel> buildDynamicRowModelList(DynamicObjectCollection doc){
        List<DynamicRowModel> result = new ArrayList<>(16);
        for (DynamicObject dynamicObject : doc) {
            DynamicRowModel dynamicRowModel = new DynamicRowModel();
            dynamicRowModel.setId(dynamicObject.getLong("id"));
            dynamicRowModel.setTemplateId(dynamicObject.getLong("template_id"));
            dynamicRowModel.setDynRowNo(dynamicObject.getString("dynrow_no"));
            dynamicRowModel.setStartRow(dynamicObject.getLong(START_ROW));
            //规则ID
            dynamicRowModel.setRuleId(dynamicObject.getLong(RULE_ID));
            dynamicRowModel.setRuleName(dynamicObject.getString("rule_name"));
            dynamicRowModel.setSeqNo(dynamicObject.getLong("seq_no"));
            dynamicRowModel.setGroupNo(dynamicObject.getString("group_no"));
            String type = dynamicObject.getString("type");
            dynamicRowModel.setType(type);
            String pluginPath = dynamicObject.getString("pluginpath");
            dynamicRowModel.setPluginpath(pluginPath);
            dynamicRowModel.setDisablefrontop(dynamicObject.getBoolean("disablefrontop"));
            dynamicRowModel.setFilter(dynamicObject.getBoolean("filter"));
            dynamicRowModel.setDynheader(dynamicObject.getInt("dynheader"));
            dynamicRowModel.setIdentitycolumn(dynamicObject.getString("identitycolumn"));
            dynamicRowModel.setModeltype(dynamicObject.getString("modeltype"));
            dynamicRowModel.setExpandDirection(dynamicObject.getString("expanddirection"));
            result.add(dynamicRowModel);
        }
        return result;
    }

    /**
     * 获取所有动态行编码
     *
     * @return
     */
    public static List<String> getDynRowNoList(Long templateId) {

        // Returns the dynRowNo values in the order given by getDynRowSetList.
        List<DynamicRowModel> doc = getDynRowSetList(templateId);
        List<String> list = new ArrayList<String>(doc.size());
        for (int i = 0; i < doc.size(); i++) {
            DynamicRowModel dynObj = doc.get(i);
            String dynRowNo = dynObj.getDynRowNo();
            list.add(dynRowNo);
        }
        return list;
    }

    /**
     * 获取所有动态行编码
     *
     * @return
     */
    public static List<String> getDynRowNoListBySheetIds(List<Long> sheetIds) {
        List<DynamicRowModel> doc = getDynRowSetListBySheetIds(sheetIds);
        List<String> list = new ArrayList<String>(doc.size());
        for (int i = 0; i < doc.size(); i++) {
            DynamicRowModel dynObj = doc.get(i);
            String dynRowNo = dynObj.getDynRowNo();
            list.add(dynRowNo);
        }
        return list;
    }

    /**
     * 通过规则获取数据
     *
     * @param ruleId
     * @return
     */
    private static List<Map<String, Object>> getRuleDataByTmpId(Long ruleId, Map<String, Object> param) {

        // Calls batchRuleCalService of RuleCalculateService in the taxc/bdtaxr application with
        // the JSON form of the parameters and the rule id, and casts the answer to a list of row
        // maps.
        List<Map<String, Object>> rowList = new ArrayList();
        BussinessParamsVo bussinessParamsVo = new BussinessParamsVo();
        bussinessParamsVo.setOrgId(String.valueOf(param.get("orgId")));
        bussinessParamsVo.setExtendParams(param);
        logger.info("开始calculateService.batchRuleCalService，bussinessParamsVo={}，ruleId={}",
                JsonUtil.toJson(bussinessParamsVo), ruleId);
        // 分布式调用获取规则数据
        rowList = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService(
                "taxc",
                "bdtaxr",
                "RuleCalculateService",
                "batchRuleCalService",
                new Object[]{JsonUtil.toJson(bussinessParamsVo), ruleId});
        logger.info("结束calculateService.batchRuleCalService,result={}", JsonUtil.toJson(rowList));
        return rowList;
    }


    /**
     * 根据模板id、动态行编码，获取公式key。 如果 srcFlag 为false  返回目标key <br/>
     *
     * @return map key为公式key值,value=key 或者 目标key <br/>
     */
    private static Map<String, String> getDynRowKeyMapping(Long templateId, String dynRowNo, boolean srcFlag) {
        Map<String, String> resultMap = new HashMap<>();
        if (StringUtil.isBlank(dynRowNo) || templateId == null) {
            return resultMap;
        }
        //单据体id  公式数据
        DynamicObject[] dynamicObjects = QueryFormulaService.getFormulaList(templateId);
        for (DynamicObject dynObj : dynamicObjects) {
            String key = dynObj.getString("formulakey");
            String formula = dynObj.getString("formula");
            if (!key.startsWith(dynRowNo)) {
                continue;
            }
            String value = "";
            if (srcFlag) {
                value = key.substring(key.lastIndexOf(JOIN_STR) + 1);
            } else {
                if (formula.contains("{P[")) {
                    String matchKey = FormulaUtils.getMatchKey(formula);
                    if (matchKey.contains(JOIN_STR)) {
                        String[] ary = matchKey.split(JOIN_STR);
                        value = ary[0] + '#' + ary[ary.length - 1];
                    } else {
                        value = matchKey;
                    }
                }
            }
            resultMap.put(key, value);
        }
        return resultMap;
    }

    /***
     * 解析增行后的单元格key
     * 针对新增行不仅会修改动态行公式 还修改了动态行模板
     * @param templateMap
     * @param addRowData
     * @param dynamicRowNo
     * @return
     */
    public static Map<String,String> parseAddRowDataCellKey(TemplateVo templateMap,Map<String, String> addRowData,String dynamicRowNo){
        // Gives the cells of a newly added row the next row number of a template dynamic row. Each
        // key "member#column" becomes "member#N#column", where N is the number of rows currently
        // in the template's list for dynamicRowNo; with four rows, "tbl#amt" becomes "tbl#4#amt".
        // Returns null when the template or that dynamic row is missing or empty.
        Map<String,String> result = new HashMap<>(1);
        Map<String,List<List<Cell>>> dynRow =null;
        if (templateMap!=null){
            dynRow = templateMap.getDynamicRow();
        }
        if (dynRow==null){
            return null;
        }
        List<List<Cell>> listRow = dynRow.get(dynamicRowNo);
        if (listRow==null||listRow.isEmpty()){
            return null;
        }
        for (Map.Entry<String,String> entry:addRowData.entrySet()){
            String k = entry.getKey();
            String v = entry.getValue();
            String[] splits = k.split("#");
            result.put(splits[0]+"#"+listRow.size()+"#"+splits[1],v);
        }
        return result;
    }

    /**
     * True only for keys of exactly three parts whose middle part parses as an int. "tbl#5#amt" is
     * true, "tbl#amt" is false, and "tbl#x#amt" is false after the parse failure is logged.
     */
    public static boolean checkIsDynCell(String cellKey) {
        String[] splits = cellKey.split("#");
        if (splits.length == 3) {
            try {
                Integer.parseInt(splits[1]);
                return true;
            } catch (Exception e) {
                logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
                return false;
            }
        }
        return false;
    }

    /**
     * 获取唯一键
     * @param row
     * @param currentMap
     * @return
     */
    public static String getRowDimKey(DynamicRowDataVo row, Map<String, String> currentMap) {

        // Builds a row's identity value from the comma-separated identity columns, dropping blank
        // entries and joining the values with "_". For row "tbl#1", row index 3 and columns
        // "code,name", the cells "tbl#3#code" and "tbl#3#name" are read, with the parts swapped
        // for dynamic columns.
        Map<String, String> rowData = row.getRowData();
        String identityColumn = row.getRowModel().getIdentitycolumn();
        String [] splits = identityColumn.split(",");
        List<String> colNumbers = Arrays.stream(splits).filter(v->StringUtil.isNotBlank(v)).collect(Collectors.toList());
        //确定维度列的值
        return colNumbers.stream().map(colNumber -> {
            String rowNumber = row.getDynrowNo().split("#")[0];
            String cellKey = getJoinKey("#", rowNumber, row.getRowIndex(), colNumber);
            if (row.getRowModel().isDynamicCol()) {
                cellKey = getJoinKey("#", colNumber, row.getRowIndex(), rowNumber);
            }
            // A non-empty currentMap is the only source of values. Otherwise rowData is read by
            // the indexed key first and then by the key without an index, such as "tbl#code".
            if (EmptyCheckUtils.isNotEmpty(currentMap)) {
                return currentMap.get(cellKey);
            }
            if (rowData.containsKey(cellKey)) {
                return rowData.get(cellKey);
            }
            String dataKey = getJoinKey("#", rowNumber, colNumber);
            if (row.getRowModel().isDynamicCol()) {
                dataKey = getJoinKey("#", colNumber, rowNumber);
            }
            return rowData.get(dataKey);
        }).collect(Collectors.joining("_"));
    }


    /**
     * Wraps each row with its definition and a 1-based position; the position does not include the
     * definition's start row.
     */
    public static List<DynamicRowDataVo> buildRowData(DynamicRowModel rowModel) {
        List<DynamicRowDataVo> rowDataVoList = new ArrayList<>(10);
        if (EmptyCheckUtils.isEmpty(rowModel.getRowList())) {
            return rowDataVoList;
        }
        int size = rowModel.getRowList().size();
        for (int i = 0; i < size; i++) {
            Map<String, String> rowData = rowModel.getRowList().get(i);
            DynamicRowDataVo rowDataVo = new DynamicRowDataVo();
            rowDataVo.setDynrowNo(rowModel.getDynRowNo());
            rowDataVo.setRowModel(rowModel);
            rowDataVo.setRowIndex(i + 1);
            rowDataVo.setRowData(rowData);
            rowDataVoList.add(rowDataVo);
        }
        return rowDataVoList;
    }


    /**
     * 判断动态行是否增行
     * @param rowData
     * @return
     */
    public static boolean isAddRow(DynamicRowDataVo rowData) {
        //通过数据来源列判断是否增行
        String cellKey = getJoinKey("#", rowData.getDynrowNo().split("#")[0], rowData.getRowIndex(), "_datasource");
        if(rowData.getRowModel() != null && rowData.getRowModel().isDynamicCol()){
            cellKey = getJoinKey("#", "_datasource", rowData.getRowIndex(), rowData.getDynrowNo().split("#")[0]);
        }
        String dataSource = rowData.getRowData().getOrDefault(cellKey, "");

        if (DynamicRowSourceEnum.ADD.getSource().equals(dataSource)) {
            return true;
        }
        return false;
    }


    /**
     * 判断单元格是否为规则取数明细单元格
     * @param cellKey
     * @param cellTypeFormula
     * @return
     */
    public static boolean isRuleFetchCell(String cellKey, Map<String, FormulaVo> cellTypeFormula) {
        // True only for a cell whose formula has cell type "6" and whose cell-type settings,
        // parsed from the formula name, carry a hyperLinkClick JSON naming one of the three plugin
        // classes listed below.
        FormulaVo formulaVo = cellTypeFormula.get(cellKey);
        if (formulaVo != null) {
            List<String> ruleFetchPluginList = Lists.newArrayList("kd.taxc.bdtaxr.formplugin.draft.drill.RuleFetchDrillPlugin",
                    "kd.taxc.tccit.formplugin.account.RuleFetchDetailFormPlugin",
                    "kd.taxc.tcvat.formplugin.draft.dynamicrow.TcvatRuleFetchDetailFormPlugin");
            if ("6".equals(formulaVo.getCellType())) {
                Map<String, String> itemMap = TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                if (EmptyCheckUtils.isNotEmpty(itemMap)) {
                    JSONObject jsonObject = JSONObject.parseObject(itemMap.get("hyperLinkClick"));
                    if (jsonObject != null) {
                        String pluginName = jsonObject.getString("plugin");
                        if (ruleFetchPluginList.contains(pluginName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 根据单元格数据构建动态行数据
     * @param templateId
     * @param data
     * @return
     */
    public static List<DynamicRowModel> getDynRowListData(Long templateId, Map<String, String> data) {
        // Rebuilds the rows of one template's definitions from a flat cell map; see setDynRowList.
        List<DynamicRowModel> dynRowList = getDynRowSetList(templateId);
        setDynRowList(dynRowList, data, null);
        return dynRowList;

    }

    public static List<DynamicRowModel> getDynRowListDataBySheetIds(List<Long> sheetIds, Map<String, String> data) {

        List<DynamicRowModel> dynRowList = getDynRowSetListBySheetIds(sheetIds);
        setDynRowList(dynRowList, data, null);
        return dynRowList;

    }

    /**
     * Groups the cells of the flat map into rows. Each key, after optional remapping, is parsed
     * and matched to a definition through the map overload of matchDyn, and cells outside dynamic
     * rows are ignored. Cells sharing member and index form one row map, which is added to its
     * definition's list the first time it is seen. Each list is finally sorted by index, and a
     * definition with no cells gets a null rowList.
     */
    private static void setDynRowList(List<DynamicRowModel> dynRowList, Map<String, String> data,
            Map<String, String> reportItemMappings) {
        if (EmptyCheckUtils.isNotEmpty(dynRowList)) {
            Map<String, DynamicRowModel> dynamicRowModelMap = dynRowList.stream().collect(
                    Collectors.toMap(DynamicRowModel::getDynRowNo, v -> v, (v1, v2) -> v1));
            Map<String, List<Map<String, String>>> dynRowListEntityMap = new HashMap<>(16);

            Map<String, DeclareCellKeyVo> cellKeyVoMap = new HashMap<>(data.size());
            Map<String, Map<String, String>> rowDataMap = new HashMap<>();
            // 从单元格数据中获取动态行数据
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                if (reportItemMappings != null && EmptyCheckUtils.isNotEmpty(reportItemMappings)) {
                    // Keys absent from the mapping keep their own name; the remapped key is the
                    // one stored in the row.
                    key = reportItemMappings.getOrDefault(entry.getKey(), entry.getKey());
                }
                DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(key);
                DynamicRowModel dynamicRowModel = matchDyn(dynamicRowModelMap, cellKeyVo);
                if(dynamicRowModel == null){
                    continue;
                }
                cellKeyVoMap.put(key, cellKeyVo);
                String entity = dynamicRowModel.isDynamicCol() ? cellKeyVo.getColMember() : cellKeyVo.getRowMember();
                String ewblxh = cellKeyVo.getIndex() + "";

                List<Map<String, String>> mapList = dynRowListEntityMap.computeIfAbsent(dynamicRowModel.getDynRowNo(), t -> new ArrayList<>(1000));
                //按 实体#行号 拼接行数据
                Map<String, String> rowMap = rowDataMap.computeIfAbsent(entity + "#" + ewblxh, t -> {
                    try {
                        Long ewblxhInt = Long.parseLong(ewblxh);
                        if (ewblxhInt < dynamicRowModel.getStartRow()) {
                            return null;
                        }
                        Map<String, String> objectObjectHashMap = new HashMap<>(16);
                        mapList.add(objectObjectHashMap);
                        return objectObjectHashMap;
                    } catch (Exception e) {
                        logger.error(ExceptionUtils.getExceptionStackTraceMessage(e));
                    }
                    return null;
                });
                if (rowMap != null) {
                    rowMap.put(key, entry.getValue());
                }

            }
            for (DynamicRowModel dynamicRowModel : dynRowList) {
                String dynRowNo = dynamicRowModel.getDynRowNo();

                List<Map<String, String>> rowList = dynRowListEntityMap.get(dynRowNo);
                sortRowList(rowList, cellKeyVoMap);
                dynamicRowModel.setRowList(rowList);
            }

        }
    }


    public static DynamicRowModel matchDyn(Map<String, DynamicRowModel> dynamicRowModelMap, String key) {
        DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(key);
        return matchDyn(dynamicRowModelMap, cellKeyVo);
    }

    /**
     * Looks up the row member with "#1" appended and then the bare member, accepting only a
     * row-direction definition. Failing that, it tries the column member the same way and accepts
     * only a dynamic-column definition. A row member "tbl" finds the definition stored as "tbl#1".
     */
    public static DynamicRowModel matchDyn(Map<String, DynamicRowModel> dynamicRowModelMap, DeclareCellKeyVo cellKeyVo) {
        // 查询主带动态行
        DynamicRowModel rowModel = dynamicRowModelMap.getOrDefault(cellKeyVo.getRowMember() + "#1", dynamicRowModelMap.get(cellKeyVo.getRowMember()));
        if (rowModel != null && !rowModel.isDynamicCol()) {
            return rowModel;
        }
        // 查询主带动态列
        DynamicRowModel colModel = dynamicRowModelMap.getOrDefault(cellKeyVo.getColMember() + "#1", dynamicRowModelMap.get(cellKeyVo.getColMember()));
        if (colModel != null && colModel.isDynamicCol()) {
            return colModel;
        }
        return null;
    }

    private static void sortRowList(List<Map<String, String>> rowList, Map<String, DeclareCellKeyVo> cellKeyVoMap) {
        if (EmptyCheckUtils.isEmpty(rowList)) {
            return;
        }
        // All keys of one row map share the same index, so any key, here the first the map
        // returns, gives the row's index. The cache from setDynRowList avoids parsing that key
        // again.
        Comparator<Map<String, String>> multiComparator = Comparator.comparing(m -> {
            String cellKey = m.keySet().iterator().next();
            DeclareCellKeyVo cellKeyVo = null;
            if (cellKeyVoMap != null) {
                cellKeyVo = cellKeyVoMap.get(cellKey);
            }
            if (cellKeyVo == null) {
                cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cellKey);
            }
            return cellKeyVo.getIndex();
        });
        // 按行号排序
        Collections.sort(rowList, multiComparator);
    }

    /**
     * 获取动态行唯一值
     * @param dynRowList
     * @param cellid
     * @param currentMap
     * @return
     */
    public static String getDynamicUniqueValue(List<DynamicRowModel> dynRowList, String cellid, Map<String, String> currentMap) {
        // Returns "" when the cell is in no dynamic row or the definition has no non-blank
        // identity column. Otherwise it reads the identity columns of the same row from
        // currentMap, treating missing ones as "", and returns rowMember#colMember#values. With
        // row member "tbl", column member "amt", index 6 and identity "code,name" holding A and B,
        // the cells "tbl#6#code" and "tbl#6#name" give "tbl#amt#A_B".
        DynamicRowModel rowModel = matchDyn(dynRowList, cellid);
        // 不在动态行中或未配置唯一列
        if (rowModel == null || StringUtil.isBlank(rowModel.getIdentitycolumn())) {
            return "";
        }
        String[] columns = rowModel.getIdentitycolumn().split(",");
        List<String> columnList = Arrays.stream(columns).filter(StringUtils::isNotBlank).collect(Collectors.toList());
        if (EmptyCheckUtils.isEmpty(columnList)) {
            return "";
        }

        DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cellid);
        List<String> cellList = null;
        if(rowModel.isDynamicCol()){
             cellList = columnList.stream().map(v -> getJoinKey("#", v, cellKeyVo.getIndex(),cellKeyVo.getColMember())).collect(Collectors.toList());
        }else{
            // 获取唯一列对应cellId集合
            cellList = columnList.stream().map(v -> getJoinKey("#", cellKeyVo.getRowMember(), cellKeyVo.getIndex(), v)).collect(Collectors.toList());
        }
        String
                identityColumnValue =
                cellList.stream().map(v -> currentMap.get(v) == null ? "" : currentMap.get(v))
                        .collect(Collectors.joining("_"));
        return getJoinKey("#", cellKeyVo.getRowMember(), cellKeyVo.getColMember(), identityColumnValue);
    }

    /**
     * Returns the same shape of result, but reads the identity values from rowDataMap by bare
     * column name; an empty map or a blank identity column gives "".
     */
    public static String getDynamicUniqueValue(String cellKey, Map<String, String> rowDataMap, String identityColumn) {
        if (EmptyCheckUtils.isEmpty(rowDataMap) || StringUtil.isBlank(identityColumn)) {
            return "";
        }
        String[] columns = identityColumn.split(",");
        List<String> columnList = Arrays.stream(columns).filter(StringUtils::isNotBlank).collect(Collectors.toList());
        if (EmptyCheckUtils.isEmpty(columnList)) {
            return "";
        }
        DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cellKey);
        String
                identityColumnValue =
                columnList.stream().map(v -> rowDataMap.get(v) == null ? "" : rowDataMap.get(v)).
                        collect(Collectors.joining("_"));
        return getJoinKey("#", cellKeyVo.getRowMember(), cellKeyVo.getColMember(), identityColumnValue);
    }

    /**
     * Works like getInitedDynData, but the definitions come from the V3 declare service. Each
     * entity name is translated to the name under which the saved records are stored, using the
     * report item mappings, whose keys are third-version and whose values are second-version cell
     * keys. The row keys are built with that stored name.
     */
    public static List<DynamicRowModel> getInitedDynDataByNewTemplate(
            Map<String, DynamicObjectCollection> data, DeclareRequestModel declareModel) {

        List<DynamicRowModel> dynDoc = (List<DynamicRowModel>)DeclareServiceV3Enum.getMethod(DeclareServiceV3Enum.GET_DYNROWSETLIST, declareModel);
        Map<String, String> reportItemMappingInfo = declareModel.getReportItemsMappings();
        for (DynamicRowModel dynObj : dynDoc) {
            String dynRowNo = dynObj.getDynRowNo();
            Long startRow = dynObj.getStartRow();
            String entityKey = dynRowNo.split(JOIN_STR)[0];
            entityKey = getSecondDynRowNoByThirdVerion(dynObj, entityKey, reportItemMappingInfo,"thirdVersion");
            List<String> fieldList = TemplateUtils.getEntityFieldList(entityKey);
            DynamicObjectCollection doc = data.get(entityKey);
            if (doc != null) {
                List<Map<String, String>> list = new ArrayList<Map<String, String>>(100);
                for (DynamicObject d : doc) {
                    String ewblxhStr = d.getString("ewblxh");
                    if (FormulaUtils.isNumeric(ewblxhStr)) {
                        int ewblxh = Integer.parseInt(ewblxhStr);
                        if (ewblxh >= startRow) {
                            Map<String, String> map = new HashMap<>(16);
                            for (String fieldId : fieldList) {
                                map.put(getJoinKey(JOIN_STR, entityKey, ewblxh, fieldId),
                                        d.getString(fieldId));
                            }
                            list.add(map);
                        }
                    }
                }
                dynObj.setRowList(list);
            }
        }
        return dynDoc;
    }

    public static List<DynamicRowModel> getDynRowListDataByNewTemplate(DeclareRequestModel declareModel,
            HashMap<String, String> data) {
        // Inverts the report item mapping, from second-version key to third-version key and
        // keeping the first on duplicates, so setDynRowList turns incoming cell keys into
        // third-version keys before matching them to definitions.
        List<DynamicRowModel> dynRowList = (List<DynamicRowModel>)DeclareServiceV3Enum.getMethod(DeclareServiceV3Enum.GET_DYNROWSETLIST, declareModel);
        Map<String, String> swappedMap = declareModel.getReportItemsMappings().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey,
                        (oldKey, newKey) -> oldKey));
        setDynRowList(dynRowList, data, swappedMap);
        return dynRowList;
    }

    /**
     * Finds the first mapping entry, in iteration order, whose third-version key has entityKey as
     * its row member (its column member for dynamic columns), and returns the row member of the
     * paired second-version key. versionType "secondVersion" reads mapping keys as second-version
     * and values as third-version; any other value reads them the other way round. No match, or an
     * empty mapping, returns entityKey.
     */
    private static String getSecondDynRowNoByThirdVerion(DynamicRowModel dynObj, String entityKey,
            Map<String, String> reportItemMappingInfo, String versionType) {
        if (CollectionUtils.isEmpty(reportItemMappingInfo)) {
            return entityKey;
        }
        for (Map.Entry<String, String> entry : reportItemMappingInfo.entrySet()) {
            // 第三版的cellKey
            String thirdCellKey =
                    "secondVersion".equals(versionType) ? entry.getValue() : entry.getKey();
            // 第二版的cellKey
            String secondCellKey =
                    "secondVersion".equals(versionType) ? entry.getKey() : entry.getValue();
            DeclareCellKeyVo thirdCellKeyVo =
                    DeclareCellKeyService.getMembersByCellKey(thirdCellKey);
            if ((!dynObj.isDynamicCol() && entityKey.equals(thirdCellKeyVo.getRowMember())) || (
                    dynObj.isDynamicCol() && entityKey.equals(thirdCellKeyVo.getColMember()))) {
                // 第三版cellKey匹配时，返回对应第二版cellKey的行成员
                DeclareCellKeyVo secondCellKeyVo =
                        DeclareCellKeyService.getMembersByCellKey(secondCellKey);
                return secondCellKeyVo.getRowMember();
            }
        }
        return entityKey;
    }
    /**
     * 通过上一个申报主表获取动态行模板的数据
     */
    public static List<DynamicRowModel> getInitedDynDataByNewTemplate(
            Map<String, DynamicObjectCollection> data, DeclareRequestModel declareModel, Map<String, String> secondToThirdMappingInfo) {

        List<DynamicRowModel> dynDoc = (List<DynamicRowModel>)DeclareServiceV3Enum.getMethod(DeclareServiceV3Enum.GET_DYNROWSETLIST, declareModel);
        for (DynamicRowModel dynObj : dynDoc) {
            String dynRowNo = dynObj.getDynRowNo();
            Long startRow = dynObj.getStartRow();
            String entityKey = dynRowNo.substring(0, dynRowNo.indexOf('#'));
            // The mapping's keys here are second-version and its values third-version cell keys.
            // The translated name both selects the stored records and builds their source keys.
            entityKey = getSecondDynRowNoByThirdVerion(dynObj, entityKey, secondToThirdMappingInfo,"secondVersion");
            List<String> fieldList = TemplateUtils.getEntityFieldList(entityKey);
            DynamicObjectCollection doc = data.get(entityKey);
            if (doc != null) {
                List<Map<String, String>> list = new ArrayList<Map<String, String>>(100);
                for (DynamicObject d : doc) {
                    String ewblxhStr = d.getString("ewblxh");
                    // Like the overload above, rows with an empty or non-numeric ewblxh are skipped.
                    if (!FormulaUtils.isNumeric(ewblxhStr)) {
                        continue;
                    }
                    int ewblxh = Integer.parseInt(ewblxhStr);
                    if (ewblxh >= startRow) {
                        Map<String, String> map = new HashMap<>(16);
                        for (String fieldId : fieldList) {
                            String cellKey = getJoinKey(JOIN_STR, entityKey, ewblxh, fieldId);
                            DeclareCellKeyVo cellKeyVo =
                                    DeclareCellKeyService.getMembersByCellKey(cellKey);
                            // For a key with row member old and column member amt, the fallback
                            // lookup is "old#1#amt". When only that first-row form is mapped, each
                            // row stores its value under the mapped first-row key; an unmapped key
                            // is kept as it is.
                            String firstCellKey = getJoinKey("#1#", cellKeyVo.getRowMember(),cellKeyVo.getColMember());
                            // 优先使用带行号的cellKey映射，其次使用第一行的映射
                            String newKey = secondToThirdMappingInfo.getOrDefault(cellKey,secondToThirdMappingInfo.getOrDefault(firstCellKey,cellKey));
                            map.put(newKey, d.getString(fieldId));
                        }
                        list.add(map);
                    }
                }
                dynObj.setRowList(list);
            }
        }
        return dynDoc;
    }

    /**
     * 获取规则取数的数据
     * @param dynRowList
     * @return
     */
    public static Map<String, String> getDynRowRuleFetchData(List<DynamicRowModel> dynRowList){

        // Maps rule-fetched row values onto report items. Definitions with a non-zero rule id are
        // reloaded with their mapping entries, and their fetch fields and the data sources behind
        // them are loaded in two batches. Each entry maps the fetch field's candidate names to a
        // report item number. Every row cell whose member form has a mapping is written to the
        // report item's row member, the row number and its column member.
        Map<String, String> result = new HashMap<>(16);
        List<Long> dynRowIds = new ArrayList<>(16);
        for(DynamicRowModel dynRowModel : dynRowList){
            if(dynRowModel.getRuleId() != null && dynRowModel.getRuleId() != 0){
                dynRowIds.add(dynRowModel.getId());
            }
        }
        if(EmptyCheckUtils.isEmpty(dynRowIds)){
            return result;
        }

        // Duplicate ids keep the later definition.
        Map<Long, DynamicRowModel> dynamicRowModelMap = dynRowList.stream().collect(Collectors.toMap(k -> k.getId(), v -> v, (v1, v2) -> v2));

        DynamicObject[]  dynamicObjects = BusinessDataServiceHelper.load(dynRowIds.toArray() , MetadataServiceHelper.getDataEntityType("bdtaxr_template_dynrow"));
        if(EmptyCheckUtils.isEmpty(dynamicObjects)){
            return result;
        }
        Set<Long> fetchFieldIds = new HashSet<>(16);
        DynamicRowModel dynamicRowModel = null;
        //有效的数据
        List<DynamicObject> volidDynamicList = new ArrayList<>(16);
        for(DynamicObject dynamicObject : dynamicObjects){
            DynamicObjectCollection mapentry = dynamicObject.getDynamicObjectCollection("mapentry");
            dynamicRowModel = dynamicRowModelMap.get(dynamicObject.getLong("id"));
            // A record is used only if it has mapping entries and its definition in the list has
            // rows.
            if(EmptyCheckUtils.isEmpty(mapentry) || dynamicRowModel == null || EmptyCheckUtils.isEmpty(dynamicRowModel.getRowList()) ){
                //若映射适配分录无数据，则过滤掉
                continue;
            }
            volidDynamicList.add(dynamicObject);
            for(DynamicObject entry : mapentry){

                DynamicObject fetchfield = entry.getDynamicObject("fetchfield");
                fetchFieldIds.add(fetchfield.getLong("id"));
            }
        }
        if(EmptyCheckUtils.isEmpty(fetchFieldIds)){
            return result;
        }
        DynamicObject[] fetchFields = BusinessDataServiceHelper.load(fetchFieldIds.toArray(), MetadataServiceHelper.getDataEntityType("bdtaxr_batch_rule_entry"));
        Map<Long, DynamicObject> fetchFieldMap = new HashMap<>(16);
        List<Long> tableIds = new ArrayList<>(16);
        if(EmptyCheckUtils.isNotEmpty(fetchFields)){
            for(DynamicObject fetchField : fetchFields){
                DynamicObject distinctfield = fetchField.getDynamicObject("distinctfield");
                if(distinctfield != null){
                    tableIds.add(distinctfield.getLong("tableId"));
                }
                fetchFieldMap.put(fetchField.getLong("id"), fetchField);
            }
        }
        Map<Long, DynamicObject> tableMap = new HashMap<>(16);
        if(EmptyCheckUtils.isNotEmpty(tableIds)){
            DynamicObject[] tables = BusinessDataServiceHelper.load(tableIds.toArray(), MetadataServiceHelper.getDataEntityType("bdtaxr_custom_datasource"));
            if(EmptyCheckUtils.isNotEmpty(tables)){
                for(DynamicObject table : tables){
                    tableMap.put(table.getLong("id"), table);
                }
            }
        }

        for(DynamicObject dynamicObject : volidDynamicList){
            DynamicObjectCollection mapentry = dynamicObject.getDynamicObjectCollection("mapentry");
            dynamicRowModel = dynamicRowModelMap.get(dynamicObject.getLong("id"));
            // 取数字段 -> 申报项
            Map<String, String> fieldMappings = new HashMap<>(16);
            for(DynamicObject entry : mapentry){

                DynamicObject reportitem = entry.getDynamicObject("reportitem");
                DynamicObject fetchfield = entry.getDynamicObject("fetchfield");
                DynamicObject fetchFieldDb = fetchFieldMap.get(fetchfield.getLong("id"));

                List<String> fetchFieldNumbers = getFetchFieldNumber(fetchFieldDb, tableMap);
                if (fetchFieldNumbers == null) {
                    continue;
                }
                //字段映射集合
                for(String fetchFieldNumber: fetchFieldNumbers){
                    fieldMappings.put(fetchFieldNumber,reportitem.getString("number"));
                }
            }
            long startRow = dynamicRowModel.getStartRow();
            for (int i = 0; i < dynamicRowModel.getRowList().size(); i++) {
                Map<String, String> map = dynamicRowModel.getRowList().get(i);
                Iterator<Map.Entry<String, String>> it = map.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String fieldKey = key;
                    //带#的key转换为 行成员#列成员
                    if (key.indexOf('#') >= 0) {
                        DeclareCellKeyVo fieldKeyVo = DeclareCellKeyService.getMembersByCellKey(key);
                        fieldKey = getJoinKey("#", fieldKeyVo.getRowMember(), fieldKeyVo.getColMember());
                    }
                    String reportItemKey = fieldMappings.get(fieldKey);
                    //若映射不到申报项，则过滤
                    if(StringUtil.isBlank(reportItemKey)){
                        continue;
                    }
                    DeclareCellKeyVo reportItemKeyVo = DeclareCellKeyService.getMembersByCellKey(reportItemKey);
                    // Row i is written at row number startRow + i. With start row 5, the third
                    // row, and a report item with row member R and column member C, the key is
                    // "R#7#C".
                    String cellKey = getJoinKey("#", reportItemKeyVo.getRowMember(), i + startRow, reportItemKeyVo.getColMember());
                    result.put(cellKey, entry.getValue());
                }
            }

        }
        return result;
    }

    /**
     * 规则取数栏目配置
     * @param fetchfield
     * @param tableMap
     * @return
     */
    private static List<String> getFetchFieldNumber(DynamicObject fetchfield, Map<Long, DynamicObject> tableMap) {
        // 规则取数栏目配置
        DynamicObject distinctfield = fetchfield.getDynamicObject("distinctfield");
        if (distinctfield != null) {
            Long tableId = distinctfield.getLong("tableId");
            DynamicObject table = tableMap.get(tableId);
            if (table != null) {
                //entityName#fieldName
                String s1 = table.getString("entityname") + "#" + distinctfield.getString("fieldname");
                String s2 = table.getString("entityname") + "#" + table.getString("entityname") + "_" + distinctfield.getString("fieldname");
                return Lists.newArrayList(s1, s2);
            }else {
                return null;
            }
        } else {
            return Lists.newArrayList(fetchfield.getString("distinctfieldtext"));
        }
    }
}
