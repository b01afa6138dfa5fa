/*
 * Expands report-template formulas across dynamic rows. Given formula definitions keyed by cell
 * and a list of DynamicRowModel row sets, it produces per-row copies of formulas, sequence-number
 * formulas, sum formulas with expanded arguments, and formulas supplied by custom plugins.
 * Generated keys come from getNewKey, which puts the row number, counted from the row set's start
 * row, into the middle segment of a '#'-separated key. matchDyn links a cell key to its row set
 * through the row or column member plus "#1". The public methods are independent and share nothing
 * but constants and the logger; sumFormula and getCustomFormulas also change FormulaVo objects of
 * the caller's map in place.
 */
package kd.taxc.bdtaxr.common.refactor.template.dynamic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicCustomFormulaPlugin;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.formula.FormulaUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

public class MultiDynamicRowService {

    private static Log logger = LogFactory.getLog(MultiDynamicRowService.class);

    private static final String DYNROWSET_ENTITY_NAME = "bdtaxr_template_dynrow";
    private static String DYNROWSET_ENTITY_NAME_ALL_FIELDS = "id,dynrow_no,rule_name,start_row,enable,rule_id,modifier,creator,template_id,modifytime,createtime,seq_no,group_no,"
            + "type,pluginpath,disablefrontop,modeltype";
    private static final String FORMULA_ENTITY_NAME = "bdtaxr_formula_edit";
    private static final String KEY_FORMAT = "%s#%s#%s";
    private static final String START_ROW = "start_row";
    private static final String DYNROW_NO = "dynrow_no";
    private static final String RULE_ID = "rule_id";

    /**
     * Matches "sum" followed by optional whitespace and '(', case-sensitively, so the match end
     * falls just after the opening parenthesis and "SUM(" is not recognised.
     */
    private static final Pattern SUM_PATTERN = Pattern.compile("sum\\s*\\(");

    /**
     * 复制动态行公式
     *
     * @param formulas
     * @param dynList  动态行列表
     * @return
     */
    public static Map<String, FormulaVo> copyFormula(Map<String, FormulaVo> formulas, List<DynamicRowModel> dynList) {
        Map<String, FormulaVo> result = new HashMap<>();
        if (null == formulas || CollectionUtils.isEmpty(dynList)) {
            return result;
        }
        //动态行配置 Map
        Map<String, DynamicRowModel> dynamicRowModelMap = dynList.stream().collect(Collectors.toMap(DynamicRowModel::getDynRowNo, v -> v, (v1, v2) -> v1));
        formulas.values().forEach(v -> {
            String formula = v.getFormula();
            String formulaKey = v.getFormulaKey();
            //获取匹配的动态行对象
            DynamicRowModel rowModel = matchDyn(dynamicRowModelMap, formulaKey);
            if (rowModel == null) {
                return;
            }
            Map<String, FormulaVo> map = copyFormula(rowModel, v, dynamicRowModelMap);
            logger.info("动态行复制公式，原公式为：" + formula + "，复制后的公式为：" + map.toString());
            // Copies from all source formulas go into one map, so a later copy with the same
            // generated key replaces an earlier one.
            result.putAll(map);
        });
        return result;
    }


