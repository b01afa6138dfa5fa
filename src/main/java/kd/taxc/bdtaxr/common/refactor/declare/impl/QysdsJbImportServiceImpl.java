/*
 * Validates an imported workbook for the corporate income tax prepayment return. The input is a
 * flat map whose keys have the form sheet#row#column. validExcelData runs only for the template
 * numbers in templateNumbers. It reads the period, taxpayer ID, small-company flag and policy type
 * from fixed A200000 cells, groups the cells by sheet and then by row, sorts the rows by index,
 * and sends each known sheet to its own checks. The inner parser classes walk those sorted rows to
 * collect dynamic-row items, and the private checkDynData checks the row 13 or row 28 items
 * against the discount tree. Most rule breaks throw KDBizException, while blank dynamic rows only
 * mark the result unsuccessful.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * <p>企业所得税预缴申报表导入校验
 *
 */
public class QysdsJbImportServiceImpl implements ImportExcelHandler {
    private static Log logger = LogFactory.getLog(QysdsJbImportServiceImpl.class);
    /**
     * Upper bound for the amount cells in A06779 columns 4, 5 and 7, on data rows and on the total
     * row. It allows 13 integer digits and 2 decimals, so 10000000000000 compares greater and is
     * reported by its column label.
     */
    public static final BigDecimal MAX_VALUE = new BigDecimal("9999999999999.99");
    private static final String SHEET_NAME_A06779 = "A06779";
    private static String SHEET_NAME_A200000 = "A200000";
    private static String SHEET_NAME_A201020 ="A201020";
    private static String SHEET_NAME_A202000="A202000";
    /**
     * Only these template numbers are validated; any other number makes validExcelData return
     * success without checking anything. Numbers starting with CITQR2025 route A200000 to
     * validExcelDataFor2025 and skip the A202000 checks, and numbers starting with CITQR2023 read
     * the policy type from a different cell.
     */
    private List<String> templateNumbers = Lists.newArrayList("CITQR2021", "CITQR2023", "CITQR2023-HUBEI", "CITQR2025", "CITQR2025-HUBEI");
    private static String regex = "(\\d+(\\.\\d+)?)";
    /**
     * Localized "yes" text. The small-company cell counts as true only when it equals this string
     * exactly, so null or any other text means not small.
     */
    private String yes = ResManager.loadKDString("是","QysdsJbImportServiceImpl_0","taxc-bdtaxr-common",new Object[0]);

    /**
     * Passed both as the template filter in the discount-tree query and to the inherited checkRow,
     * so that only items configured for this return type match.
     */
    private static final String templateType ="qysdsyj";
    /**
     * 多数据集合检查单元格数据重复性
     * @param dynRowDatas 动态行行次及其行数据
     * @param sheetName
     */
    @Override
    public ValidDataResultVo checkDynData(Map<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>> dynRowDatas, String sheetName) {
        // 行次相同的行数据，是否有#1是相同的
        ValidDataResultVo validDataResultVo = ValidDataResultVo.success();
        if (dynRowDatas.isEmpty()) {
            return validDataResultVo;
        }
        // Collects messages across all row groups, so one result reports every group that has
        // duplicates rather than stopping at the first.
        StringBuilder buffer = new StringBuilder();

        // 按行次排序后逐个检查第一列重复性
        List<Map.Entry<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>>> sorts = dynRowDatas.entrySet().stream().sorted(Comparator.comparing(s -> Double.valueOf(s.getKey())))
                .collect(Collectors.toList());
        // Groups are visited in the numeric order of their label, parsed with Double.valueOf, so 7
        // comes before 13 where string order would put 13 first. A label that is not numeric makes
        // the sort throw NumberFormatException.
        for (Map.Entry<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>> sort : sorts) {
            String key = sort.getKey();
            List<Map.Entry<String, List<Map.Entry<String, String>>>> rows = sort.getValue();
            // Only cells whose key ends in #1 are compared, that is, the first data column of
            // every row in the group.
            List<Map.Entry<String, String>> collect = rows.stream()
                    .flatMap(s -> s.getValue().stream().filter(a -> a.getKey().endsWith("#1")))
                    .collect(Collectors.toList());
            // Groups the first-column cells by their text; any text held by two or more cells is a
            // duplicate. Example: column 1 values A, B, A give an A group of size 2, and both rows
            // are reported.
            Map<String, List<Map.Entry<String, String>>> groups = collect.stream().collect(Collectors.groupingBy(s -> s.getValue()));
            List<Map.Entry<String, List<Map.Entry<String, String>>>> distinctDatas = groups.entrySet().stream().filter(s -> s.getValue().size() > 1).collect(Collectors.toList());
            if (distinctDatas.size() > 0) {
                validDataResultVo.setSuccess(false);
                // Row numbers are printed through getActualRow, so a zero-based index 5 appears as
                // 6.
                String numbers = distinctDatas.stream()
                        .flatMap(s -> s.getValue().stream().map(a -> getActualRow(a.getKey())))
                        .collect(Collectors.joining(","));
                buffer.append(String.format(ResManager.loadKDString("页签：“%1$s”，动态行“%2$s”区域第“%3$s”行项目数据重复。","QysdsJbImportServiceImpl_1","taxc-bdtaxr-common",new Object[0]), sheetName,key,numbers));
            }
            // Called after each group with the cumulative text, so the final message lists all
            // failing groups. Once any group fails, success stays false.
            validDataResultVo.setMessage(buffer.toString());
        }
        return validDataResultVo;
    }