    /**
     * Builds one formula per row of the row set: with startRow 2 and three rows, key X#Z#1 yields
     * X#2#1, X#3#1 and X#4#1, each with its references rewritten for that row, and with type,
     * title, content and sheet taken from the source.
     */
    private static Map<String, FormulaVo> copyFormula(DynamicRowModel rowModel, FormulaVo srcFormulaVo, Map<String, DynamicRowModel> dynamicRowModelMap) {
        List<Map<String, String>> rowList = rowModel.getRowList();
        Map<String, FormulaVo> result = new HashMap<>(CollectionUtils.isEmpty(rowList) ? 0 : rowList.size());
        String formula = srcFormulaVo.getFormula();
        String formulaKey = srcFormulaVo.getFormulaKey();
        if (StringUtil.isBlank(formula) || StringUtil.isBlank(formulaKey)) {
            return result;
        }
        if (CollectionUtils.isEmpty(rowList)) {
            return result;
        }
        //公式指标集合
        List<String> formulaExp = ParseUtils.parseformula(formula);
        // 由于每次查询的范围都一样，所以查询一次即可
        Map<String, Map<String, String>> formulaExpMap = new HashMap<>(16);
        for (String formulaStr : formulaExp) {
            Map<String, String> map = ParseUtils.parseFormulaZKH(formulaStr);
            formulaExpMap.put(formulaStr, map);
        }

        long startRow = rowModel.getStartRow();
        //生成新公式
        for (int i = 0; i < rowList.size(); i++) {
            String newKey = getNewKey(formulaKey, i + startRow);
            FormulaVo formulaVo = bulidFormulaVo(newKey, "", srcFormulaVo);
            String formulaTemp = handleCopyFormula(formulaVo, formula, formulaExp, formulaExpMap, formulaKey, rowModel, i + startRow, dynamicRowModelMap);
            formulaVo.setFormula(formulaTemp);
            formulaVo.setFormulaName(formulaTemp);
            result.put(newKey, formulaVo);
        }
        return result;
    }

    /**
     * 动态行复制公式
     *
     * @param formulaVo
     * @param formula           json中活动公式
     * @param formulaExp        公式指标列表
     * @param formulaExpMap     处理后的公式 map
     * @param formulaKey        源公式的 key
     * @param rowModel          原动态行对象
     * @param rowIndex          公式索引，用于拼接动态行生成的新公式
     * @param dynamicRowModelMap 动态行 map
     * @return
     */
    private static String handleCopyFormula(FormulaVo formulaVo, String formula, List<String> formulaExp, Map<String, Map<String, String>> formulaExpMap, String formulaKey, DynamicRowModel rowModel, long rowIndex, Map<String, DynamicRowModel> dynamicRowModelMap) {
        String formulaTemp = formula;
        // The part of the row number before the first '#' serves as the table prefix for rewritten
        // P references.
        String tableName = rowModel.getDynRowNo().split("#")[0];

        for (String formulaStr : formulaExp) {
            Map<String, String> map = formulaExpMap.get(formulaStr);
            String key = ParseUtils.getValue(map);
            String type = ParseUtils.getType(map);
            // Q references are rewritten only when they point at a dynamic row, using the same
            // getNewKey rule: with rowIndex 3, Q[K#Z#1] becomes Q[K#3#1]. The brackets in the
            // replacement text are backslash-escaped so replaceAll inserts them literally.
            if ("Q".equals(type) && matchDyn(dynamicRowModelMap, key) != null) {
                String newKey = getNewKey(key, rowIndex);
                String orginal_str = "Q\\[" + newKey + "\\]";
                formulaTemp = formulaTemp.replaceAll("Q\\[" + key + "\\]", orginal_str);
            }
            // P references containing '#' get the table prefix and the row index: in row set T#1
            // with rowIndex 3, P[A#Z#B] becomes P[T_A#3#B].
            if ("P".equals(type) && key.contains("#")) {
                String[] ary = key.split("#");
                String newKey = getJoinKey("#", ary[0], rowIndex, ary[ary.length - 1]);
                String orginal_str = "P\\[" + tableName + "_" + newKey + "\\]";
                formulaTemp = formulaTemp.replaceAll("P\\[" + key + "\\]", orginal_str);
            }
        }
        return formulaTemp;
    }

    /**
     * 生成动态行序号公式
     *
     * @param formulas
     * @param dynList  动态行列表
     * @return
     */
    public static Map<String, FormulaVo> seqFormula(Map<String, FormulaVo> formulas, List<DynamicRowModel> dynList) {
        Map<String, FormulaVo> result = new HashMap<>();
        if (null == formulas || CollectionUtils.isEmpty(dynList)) {
            return result;
        }
        //按顺序计算
        long seqNo = 1;
        String groupNo = "";
        String seq = "";

        for (DynamicRowModel rowSet : dynList) {
            FormulaVo formulaVo = findSeqFormulaVo(rowSet.getDynRowNo(), formulas);
            if(null == formulaVo) {
                continue;
            }
            String formula = formulaVo.getFormula();
            String formulaKey = formulaVo.getFormulaKey();
            // A blank group number on the previous row set also counts as the start of a new
            // group.
            boolean newGroup = StringUtil.isBlank(groupNo) || !groupNo.equals(rowSet.getGroupNo());
            if(newGroup) {
                //每组重置所有记录
                seqNo = 1;
            }
            // The group is recorded before the empty-row check, so a row set with no rows still
            // decides whether the next one starts a new group.
            groupNo = rowSet.getGroupNo();
            List<Map<String, String>> rowList = rowSet.getRowList();
            if (CollectionUtils.isEmpty(rowList)) {
                continue;
            }
            long startRow = rowSet.getStartRow();
            //判断 seq(xxxxxx)
            if (formula.substring(0, 4).equalsIgnoreCase("seq(") &&
                    formula.substring(formula.length() - 1).equalsIgnoreCase(")")) {
                // Strips the wrapper, so "seq(1.5)" leaves "1.5" and "seq(00000001)" leaves
                // "00000001".
                seq = formula.replace("seq(", "");
                seq = seq.replace(")", "");
            }
            // At the start of a group the counter restarts from the start number held in seq. seq
            // keeps its value from an earlier row set when the current formula is not in seq(...)
            // form.
            if (newGroup) {
                seqNo = getDefaultSeqNo(seq);
            }
            //生成新公式
                for (int i = 0; i < rowList.size(); i++) {
                    String newKey = getNewKey(formulaKey, i + startRow);
                    //判断seq(00000001)处理
                    if (seq.equals("00000001")) {
                        String zeroPrefix = "00000000".substring(0, 8 - String.valueOf(seqNo).length());
                        formula = "{C[" + zeroPrefix + seqNo + "]}";
                    } else if (seq.contains(".") && seq.split("\\.").length > 1) {
                        StringBuilder formulaBuilder = new StringBuilder();
                        formulaBuilder = formulaBuilder.append("'{C[");
                        int index = seq.lastIndexOf(".");
                        formulaBuilder = formulaBuilder.append(seq.substring(0, index + 1));
                        formulaBuilder = formulaBuilder.append(seqNo);
                        formulaBuilder = formulaBuilder.append("]}'");
                        formula = formulaBuilder.toString();
                    } else {
                        // A plain seq "3" gives {C[3]}, {C[4]}, …; a value such as "1." that
                        // splits into one part gives {C[1.1]}, {C[1.2]}.
                        formula = "{C[" + (seq.contains(".") ? seq.split("\\.")[0] + "." : "") + seqNo + "]}";
                    }
                    FormulaVo newFormulaVo = bulidFormulaVo(newKey, formula, formulaVo.getFormulaType());
                    newFormulaVo.setSheetId(formulaVo.getSheetId());
                    result.put(newKey, newFormulaVo);
                    // The counter is not reset between row sets here, so numbering continues until
                    // the next group starts.
                    seqNo++;
                }
            }
        return result;
    }