    /**
     * Derives the declare year from the period-start cell and writes it into resultMap under
     * tccit_qysds_a06779_bill#1#declareyear. For a start value shaped YYYY-MM-DD, the part before
     * the first hyphen is stored. A blank start stores an empty string. It runs only when some
     * key's prefix before its first # is tccit_qysds_a06779.
     */
    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // 按税款所属期起初始化申报年度
        String skssqq = resultMap.get("tcvat_nsrxx#1#skssqq");
        // Keeps only the entity prefix of every key, the text before the first #, so that the
        // contains test below matches a whole prefix.
        List<String> collect = resultMap.keySet().stream().map(s -> s.split("#")[0]).collect(Collectors.toList());
        if(collect.contains("tccit_qysds_a06779")){
            resultMap.put("tccit_qysds_a06779_bill#1#declareyear",StringUtil.isNotBlank(skssqq)?skssqq.split("-")[0] : "");
        }
    }

    /**
     * Validates A200000 for CITQR2025 templates, where the dynamic rows are 22, 23, 28 and 29
     * instead of 7, 8 and 13. It regroups the whole excelDataMap itself and acts only on the
     * A200000 group. Its returned result replaces the caller's result. The count and discount
     * rules match the older path, with row 28 in place of row 13.
     */
    private ValidDataResultVo validExcelDataFor2025(String number, Map<String, String> excelDataMap, String minCompany, String suittype, String startDate, String endDate, String socialCreditCode) {
        ValidDataResultVo validDataResultVo=ValidDataResultVo.success();
        // Groups cells by sheet name, the text before the first #, so A200000#12#9 lands in the
        // A200000 group.
        Map<String, List<Map.Entry<String, String>>> collect = excelDataMap.entrySet().stream().collect(Collectors.groupingBy(s -> s.getKey().split("#")[0]));
        for (Map.Entry<String, List<Map.Entry<String, String>>> listEntry : collect.entrySet()) {
            String key = listEntry.getKey();
            List<Map.Entry<String, String>> list = listEntry.getValue();
            // The row key is the cell key up to and including its last #, so A200000#12#9 and
            // A200000#12#10 both fall under A200000#12#.
            Map<String, List<Map.Entry<String, String>>> rows = list.stream().collect(Collectors.groupingBy(s -> s.getKey().substring(0, s.getKey().lastIndexOf('#') + 1)));
            // Sorts rows by the integer between the first two # signs, so row 10 follows row 9
            // instead of row 1 as plain string order would give.
            List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows = rows.entrySet().stream().sorted(Comparator.comparing(s -> Integer.parseInt(s.getKey().split("#")[1]))).collect(Collectors.toList());
            if (SHEET_NAME_A200000.equals(key)) {
                // parse must run before the getters, because only parse fills the four item maps
                // and the empty-row list.
                A200000InnerParseDataFor2025 parse = new A200000InnerParseDataFor2025(sortRows).parse();
                Map<String, String> dyn22Items = parse.getDyn22Items();//七、弥补亏损
                Map<String, String> dyn23Items = parse.getDyn23Items();//八、所得减免
                Map<String, String> dyn28Items = parse.getDyn28Items();//十三、减免所得税额
                Map<String, String> dyn29Items = parse.getDyn29Items();//十四、税额抵免优惠


                List<String> dynEmptyRows = parse.getDynEmptyRows();
                parse.checkRow(key);
                Map<String, Map<String, String>> items = new HashMap<>(32);
                // The map keys are the same label prefixes that the parser passes to RecordRow,
                // paired with the items collected under each label.
                items.put("22.", dyn22Items);
                items.put("23.", dyn23Items);
                items.put("28.", dyn28Items);
                items.put("29.", dyn29Items);
                parse.checkRow(number, items, startDate, endDate, "tpo_discount_tree", key, templateType);

                // A blank dynamic row does not throw. It sets success to false and asks whether to
                // continue, listing the rows 1-based. Any later check that throws ends the call
                // before this result is returned.
                if (dynEmptyRows != null && dynEmptyRows.size() > 0) {
                    validDataResultVo.setSuccess(false);
                    validDataResultVo.setMessage(String.format(ResManager.loadKDString("sheet页：“%1$s”第%2$s行包含空白数据，是否继续导入？","QysdsJbImportServiceImpl_6","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,dynEmptyRows.stream().collect(Collectors.joining(","))));
                }

                // True only when the small-company cell holds exactly the localized yes text.
                boolean isMinCompany = yes.equals(minCompany);
                // Needs the taxpayer ID and both period dates. The result decides whether the row
                // 28 count and discount checks below run at all.
                boolean independenceOrg = isIndependenceOrg(socialCreditCode, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate));
                // Same rule as the older templates, applied to row 28. Independent orgs skip it,
                // and the others may carry at most two entries (one for a small company).
                if (!independenceOrg) {
                    if (dyn28Items.size() > 2) {
                        throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”动态行第%2$s行减免所得税额条目，不允许超过两条！","QysdsJbImportServiceImpl_7","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000, "28"));
                    }
                    if (isMinCompany) {
                        if (dyn28Items.size() > 1) {
                            throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”企业属于小型微利企业，动态行第%2$s行减免所得税额条目，不允许超过一条！","QysdsJbImportServiceImpl_8","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000, "28"));
                        }
                    }
                    // checkDynData is called only when at least one row 28 entry exists, because
                    // it builds its query from these entry values.
                    if (dyn28Items.size() > 0) {
                        checkDynData(dyn28Items, isMinCompany, startDate, endDate, suittype, "28");
                    }
                }
            }
        }
        return validDataResultVo;
    }

    /**
     * 校验导入的Excel数据
     * @param excelDataMap
     * @param templateContent
     */
    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap,DynamicObject templateContent) {
        // Starts as success. Only the A200000 branches change it; the other sheets report problems
        // by throwing.
        ValidDataResultVo validDataResultVo = ValidDataResultVo.success();
        String number = templateContent.getString("number");
        Map<String, EntityField> templateEntityMap = TemplateShowUtils.queryTemplateFieldByTmpId(templateContent.getLong("id"), "bdtaxr_template_main");
        // Any template number outside the list skips every check and returns the initial success.
        if (templateNumbers.contains(number)) {
            // 是否小型微利企业校验
            String minCompany = "CITQR2021".equals(number) ? excelDataMap.get("A200000#9#9") : excelDataMap.get("A200000#12#9");
            // 不同模板取不同的行
            String suittype="";
            // The policy type is read from column 10 of a template-dependent row: row 13 for
            // CITQR2021, row 14 for the CITQR2023 variants, and row 18 for the remaining CITQR2025
            // variants.
            if("CITQR2021".equals(number)){
                 suittype = excelDataMap.get("A200000#13#10");
            }else if(number.startsWith("CITQR2023")){
                 suittype = excelDataMap.get("A200000#14#10");
            }else{
                 suittype = excelDataMap.get("A200000#18#10");
            }
            // 税款所属期起
            String startDate = excelDataMap.get("A200000#1#2");
            // 税款所属期止
            String endDate = excelDataMap.get("A200000#1#5");
            // 纳税人识别号
            String socialCreditCode = excelDataMap.get("A200000#2#2");
            // sheetname 分组
            Map<String, List<Map.Entry<String, String>>> collect = excelDataMap.entrySet().stream().collect(Collectors.groupingBy(s -> s.getKey().split("#")[0]));
            // groupingBy yields a HashMap, so sheets are checked in no fixed order. When several
            // sheets are invalid, whichever throws first decides the message.
            for (Map.Entry<String, List<Map.Entry<String, String>>> listEntry : collect.entrySet()) {
                String key = listEntry.getKey();
                List<Map.Entry<String, String>> list = listEntry.getValue();
                // Same row grouping and integer sort as in validExcelDataFor2025.
                Map<String, List<Map.Entry<String, String>>> rows = list.stream().collect(Collectors.groupingBy(s -> s.getKey().substring(0, s.getKey().lastIndexOf('#') + 1)));
                List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows = rows.entrySet().stream().sorted(Comparator.comparing(s -> Integer.parseInt(s.getKey().split("#")[1]))).collect(Collectors.toList());
                // A200000
                if (SHEET_NAME_A200000.equals(key)) {
                    // 2025 templates hand the whole map to the 2025 method, and continue skips the
                    // row 7, 8 and 13 logic below. The delegate regroups from excelDataMap rather
                    // than reusing sortRows.
                    if (number.startsWith("CITQR2025")) {
                        validDataResultVo = validExcelDataFor2025(number, excelDataMap, minCompany, suittype, startDate, endDate, socialCreditCode);
                        continue;
                    }
                    // parse fills dyn7Items, dyn8Items, dyn13Items and the empty-row list; the
                    // getters below only return what it collected.
                    A200000InnerParseData parse = new A200000InnerParseData(sortRows).parse();
                    Map<String, String> dyn7Items = parse.getDyn7Items();//七、弥补亏损
                    Map<String, String> dyn8Items = parse.getDyn8Items();//八、所得减免
                    Map<String, String> dyn13Items = parse.getDyn13Items();//十三、减免所得税额
                    List<String> dynEmptyRows = parse.getDynEmptyRows();
                    parse.checkRow(key);
                    Map<String, Map<String, String>> items = new HashMap<>(32);
                    items.put("7.", dyn7Items);
                    items.put("8.", dyn8Items);
                    items.put("13.", dyn13Items);
                    parse.checkRow(number, items, startDate, endDate, "tpo_discount_tree", key, templateType);

                    // Same non-fatal blank-row result as the 2025 path, listing 1-based rows of
                    // the labels 7, 8 and 13 found while recording.
                    if (dynEmptyRows != null && dynEmptyRows.size() > 0) {
                        validDataResultVo.setSuccess(false);
                        validDataResultVo.setMessage(String.format(ResManager.loadKDString("sheet页：“%1$s”第%2$s行包含空白数据，是否继续导入？","QysdsJbImportServiceImpl_6","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,dynEmptyRows.stream().collect(Collectors.joining(","))));
                    }

                    boolean isMinCompany = yes.equals(minCompany);
                    boolean independenceOrg = isIndependenceOrg(socialCreditCode, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate));
                    // When isIndependenceOrg is true, the row-13 count and discount checks are
                    // skipped. Otherwise more than two row-13 entries (more than one for a small
                    // company) throw.
                    if (!independenceOrg) {
                        if (dyn13Items.size() > 2) {
                            throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”动态行第%2$s行减免所得税额条目，不允许超过两条！","QysdsJbImportServiceImpl_7","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000, "13"));
                        }

                        if (isMinCompany) {
                            if (dyn13Items.size() > 1) {
                                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”企业属于小型微利企业，动态行第%2$s行减免所得税额条目，不允许超过一条！","QysdsJbImportServiceImpl_8","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000, "13"));
                            }
                        }
                        if (dyn13Items.size() > 0) {
                            checkDynData(dyn13Items,isMinCompany,startDate,endDate,suittype,"13");
                        }

                    }
                }

                // A201020
                if(SHEET_NAME_A201020.equals(key)){
                   // A201020 collects items of dynamic rows 1 and 2 and hands them to the
                   // inherited checkRow with tpo_yearitems_tree instead of the discount tree. No
                   // count limit or independence check applies to this sheet.
                   A201020InnerParseData parse = new A201020InnerParseData(sortRows).parse();
                    Map<String, String> dyn1Items = parse.getDyn1Items();//一、总机构行次
                    Map<String, String> dyn2Items =parse.getDyn2Items();//二、跨地区总机构
                    parse.checkRow(key);
                    Map<String, Map<String, String>> items = new HashMap<>(32);
                    items.put("1.", dyn1Items);
                    items.put("2.", dyn2Items);
                    parse.checkRow(number, items, startDate, endDate, "tpo_yearitems_tree", key, templateType);
                }

                // A202000
                if(SHEET_NAME_A202000.equals(key)){
                    // The A202000 checks apply only to templates that do not start with CITQR2025.
                    if(!number.startsWith("CITQR2025")){
                        String msg = ResManager.loadKDString("合计","QysdsJbImportServiceImpl_9","taxc-bdtaxr-common",new Object[0]);
                        // Takes every row with index 8 or above, keeps the first cell of each, and
                        // drops the cell whose text is the localized total label. The map goes
                        // from row index to cell text. Example: rows 8, 9 and 10 holding 1, 2 and
                        // the total label give {8=1, 9=2}.
                        Map<String,String> rowMap=sortRows.stream()
                                .filter(s->Integer.parseInt(s.getKey().split("#")[1])>=8)
                                .map(s->s.getValue().get(0))
                                .filter(v->!v.getValue().equals(msg))
                                .collect(Collectors.toMap(k->k.getKey().split("#")[1],
                                        Map.Entry::getValue));

                        // 校验行序号是否重复
                        List<String> repRow=rowMap.values().stream().collect(Collectors.groupingBy(s->s, Collectors.counting()))
                                .entrySet().stream()
                                .filter(entry->entry.getValue()>1)
                                .map(Map.Entry::getKey)
                                .collect(Collectors.toList());
                        // Every value appearing twice or more is reported once; row texts 1 and 1
                        // yield "1". Values are joined with a full-width comma.
                        if(repRow.size()>0){
                            String rep =String.join("，",repRow);
                            throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”，动态行序号“%2$s”重复。","QysdsJbImportServiceImpl_4","taxc-bdtaxr-common",new Object[0]),SHEET_NAME_A202000,rep));
                        }

                        // 第一列的必录的校验
                        List<String> emptyRows=rowMap.entrySet().stream().filter(r->StringUtil.isEmpty(r.getValue())).map(Map.Entry::getKey).collect(Collectors.toList());
                        // Runs before the integer check, so a blank first cell gets the "required"
                        // message rather than the "not an integer" one.
                        if(emptyRows.size()>0){
                            String empty =String.join("，",emptyRows);
                            throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”第%2$s行项目第一列不能为空。","QysdsJbImportServiceImpl_2","taxc-bdtaxr-common",new Object[0]),SHEET_NAME_A202000,empty));
                        }

                        // 校验整数
                        List<String> intRow=rowMap.values().stream().filter(s->!s.matches("\\d+")).collect(Collectors.toList());
                        // Only plain digit strings pass the \d+ match: 3 passes, while 3.0, -1 and
                        // 3 with a trailing space fail.
                        if(intRow.size()>0){
                            String empty =String.join("，",intRow);
                            throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”，动态行序号“%2$s”必须为整数。","QysdsJbImportServiceImpl_10","taxc-bdtaxr-common",new Object[0]),SHEET_NAME_A202000,empty));
                        }
                    }

                }

                // A06779
                if(SHEET_NAME_A06779.equals(key)){
                    // parse records rows from the one keyed A06779#5# up to, but not including,
                    // the total row; names holds those row keys in sheet order.
                    A06779InnerParseData parse = new A06779InnerParseData(sortRows).parse();
                    LinkedHashMap<String, String> names = parse.getNames();
                    parse.getOrderNumbers();
                    parse.checkRow(key);
                    // Only the recorded data rows are checked here, in sortRows order; the total
                    // row is handled separately below.
                    List<Map.Entry<String, List<Map.Entry<String, String>>>> entries = sortRows.stream().filter(s -> names.keySet().contains(s.getKey())).collect(Collectors.toList());
                    // Cells of header row index 3, keyed by full cell key. Messages turn a column
                    // into its label by looking up sheet#3#column. findFirst().get() requires that
                    // row to be present in the sheet.
                    Map<String, String> map = sortRows.stream().filter(s->s.getKey().startsWith("A06779#3#"))
                            .map(s->s.getValue().stream().collect(Collectors.toMap(a->a.getKey(),a->a.getValue())))
                            .findFirst().get();
                    // Gathers messages from every row and the total row, so one exception at the
                    // end reports all problems together.
                    StringBuilder builder=new StringBuilder();
                    for (Map.Entry<String, List<Map.Entry<String, String>>> entry : entries) {
                        String row = getActualRow(entry.getKey());
                        List<Map.Entry<String, String>> value = entry.getValue();
                        // Column 2 values are looked up as project names and column 10 values as
                        // tax authority names through existItems. Only the first nonblank value
                        // that is not found is reported for each row.
                        value.stream()
                                .filter(s->s.getKey().endsWith("#2") || s.getKey().endsWith("#10"))
                                .filter(s->StringUtil.isNotBlank(s.getValue()))
                                .filter(s->!existItems(s.getKey(),s.getValue(),startDate,endDate))
                                .findFirst()
                                .ifPresent(s->{
                                    String[] split = s.getKey().split("#");
                                    // split[0] is the sheet and split[2] the column, so the lookup
                                    // yields that column's header label from row 3.
                                    String field = map.get(split[0]+"#3#"+split[2]);
                                    builder.append("\n");
                                    builder.append(String.format(ResManager.loadKDString("sheet页：“%1$s”第%2$s行“%3$s”不存在系统中，请修改。","QysdsJbImportServiceImpl_21","taxc-bdtaxr-common",new Object[0]),SHEET_NAME_A06779,row,field));
                                    });
                        // 校验金额字段是否超过限制范围
                        String msg = entry.getValue().stream()
                                .filter(s->StringUtil.isNotBlank(s.getValue()))
                                .filter(s->s.getKey().matches("A06779#\\d+#4") || s.getKey().matches("A06779#\\d+#5")|| s.getKey().matches("A06779#\\d+#7"))
                                .map(a->{
                                    // Commas are removed before parsing, so 1,234.50 becomes
                                    // 1234.50. A value that is still not a decimal makes the
                                    // BigDecimal constructor throw NumberFormatException.
                                    String str = a.getValue();
                                    if(StringUtil.isNotBlank(str) && str.contains(",")){
                                        str=str.replace(",","");
                                    }
                                    // Returns the column label when the amount exceeds MAX_VALUE
                                    // and an empty string otherwise. The blanks are filtered out
                                    // and the labels joined into one message per row.
                                    if(new BigDecimal(str).compareTo(MAX_VALUE)>0){
                                        String[] split = a.getKey().split("#");
                                        return map.get(split[0]+"#3#"+split[2]);
                                    }
                                    return "";
                                        })
                                .filter(s->StringUtil.isNotBlank(s))
                                .collect(Collectors.joining("，"));
                        if(StringUtil.isNotBlank(msg)){
                            builder.append("\n");
                            builder.append(String.format(ResManager.loadKDString("sheet页：“%1$s”第%2$s行“%3$s”字段不能超过限制范围（13位整数2位小数）。","QysdsJbImportServiceImpl_22","taxc-bdtaxr-common",new Object[0]),SHEET_NAME_A06779,row,msg));
                        }

                        // 校验日期
                        String validDates = entry.getValue().stream()
                                .filter(s -> StringUtil.isNotBlank(s.getValue()))  // 排除空值
                                .filter(s -> s.getKey().matches("A06779#\\d+#6")  // 匹配正则
                                        && !validDate(s.getValue()))              // 校验日期有效性
                                .map(s -> {
                                    // Column 6 holds dates. Any nonblank value that validDate
                                    // rejects is reported by its header label.
                                    String[] split = s.getKey().split("#");       // 拆分 key
                                    return map.get(split[0] + "#3#" + split[2]);  // 获取对应字段名称
                                })
                                .collect(Collectors.joining("，"));              // 用中文逗号拼接
                        // 非空校验并追加消息
                        if (!StringUtil.isEmpty(validDates)) {
                            builder.append("\n");
                            builder.append(String.format(
                                    ResManager.loadKDString(
                                            "sheet页：%1$s第【%2$s】行“%3$s”字段日期格式不合法，合法格式：YYYY-MM-DD。",
                                            "QysdsJbImportServiceImpl_23",
                                            "taxc-bdtaxr-common",
                                            new Object[0]
                                    ),
                                    new Object[]{SHEET_NAME_A06779, row, validDates}
                            ));
                        }

                        // 校验录入长度是否超限制长度
                        final String maxLengthMsg = value.stream()
                                .filter(s -> StringUtil.isNotBlank(s.getValue()))
                                .filter(s -> {
                                    // Field metadata is found in templateEntityMap under row 5 of
                                    // the same column. Only Text fields are limited, and a
                                    // non-positive configured length falls back to 2000. Example:
                                    // a 2001-character value in a Text field with length 0 is
                                    // reported.
                                    String[] split = s.getKey().split("#");
                                    String inputValue = s.getValue();
                                    EntityField entityField = templateEntityMap.get(split[0] + "#5#" + split[2]);
                                    if (entityField != null && "Text".equals(entityField.getFieldType())) {
                                        int maxLength = entityField.getMaxLength() > 0 ?
                                                entityField.getMaxLength() : 2000;
                                        return inputValue != null && inputValue.length() > maxLength;
                                    }
                                    return false;
                                })
                                .map(s -> {
                                    // Runs only on cells that passed the filter, so the Text field
                                    // found by the same key is present here.
                                    String[] split = s.getKey().split("#");
                                    EntityField entityField = templateEntityMap.get(split[0] + "#5#" + split[2]);
                                    String maxLengthField = entityField.getFieldName();
                                    String format = String.format(
                                            ResManager.loadKDString(
                                                    "sheet页：“%1$s”第%2$s行“%3$s”录入文本字符超过规定长度：%4$s，请修改。",
                                                    "QysdsJbImportServiceImpl_24",
                                                    "taxc-bdtaxr-common",
                                                    new Object[0]
                                            ),
                                            SHEET_NAME_A06779,
                                            row,
                                            maxLengthField,
                                            entityField.getMaxLength()
                                    );
                                    return format;
                                })
                                .collect(Collectors.joining("\n"));  // 使用换行符连接

                        if(!StringUtil.isEmpty(maxLengthMsg)){
                            builder.append("\n");
                            builder.append(maxLengthMsg);
                        }




                    }

                    // The total row is the first cell anywhere in the sheet whose text contains
                    // the total label. Because it lies outside names, its amount columns 4, 5 and
                    // 7 get the same MAX_VALUE check here.
                    Optional<Map.Entry<String, String>> countRow = list.stream().filter(s -> s.getValue() != null && s.getValue().contains(ResManager.loadKDString("合计","QysdsJbImportServiceImpl_9","taxc-bdtaxr-common",new Object[0]))).findFirst();
                    if(countRow.isPresent()){
                        // The row index is taken from the cell key, so the regexes below match
                        // only that row's amount cells.
                        String row = countRow.get().getKey().split("#")[1];
                        String msg = list.stream().filter(s -> StringUtil.isNotBlank(s.getValue()))
                                .filter(s -> s.getKey().matches("A06779#"+row+"#4") || s.getKey().matches("A06779#"+row+"#5")|| s.getKey().matches("A06779#"+row+"#7"))
                                .map(a->{
                                    String str = a.getValue();
                                    if(StringUtil.isNotBlank(str) && str.contains(",")){
                                        str=str.replace(",","");
                                    }
                                    if(new BigDecimal(str).compareTo(MAX_VALUE)>0){
                                        String[] split = a.getKey().split("#");
                                        return map.get(split[0]+"#3#"+split[2]);
                                    }
                                    return "";
                                })
                                .filter(s->StringUtil.isNotBlank(s))
                                .collect(Collectors.joining("，"));
                        if(StringUtil.isNotBlank(msg)){
                            builder.append("\n");
                            builder.append(String.format(ResManager.loadKDString("sheet页：“%1$s”第%2$s行“%3$s”字段不能超过限制范围（13位整数2位小数）。","QysdsJbImportServiceImpl_22","taxc-bdtaxr-common",new Object[0]),SHEET_NAME_A06779,getActualRow(countRow.get().getKey()),msg));
                        }
                    }

                    // Throws once with every collected message, each on its own line.
                    if(StringUtil.isNotBlank(builder.toString())){
                        throw new KDBizException(builder.toString());
                    }
                }
            }

        }

        return validDataResultVo;
    }

    /**
     * 校验项目或税务机关是否存在系统中
     */
    private boolean existItems(String key,String value,String startDate,String endDate) {
        // A column 2 value must match the projectname of an entry valid over the whole period:
        // validfrom at or before the period start, and expired at or after the period end or
        // unset.
        if(key.matches("A06779#\\d+#2")){
            QFilter q1 = new QFilter("validfrom", "<=", DateUtils.stringToDate2(startDate));
            QFilter q2 = new QFilter("expired", ">=", DateUtils.stringToDate2(endDate)).or(new QFilter("expired", "is null", null));
            QFilter q3 = new QFilter("projectname", "=", value);
            return QueryServiceHelper.exists("tpo_tccit_bizdef_entry", new QFilter[]{q1, q2, q3});
        } else if (key.matches("A06779#\\d+#10")){
            // A column 10 value is matched by tax organ name only, with no date window.
            QFilter q1 = new QFilter("name", "=", value);
            return QueryServiceHelper.exists("bastax_taxorgan", new QFilter[]{q1});
        }
        // Keys in any other column return false; the only caller passes keys ending in #2 or #10.
        return false;
    }

    /**
     * Resolves the taxpayer ID to a tax main org id, using the first one returned, and reports
     * whether that org has a qysds group record in tctb_org_group_latest in force for the whole
     * period with billstatus C and status 2. When the lookup fails or returns nothing, orgid stays
     * 0 and the query runs with 0.
     */
    private boolean isIndependenceOrg(String socialCreditCode, Date startDate, Date endDate) {
        TaxResult<List<Long>> listTaxResult = TaxcMainDataServiceHelper.queryTaxcMainOrgIdsByUnifiedsocialCodes(Collections.singletonList(socialCreditCode));
        Long  orgid=0L;
        if(listTaxResult.isSuccess()){
            List<Long> data = listTaxResult.getData();
            if (!CollectionUtils.isEmpty(data)) {
                 orgid = data.get(0);
            }
        }
        logger.info("queryTaxcMainOrgIdsByUnifiedsocialCodes  Result: "+listTaxResult.getMessage());
        QFilter q1 =new QFilter("orgrow.orgid", "=", orgid);
        QFilter q2 = new QFilter("taxtype", "=", "qysds");
        QFilter q3 = new QFilter("billstatus", "=", "C");
        // The group must take effect no later than the period start and either never lapse or
        // lapse no earlier than the period end.
        QFilter q4 = new QFilter("effectdate", "<=", startDate);
        QFilter q5 = new QFilter("invaliddate", "is null", null).or(new QFilter("invaliddate", ">=", endDate));
        QFilter q6 = new QFilter("status", "=", "2");
        return QueryServiceHelper.exists("tctb_org_group_latest", new QFilter[]{q1, q2, q3, q4, q5,q6});
    }

    /**
     * 动态行减免所得税额校验处理
     * @param dyn13Items
     * @param isMinCompany
     * @param startDate
     * @param endDate
     * @param suittype
     * @param rowno
     */
    private void checkDynData(Map<String, String> dyn13Items, boolean isMinCompany, String startDate, String endDate, String suittype,String rowno) {
        // Codes that may be paired with JMSE00601 when two reduction items are entered.
        List<String> checkNumbers = Arrays.asList("JMSE00301A", "JMSE00302A", "JMSE00303A", "JMSE00304A", "JMSE00305A", "JMSE00308A", "JMSE00309A", "JMSE00302B", "JMSE00303B", "JMSE00304B", "JMSE00306B", "JMSE00307B", "JMSE00308B", "JMSE00309B", "JMSE00602");
        // 检查减免优惠检查行是否存在
        List<String> names = dyn13Items.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toList());
        // The row label selects the discount subtree; this class calls checkDynData with 13 or 28
        // only.
        QFilter qFilter = appendQfiler(rowno);
        QFilter nameFilter = new QFilter("name", "in", names);
        // The item must start no later than the period start and end no earlier than the period
        // end; the next filter covers items with no end.
        QFilter q1 = new QFilter("start", "<=", DateUtils.stringToDate(startDate)).and("end", ">=", DateUtils.stringToDate(endDate));
        QFilter q2 = new QFilter("start", "<=", DateUtils.stringToDate(startDate)).and("end", "is null", null);
        QFilter q3 = new QFilter("enable", "=", "1");
        QFilter q4 = new QFilter("template", "=", templateType);
        QFilter dateFilter =q1.or(q2);
        QFilter[] filters = new QFilter[]{nameFilter,dateFilter,q3,q4,qFilter};
        // Returns one row for each matching discount item, carrying only its number.
        DynamicObjectCollection checkList = QueryServiceHelper.query("tpo_discount_tree", "number", filters);
        String number1 = checkList.get(0).getString("number");
        // With a single match, a small company must use JMSE00100 and any other company must not.
        // Example: a small company entering only JMSE00302A throws.
        if (checkList.size() == 1 && isMinCompany && !"JMSE00100".equals(number1)) {
            throw new KDBizException(String.format(ResManager.loadKDString("sheet页：%1$s，企业属于小型微利企业，动态行第%2$s行减免所得税额优惠项不符合。","QysdsJbImportServiceImpl_11","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
        }
        if (checkList.size() == 1 && !isMinCompany && "JMSE00100".equals(number1)) {
            throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,企业不属于小型微利企业，动态行第%2$s行减免所得税额优惠项不符合。","QysdsJbImportServiceImpl_12","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
        }
        // With two or more matches, only the first two numbers are examined. Taken together, the
        // checks below reject JMSE00100 in a pair and accept only JMSE00601 plus one code from
        // checkNumbers, in either order. Example: JMSE00601 with JMSE00302A passes, while
        // JMSE00302A with JMSE00303A fails because a listed code needs JMSE00601 beside it.
        if (checkList.size() > 1) {
            String number2 = checkList.get(1).getString("number");
            if ("JMSE00100".equals(number1) || "JMSE00100".equals(number2)) {
                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,动态行第%2$s行,存在专属小型微利企业的优惠项目，不允许超过一条！","QysdsJbImportServiceImpl_13","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
            }
            if ("JMSE00601".equals(number1) && !checkNumbers.contains(number2)) {
                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,动态行第%2$s行,存在相冲突的减免所得税额优惠项目，请重新选择。","QysdsJbImportServiceImpl_14","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
            }
            if ("JMSE00601".equals(number2) && !checkNumbers.contains(number1)) {
                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,动态行第%2$s行,存在相冲突的减免所得税额优惠项目，请重新选择。","QysdsJbImportServiceImpl_14","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
            }
            if (checkNumbers.contains(number1) && !"JMSE00601".equals(number2)) {
                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,动态行第%2$s行,存在相冲突的减免所得税额优惠项目，请重新选择。","QysdsJbImportServiceImpl_14","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
            }
            if (checkNumbers.contains(number2) && !"JMSE00601".equals(number1)) {
                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,动态行第%2$s行,存在相冲突的减免所得税额优惠项目，请重新选择。","QysdsJbImportServiceImpl_14","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
            }
            if (!checkNumbers.contains(number1) && !"JMSE00601".equals(number1)) {
                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,动态行第%2$s行,存在相冲突的减免所得税额优惠项目，请重新选择。","QysdsJbImportServiceImpl_14","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
            }
            if (!checkNumbers.contains(number2) && !"JMSE00601".equals(number2)) {
                throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,动态行第%2$s行,存在相冲突的减免所得税额优惠项目，请重新选择。","QysdsJbImportServiceImpl_14","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
            }
        }
        // Localized policy-type texts compared with the suittype cell read from A200000.
        String newPolicy =ResManager.loadKDString("新政策","QysdsJbImportServiceImpl_15","taxc-bdtaxr-common",new Object[0]);
        String oldPolicy =ResManager.loadKDString("原政策","QysdsJbImportServiceImpl_16","taxc-bdtaxr-common",new Object[0]);

        // 按软件集成电路企业优惠政策适用类型校验优惠项目
        if(!CollectionUtils.isEmpty(checkList)){
            // Under the new policy, any matched code ending in A throws. Unlike the pairing rules
            // above, this scan covers every match, not just the first two.
            if(newPolicy.equals(suittype)){
                List<String> policy = Arrays.asList("JMSE00301A", "JMSE00302A", "JMSE00303A", "JMSE00304A", "JMSE00305A", "JMSE00308A", "JMSE00309A");
                Optional<DynamicObject> number = checkList.stream()
                        .filter(e -> policy.contains(e.getString("number")))
                        .findFirst();
                if(number.isPresent()){
                    throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,软件集成电路企业优惠政策适用类型为新政策，动态行第%2$s行,存在原政策优惠项目，请重新选择。","QysdsJbImportServiceImpl_17","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
                }
            }else if(oldPolicy.equals(suittype)){
                // Under the old policy, any matched code from the B list throws, including
                // JMSE00305B and JMSE00310B, which are not in checkNumbers.
                List<String> policy = Arrays.asList("JMSE00301B", "JMSE00302B", "JMSE00303B", "JMSE00304B", "JMSE00305B", "JMSE00306B", "JMSE00307B","JMSE00308B","JMSE00309B","JMSE00310B");
                Optional<DynamicObject> number = checkList.stream()
                        .filter(e -> policy.contains(e.getString("number")))
                        .findFirst();
                if(number.isPresent()){
                    throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,软件集成电路企业优惠政策适用类型为原政策，动态行第%2$s行,存在新政策优惠项目，请重新选择。","QysdsJbImportServiceImpl_18","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
                }
            }else{
                // Any other suittype, including blank or null, forbids both the A and the B codes.
                List<String> policy = Arrays.asList("JMSE00301B", "JMSE00302B", "JMSE00303B", "JMSE00304B", "JMSE00305B", "JMSE00306B", "JMSE00307B","JMSE00308B","JMSE00309B","JMSE00310B"
                                                    ,"JMSE00301A", "JMSE00302A", "JMSE00303A", "JMSE00304A", "JMSE00305A", "JMSE00308A", "JMSE00309A");
                Optional<DynamicObject> number = checkList.stream()
                        .filter(e -> policy.contains(e.getString("number")))
                        .findFirst();
                if(number.isPresent()){
                    throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”,软件集成电路企业优惠政策适用类型为空，动态行第%2$s行,存在软件集成电路企业优惠政策优惠项目，请重新选择。","QysdsJbImportServiceImpl_19","taxc-bdtaxr-common",new Object[0]), SHEET_NAME_A200000,rowno));
                }
            }
        }
    }

    /**
     * Parser for the 2025 A200000 layout. It collects the items of dynamic rows labelled 22, 23,
     * 28 and 29 through the inherited RecordRow and, while recording, stores the first-cell text
     * of each row in names for the ascending-order check.
     */
    private class A200000InnerParseDataFor2025 extends AbstractInnerParseData{
       private Map<String, String> dyn22Items = new HashMap<>(32);//七、弥补亏损
        private Map<String, String> dyn23Items = new HashMap<>(32);//八、所得减免
        private Map<String, String> dyn28Items = new HashMap<>(32);//十三、减免所得税额
        private Map<String, String> dyn29Items = new HashMap<>(32);//十四、税额抵免优惠

        public A200000InnerParseDataFor2025(List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows) {
            super(sortRows);
        }

        public Map<String, String> getDyn22Items() {
            return dyn22Items;
        }

        public Map<String, String> getDyn23Items() {
            return dyn23Items;
        }

        public Map<String, String> getDyn28Items() {
            return dyn28Items;
        }

        public Map<String, String> getDyn29Items() {
            return dyn29Items;
        }

        /**
         * Recording turns on at the first row whose first cell is exactly 1 and off after the row
         * whose first cell is 15. The turn-off comes after names.put, so row 15 is still recorded.
         */
        private A200000InnerParseDataFor2025 parse(){
            for (Map.Entry<String, List<Map.Entry<String, String>>> sortRow : sortRows) {
                Map.Entry<String, String> entry = sortRow.getValue().get(0);
                if (entry.getValue().equals("1")) {
                    this.record = Boolean.TRUE;
                }
                if (this.record) {
                    names.put(sortRow.getKey(), sortRow.getValue().get(0).getValue());
                }
                // 记录动态行空行
                if (isDynRows(sortRow, Lists.newArrayList("22.", "23.","28.","29.")) && isEmptyRow(sortRow)) {
                    dynEmptyRows.add(getActualRow(sortRow.getKey()));
                }

                //七、弥补亏损，行次 22
                RecordRow(dyn22Items, sortRow, entry, "22.",1);
                //八、所得减免 行次  23
                RecordRow(dyn23Items, sortRow, entry, "23.",1);
                //十三、减免所得税额 行次  28
                RecordRow(dyn28Items, sortRow, entry, "28.",1);
                //十四、税额抵免优惠 行次 29
                RecordRow(dyn29Items, sortRow, entry, "29.",1);

                // 结束录制
                if (entry.getValue().equals("15")) {
                    this.record = Boolean.FALSE;
                }
            }
            // 判断行次是否递增
            super.isIncrease(names.values().stream().collect(Collectors.toList()));
            return this;
        }

        /**
         * A row counts as blank when every column 1 cell is empty and every column 10 cell is
         * empty or 0. Example: empty and 0 is blank, while empty and 5 is not. A row with no such
         * cells also counts as blank, since allMatch over nothing is true.
         */
        @Override
        public boolean isEmptyRow(Map.Entry<String, List<Map.Entry<String, String>>> row) {
            boolean isEmptyCloumn1 = row.getValue().stream().filter(s -> s.getKey().endsWith("#1")).allMatch(s -> StringUtil.isEmpty(s.getValue()));
            boolean isEmptyCloumn10 = row.getValue().stream().filter(s -> s.getKey().endsWith("#10")).allMatch(s -> StringUtil.isEmpty(s.getValue()) || "0".equals(s.getValue()));
            return isEmptyCloumn1 && isEmptyCloumn10;
        }
    }

    /**
     * Parser for the A200000 layout of the 2021 and 2023 templates, collecting the items of
     * dynamic rows labelled 7, 8 and 13 inside the same 1 to 15 recording window.
     */
    private class A200000InnerParseData extends AbstractInnerParseData {
        private Map<String, String> dyn7Items = new HashMap<>(32);//七、弥补亏损
        private Map<String, String> dyn8Items = new HashMap<>(32);//八、所得减免
        private Map<String, String> dyn13Items = new HashMap<>(32);//十三、减免所得税额

        public A200000InnerParseData(List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows) {
            super(sortRows);
        }

        public Map<String, String> getDyn7Items() {
            return dyn7Items;
        }

        public Map<String, String> getDyn8Items() {
            return dyn8Items;
        }

        public Map<String, String> getDyn13Items() {
            return dyn13Items;
        }

        private A200000InnerParseData parse(){
            for (Map.Entry<String, List<Map.Entry<String, String>>> sortRow : sortRows) {
                Map.Entry<String, String> entry = sortRow.getValue().get(0);
                if (entry.getValue().equals("1")) {
                    this.record = Boolean.TRUE;
                }
                if (this.record) {
                    names.put(sortRow.getKey(), sortRow.getValue().get(0).getValue());
                }
                // 记录动态行空行
                if (this.record && isDynRows(sortRow, Lists.newArrayList("7.", "8.","13."))  && isEmptyRow(sortRow)) {
                    dynEmptyRows.add(getActualRow(sortRow.getKey()));
                }

                //七、弥补亏损，行次 7
                RecordRow(dyn7Items, sortRow, entry, "7.",1);
                //八、所得减免 行次  8
                RecordRow(dyn8Items, sortRow, entry, "8.",1);
                //十三、减免所得税额 行次  13
                RecordRow(dyn13Items, sortRow, entry, "13.",1);

                // 结束录制
                if (entry.getValue().equals("15")) {
                    this.record = Boolean.FALSE;
                }
            }
            // 判断行次是否递增
            super.isIncrease(names.values().stream().collect(Collectors.toList()));
            return this;
        }

        /**
         * Same blank-row rule as the 2025 parser: column 1 empty and column 10 empty or 0.
         */
        @Override
        public boolean isEmptyRow(Map.Entry<String, List<Map.Entry<String, String>>> row) {
            boolean isEmptyCloumn1 = row.getValue().stream().filter(s -> s.getKey().endsWith("#1")).allMatch(s -> StringUtil.isEmpty(s.getValue()));
            boolean isEmptyCloumn10 = row.getValue().stream().filter(s -> s.getKey().endsWith("#10")).allMatch(s -> StringUtil.isEmpty(s.getValue()) || "0".equals(s.getValue()));
            return isEmptyCloumn1 && isEmptyCloumn10;
        }
    }

    /**
     * Parser for A06779. It records the rows from the row keyed A06779#5# until the total row, and
     * passes every row to RecordRow with the digit pattern instead of a fixed label.
     */
    private class A06779InnerParseData extends AbstractInnerParseData{
        private Map<String, String> dynItems = new HashMap<>(32);
        public A06779InnerParseData(List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows) {
            super(sortRows);
        }

        public Map<String, String> getDynItems() {
            return dynItems;
        }

        private A06779InnerParseData parse(){
            for (Map.Entry<String, List<Map.Entry<String, String>>> sortRow : sortRows) {
                Map.Entry<String, String> entry = sortRow.getValue().get(0);
                // The literal is the receiver, so recording starts when the row key is a prefix of
                // A06779#5#. Among keys shaped A06779#n#, only row 5 qualifies.
                if ("A06779#5#".startsWith(sortRow.getKey())) {
                    this.record = Boolean.TRUE;
                }
                // Checked before names.put, so the total row itself is left out of names and out
                // of the per-row checks.
                if (entry.getValue().equals(ResManager.loadKDString("合计","QysdsJbImportServiceImpl_9","taxc-bdtaxr-common",new Object[0]))) {
                    this.record = Boolean.FALSE;
                }
                if (this.record) {
                    names.put(sortRow.getKey(), sortRow.getValue().get(0).getValue());
                }
                // 记录数字行次的动态行
                RecordRow(dynItems, sortRow, entry, "\\d+",1);
            }
            // 判断行次是否递增
            super.isIncrease(names.values().stream().collect(Collectors.toList()));
            return this;
        }
    }

    /**
     * Parser for A201020, collecting the items of dynamic rows labelled 1 and 2.
     */
    private class A201020InnerParseData extends AbstractInnerParseData{
        private Map<String, String> dyn1Items = new HashMap<>(32);//一、总机构行次
        private Map<String, String> dyn2Items = new HashMap<>(32);//二、跨地区总机构

        public A201020InnerParseData(List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows) {
            super(sortRows);
        }

        public Map<String, String> getDyn1Items() {
            return dyn1Items;
        }

        public Map<String, String> getDyn2Items() {
            return dyn2Items;
        }

        /**
         * Recording runs from the first row labelled 1 through the row labelled 3, which is still
         * recorded because the turn-off follows names.put.
         */
        private A201020InnerParseData parse(){
            for (Map.Entry<String, List<Map.Entry<String, String>>> sortRow : sortRows) {
                Map.Entry<String, String> entry = sortRow.getValue().get(0);
                if (entry.getValue().equals("1")) {
                    this.record = Boolean.TRUE;
                }
                if (this.record) {
                    names.put(sortRow.getKey(), sortRow.getValue().get(0).getValue());
                }
                //总机构行次，行次 1
                RecordRow(dyn1Items, sortRow, entry, "1.",1);
                //跨地区总机构 行次  2
                RecordRow(dyn2Items, sortRow, entry, "2.",1);

                // 结束录制
                if (entry.getValue().equals("3")) {
                    this.record = Boolean.FALSE;
                }
            }
            // 判断行次是否递增
            super.isIncrease(names.values().stream().collect(Collectors.toList()));
            return this;
        }
    }

    /**
     * Converts the zero-based row index in a key to the 1-based number shown to users: A06779#7#2
     * gives 8. A non-numeric index throws NumberFormatException.
     */
    private String getActualRow(String key) {
        return String.valueOf(Integer.parseInt(key.split("#")[1]) + 1);
    }

    /**
     * Maps a dynamic row number to the longnumber filter of its discount subtree. Rows 8, 13 and
     * 28 (2025) match the root code exactly or its dotted children. Row 7 matches the codes anywhere in
     * longnumber. Any other type returns null.
     */
    private QFilter appendQfiler(String type) {
        QFilter q1=null;
        if (type.equals("7")) {
            q1 = new QFilter("longnumber", "like", "%YJ-JJSR2021%").or(new QFilter("longnumber", "like", "%YJ-MSSR2021%")).or(new QFilter("longnumber", "like", "%YJ-JJKC2021%"));
        } else if (type.equals("8")) {
            q1 = new QFilter("longnumber", "like", "YJ-SDJM2021").or(new QFilter("longnumber", "like", "YJ-SDJM2021.%"));
        } else if (type.equals("13") || type.equals("28")) {
            // For rows 13 and 28, the JMSE subtree is used without JMSE00306A, JMSE00307A and
            // JMSE00604, so entries naming those items match nothing.
            q1 = new QFilter("longnumber", "like", "YJ-JMSE2021").or(new QFilter("longnumber", "like", "YJ-JMSE2021.%")).and(new QFilter("number", "not in", new String[]{"JMSE00306A", "JMSE00307A", "JMSE00604"}));
        } else if (type.equals("1.1")){
            // Type 1.1 matches the acce root or nodes whose longnumber contains acce.10. Type 2.1
            // matches the root or nodes containing acce.20, except JSZJ1020.
            q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.10%"));
        }else if(type.equals("2.1")){
            q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.20%")).and(new QFilter("number", "!=", "JSZJ1020"));
        }
        return q1;
    }
    /* 验证datestr日期是否有效(是否能转换为日期) */
    public boolean validDate(String datestr) {
        // An empty string is invalid. Otherwise the result is true exactly when
        // DateUtils.stringToDate2 parses the text without throwing, so the accepted format is
        // whatever that parser takes.
        if(StringUtil.isEmpty(datestr)){
            return false;
        }
        try {
            DateUtils.stringToDate2(datestr);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