    /**
     * Returns the start number for a group: 5 for "1.5", 3 for "3", and 1 for blank or "00000001".
     * Unparsable text is logged and gives 1. A dotted value with a non-numeric last segment fails
     * twice, once on the segment and once on the whole string, and also ends at 1.
     */
    private static long getDefaultSeqNo(String seq) {
        long seqNo = 1;
        if(StringUtil.isBlank(seq)) {
            return seqNo;
        }
        if(seq.contains(".")){
            String[] seqs = seq.split("\\.");
            try {
                return Long.parseLong(seqs[seqs.length - 1]);
            } catch (Exception e) {
                logger.error("序号公式格式不正确：" + e.getMessage());
            }
        }
        if (seq.equals("00000001")) {
            return seqNo;
        }
        try {
            return Long.parseLong(seq);
        } catch (Exception e) {
            logger.error("序号公式格式不正确：" + e.getMessage());
            return seqNo;
        }
    }
    /**
     * Picks the first formula whose key begins with the row number and whose text contains "seq".
     * When several match, the one returned depends on the map's iteration order.
     */
    private static FormulaVo findSeqFormulaVo(String dynRowNo, Map<String, FormulaVo> formulas) {
        Iterator<Map.Entry<String, FormulaVo>> it = formulas.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, FormulaVo> entry = it.next();
            FormulaVo formulaVo = entry.getValue();
            if (formulaVo.getFormulaKey().startsWith(dynRowNo) && formulaVo.getFormula().contains("seq")) {
                return formulaVo;
            }
        }
        return null;
    }

    @Deprecated
    private static FormulaVo bulidFormulaVo(String newKey, String formulaTemp,String formulaType) {
        FormulaVo formulaVo = new FormulaVo();
        formulaVo.setFormulaKey(newKey);
        formulaVo.setFormulaType(StringUtil.isBlank(formulaType) ? "1" : formulaType);
        formulaVo.setFormula(formulaTemp);
        formulaVo.setFormulaName(formulaTemp);
        return formulaVo;
    }

    /**
     * Same as the overload above, but also carries content, title and sheet over from the source
     * formula, so row copies keep the source's display data.
     */
    private static FormulaVo bulidFormulaVo(String newKey, String formulaTemp,FormulaVo formula) {
        FormulaVo formulaVo = new FormulaVo();
        formulaVo.setFormulaKey(newKey);
        formulaVo.setFormulaType(StringUtil.isBlank(formula.getFormulaType()) ? "1" : formula.getFormulaType());
        formulaVo.setFormula(formulaTemp);
        formulaVo.setFormulaName(formulaTemp);
        formulaVo.setContent(formula.getContent());
        formulaVo.setTitle(formula.getTitle());
        formulaVo.setSheetId(formula.getSheetId());
        return formulaVo;
    }

    /**
     * sum 公式处理
     *
     * @param formulas
     * @param dynList
     * @return
     */
    public static Map<String, FormulaVo> sumFormula(Map<String, FormulaVo> formulas, List<DynamicRowModel> dynList) {
        Map<String, FormulaVo> result = new HashMap<>();
        if (formulas == null) {
            return result;
        }

        // Every formula with non-blank text ends up in the result, even if it has no sum call, in
        // which case only its whitespace is normalised.
        formulas.values().forEach(v -> {
            String key = v.getFormulaKey();
            if (StringUtil.isBlank(v.getFormula())) {
                return;
            }
            // sum(J_GSZC_20000189_3-1_11_C,J_GSZC_20000189_3-1_12_C)
            String sumFormula = v.getFormula().replace("\n", "").replace("\r", "").replace("\t", " ").trim();
            List<String> sumFormulas = getSumFormula(sumFormula);
            // 可能存在多组 sum 公式，循环变量处理
            for (String f : sumFormulas) {
                Matcher matcher = SUM_PATTERN.matcher(f);
                if (!matcher.find()) {
                    continue;
                }
                // f = sum(G_WKFTSCSW_20000227_1-1_1-12_C-D)
                int start = matcher.end();
                //去除sum公式;
                String formulaBody = f.substring(start, f.length() - 1);
                //键值对 k: G_WKFTSCSW_20000227_1-1_1-12_C,D
                List<String> sumMatchKey = FormulaUtils.getMatchKeyList(f);
                //获取所有需要sum的公式目标对象集合
                List<String[]> list = getSumFormulaParams(dynList, key, f, sumMatchKey);
                if (CollectionUtils.isEmpty(list)) {
                    continue;
                }
                StringBuilder formula = new StringBuilder();
                // Each array from getSumFormulaParams becomes one argument of the new sum, and the
                // arguments are separated by ", ".
                for (int i = 0; i < list.size(); i++) {
                    //获取sum公式解析对象items
                    StringBuffer formulaItem = FormulaUtils.getFormulaItem(formulaBody, list.get(i));
                    if (i == list.size() - 1) {
                        formula.append(formulaItem);
                    } else {
                        formula.append(formulaItem).append(", ");
                    }
                }
                // Replaces every occurrence of this sum text with the expanded call, which gets a
                // leading space.
                sumFormula = sumFormula.replace(f, " sum(" + formula + ")");
            }
            v.setFormula(sumFormula);
            // sum 公式处理后，需要重新解析下
            v.setParsed(false);
            result.put(key, v);
        });
        return result;
    }

    /**
     * 获取所有sum公式
     *
     * @param formula
     * @return
     */
    public static List<String> getSumFormula(String formula) {
        // The search resumes right after each "sum(", so a nested sum is returned as its own entry
        // after its enclosing one. An unbalanced call ends the search, and the calls found before
        // it are kept.
        List<String> list = new ArrayList<>();
        if (StringUtil.isBlank(formula)) {
            return list;
        }
        Matcher matcher = SUM_PATTERN.matcher(formula);
        while (matcher.find()) {
            int index = matcher.start();
            // 提取 sum 公式
            int endIndex = getEndIndex(formula, index);
            if (endIndex == -1) {
                //解析异常,停
                break;
            }
            String sumFormula = formula.substring(index, endIndex + 1);
            list.add(sumFormula);
        }
        return list;
    }

    /**
     * 返回与 sum 左括号配对的 ')' 的下标，若未找到，则返回 -1
     * 找到 '('，则 count+1
     * 找到 ')'，则 count-1，count 归零时即为配对的 ')'
     *
     * @param formula
     * @param index   sum 的开始下标
     * @return
     */
    private static int getEndIndex(String formula, int index) {

        // Counting starts at the 's' of "sum", so the first '(' brings the count to 1. For
        // "sum(a,(b))", the count goes 1, 2, 1, 0 and index 9 is returned.
        char[] charArray = formula.toCharArray();
        int count = 0;
        int length = charArray.length;
        for (int i = index; i < length; i++) {
            char charObj = charArray[i];
            if ('(' == charObj) {
                //左括号
                count++;
            } else if (')' == charObj) {
                //右括号
                count--;
                if (count == 0) {
                    return i;
                }
            }
        }
        //匹配异常，未找到右括号
        return -1;
    }

    /**
     * 获取sum里所有公式key集合
     *  @param dynList         所有动态行对象
     * @param key             当前公式列的key，例如：G_WKFTSCSW_20000227_1-1_1-12_C
     * @param f               当前公式列的公式，例如：sum(G_WKFTSCSW_20000227_1-1_1-12_C-D)
     * @param sumMatchKey 当前公式列公式中需要替换的key，例如 G_WKFTSCSW_20000227_1-1_1-12_C
     */
    private static List<String[]> getSumFormulaParams(List<DynamicRowModel> dynList, String key, String f, List<String> sumMatchKey) {

        // Expands each matched key into its per-row keys, then transposes them. Key A with three
        // rows and key B with no row set give [A#s#…, B] three times, with the row index rising
        // and B repeated as it stands. This returns null when there are no keys or nothing
        // expanded.
        List<String> list;
        int listSize = 0;
        int rowSize = sumMatchKey.size();
        //列数
        int colSize = 0;
        List<List<String>> paramList = new ArrayList<>(rowSize);
        for (String matchKey : sumMatchKey) {
            list = getSumFormulaList(dynList, Collections.singletonList(matchKey), key, f);
            paramList.add(list);
            listSize = list.size();
            colSize = listSize > colSize ? listSize : colSize;
        }
        if (rowSize == 0 || colSize == 0) {
            return null;
        }
        List<String[]> result = new ArrayList<>(colSize);
        for (int i = 0; i < colSize; i++) {
            String[] value = new String[rowSize];
            for (int j = 0; j < rowSize; j++) {
                if (paramList.get(j) != null && i < paramList.get(j).size()) {
                    value[j] = paramList.get(j).get(i);
                } else {
                    value[j] = sumMatchKey.get(j);
                }
            }
            result.add(value);
        }

        return result;
    }

    public static Map<String, FormulaVo> getCustomFormulas(Map<String, FormulaVo> formulas, DeclareRequestModel requestModel, List<DynamicRowModel> dynList) {
        Map<String, FormulaVo> result = new HashMap<>();
        if (formulas == null) {
            return result;
        }
        formulas.values().forEach(v -> {
            String formula = v.getFormula();
            if (StringUtil.isBlank(formula)) {
                return;
            }
            // The formula text is expected to name a plugin class once the marker and braces are
            // stripped, for example {[DynRowCustomFormula]pkg.Cls} becomes pkg.Cls.
            String pluginName = formula.replace("[DynRowCustomFormula]", "").replace("{", "").replace("}", "");
            logger.info("公式处理后的自定义插件为：{}", pluginName);
            String resultFlag = "0";
            if (StringUtil.isNotEmpty(pluginName)) {
                try {
                    // The class is loaded by name and created through its no-argument constructor;
                    // classes that do not extend AbstractDynamicCustomFormulaPlugin are ignored.
                    Class<?> aClass = Class.forName(pluginName);
                    if (AbstractDynamicCustomFormulaPlugin.class.isAssignableFrom(aClass)) {
                        //创建对象
                        AbstractDynamicCustomFormulaPlugin plugin = (AbstractDynamicCustomFormulaPlugin) aClass.newInstance();
                        logger.info("自定义公式的自定义插件对象为：{}", plugin);
                        Map<String, FormulaVo> value = plugin.queryByDeclareRequestModel(requestModel, dynList);
                        logger.info("自定义公式返回的结果为：{}", value);
                        if (!CollectionUtils.isEmpty(value)) {
                            // Results of all plugins are merged, so a later plugin's formula
                            // replaces an earlier one with the same key.
                            result.putAll(value);
                            resultFlag = "1";
                        }
                    }
                } catch (Exception e) {
                    logger.error("公式：{}获取动态行自定义公式异常：{}", formula, e);
                    resultFlag = "2";
                }
            }
            // resultFlag is "0" when no plugin result was added, "1" when results were added, and
            // "2" on an error. A type "2" formula with nothing added has its own text set to "1"
            // in the caller's map.
            if ("2".equals(v.getFormulaType()) && "0".equals(resultFlag)) {
                v.setFormula("1");
            }
        });
        return result;
    }

    /**
     * 根据原key生成动态行对应的新key
     * 例如：key:D_GZQRDKJMX_AGG_AGG_5#Z#1，rowIndex:3  新key:D_GZQRDKJMX_AGG_AGG_5#3#1
     *
     * @param srcKey   原始key
     * @param rowIndex
     * @return
     */
    public static String getNewKey(String srcKey, long rowIndex) {
        String[] ary = srcKey.split("#");
        // A key without '#' is used as both first and last part: "A" with rowIndex 3 becomes
        // A#3#A.
        return getJoinKey("#", ary[0], rowIndex, ary[ary.length - 1]);
    }


    /**
     * Joins the values with the separator and adds none after the last one: ("#", "a", 3, "b")
     * gives a#3#b, and no values give "".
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
     * 获取sum里所有公式key集合
     *  @param list            所有动态行对象
     * @param sumFormulaList  当前sum的参数列表
     * @param formulaKey      当前公式列的key，例如：G_WKFTSCSW_20000227_1-1_1-12_C
     * @param formula         当前公式列的公式，例如：sum(G_WKFTSCSW_20000227_1-1_1-12_C-D)
     */
    public static List<String> getSumFormulaList(List<DynamicRowModel> list, List<String> sumFormulaList, String formulaKey, String formula) {
        // For each key, the matching row set provides one key per row, numbered from its start
        // row. A key without a row set is only logged and adds nothing.
        List<String> dataResult = new ArrayList<>();
        if(CollectionUtils.isEmpty(list)){
            return dataResult;
        }
        for (String sumFormula : sumFormulaList) {
            DynamicRowModel rowModel = DynamicRowService.matchDyn(list, sumFormula);
            if (rowModel != null) {
                List<Map<String, String>> rowList = rowModel.getRowList();
                if (CollectionUtils.isEmpty(rowList)) {
                    continue;
                }
                long startRow = rowModel.getStartRow();
                for (int i = 0; i < rowList.size(); i++) {
                    String newKey = getNewKey(sumFormula, i + startRow);
                    dataResult.add(newKey);
                }
            } else {
                logger.error("动态行sum公式，配置有误:formulaKey=" + formulaKey + ",formula=" + formula);
            }
        }
        return dataResult;
    }

    /**
     * 该动态行所在key是否需要删除
     * @param list
     * @param key
     * @return
     */
    public static  boolean isDelKey(List<DynamicRowModel> list, String key) {
        // A key is removed when it begins with the row number of a row set that has no rows.
        for(DynamicRowModel rowModel : list) {
            String dynRowNo = rowModel.getDynRowNo();
            List<Map<String, String>> rowList = rowModel.getRowList();
            if (key.startsWith(dynRowNo) &&
                    (CollectionUtils.isEmpty(rowList) || rowList.size() == 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查获取的模板配置中，动态行配置是否有重复
     * @param templateId
     * @return
     */
    public static Optional<String> checkDynRowDuplicate(Long templateId) {
        // A template id of 0 skips the query and reports no duplicates.
        if(templateId == 0) {
            return Optional.empty();
        }
        QFilter qFilter = new QFilter("template_id","=", templateId);
        // Only dynamic row settings with model type '3' of this template are checked.
        qFilter.and("modeltype","=", '3');
        DynamicObjectCollection coll = QueryServiceHelper.query(DYNROWSET_ENTITY_NAME, DYNROW_NO, new QFilter[]{qFilter});
        Map<String, List<DynamicObject>> uniqueMap =new HashMap<>(10);
        if(null != coll && coll.size() > 0) {
            // The settings are grouped by row number; any row number stored more than once goes
            // into the message.
            uniqueMap = coll.stream().collect(Collectors.groupingBy(k -> k.getString(DYNROW_NO)));
        }
        List<String> duplicateList =new ArrayList<>(10);
        for ( Map.Entry<String, List<DynamicObject>> entry : uniqueMap.entrySet() ) {
            if(entry.getValue().size() > 1) {
                duplicateList.add(entry.getKey());
            }
        }
        if(duplicateList.size() > 0) {
            // The duplicate row numbers are joined with "、" into the localised message.
            String msg = String.format(ResManager.loadKDString("模板中动态行：%s 存在重复，请检查。",
                    "MultiDynamicRowService_0", "taxc-bdtaxr-common", new Object[0]), duplicateList.stream().collect(Collectors.joining("、")));
            return Optional.of(msg);
        }
        return Optional.empty();
    }

    public static DynamicRowModel matchDyn(Map<String,DynamicRowModel> dynamicRowModelMap, String key) {
        DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(key);
        // The row member is tried first and the column member second, each with "#1" appended, so
        // only row sets whose number ends in "#1" can match; otherwise the result is null.
        return dynamicRowModelMap.getOrDefault(cellKeyVo.getRowMember() + "#1", dynamicRowModelMap.get(cellKeyVo.getColMember() + "#1"));
    }
}
