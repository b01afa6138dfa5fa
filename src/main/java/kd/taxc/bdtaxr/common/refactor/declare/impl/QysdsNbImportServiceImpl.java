/*
 * Validates an imported annual corporate income tax workbook. For template numbers in
 * templateNumbers, validExcelData groups cells by sheet and then by row and sorts the rows by
 * index. For sheets A100000 and A105080 it runs an inner parser that walks the rows between
 * first-column markers "1" and "45", collecting line names and the items of two dynamic sections
 * each, then runs the inherited row and item checks. checkDynData separately flags any value that
 * repeats in column 1 of one dynamic region. Cell keys are sheet#row#column with a zero-based row.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class QysdsNbImportServiceImpl implements ImportExcelHandler {
    private static Log logger = LogFactory.getLog(QysdsNbImportServiceImpl.class);

    public static final BigDecimal MAX_VALUE = new BigDecimal("9999999999999.99");

    /**
     * 模板编码
     */
    private List<String> templateNumbers = Lists.newArrayList("CTCIT2024");

    /**
     * Passed as the template type to the item check.
     */
    private static  final String templateType = "qysdsnb";

    /**
     * The localized title is compared with the sheet segment of each cell key, so it must match
     * the workbook's sheet name exactly.
     */
    private static String getSheetNameA100000() {
        return ResManager.loadKDString("A100000中华人民共和国企业所得税年度纳税申报表（A类）","QysdsNbImportServiceImpl_4","taxc-bdtaxr-common",new Object[0]);
    }

    private static String getSheetNameA105080() {
        return ResManager.loadKDString("A105080资产折旧、摊销情况及纳税调整明细表","QysdsNbImportServiceImpl_5","taxc-bdtaxr-common",new Object[0]);
    }

    @Override
    public ValidDataResultVo checkDynData(Map<String,List<Map.Entry<String, List<Map.Entry<String, String>>>>> dynRowDatas, String sheetName) {
        ValidDataResultVo validDataResultVo = ValidDataResultVo.success();
        // With no dynamic rows there is nothing to compare, so success is returned.
        if (dynRowDatas.isEmpty()){
            return validDataResultVo;
        }

        StringBuilder buffer = new StringBuilder();

        // Region keys such as "22." are parsed as Double for numeric order, so a non-numeric key
        // throws NumberFormatException.
        List<Map.Entry<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>>> sorts = dynRowDatas.entrySet().stream().sorted(Comparator.comparing(s -> Double.valueOf(s.getKey()))).collect(Collectors.toList());

        for (Map.Entry<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>> sort : sorts) {
            String key = sort.getKey();
            List<Map.Entry<String, List<Map.Entry<String, String>>>> rows = sort.getValue();

            // Collects the column-1 cells (keys ending in #1) of every row in the region.
            List<Map.Entry<String, String>> collect = rows.stream().flatMap(s -> s.getValue().stream().filter(a -> a.getKey().endsWith("#1"))).collect(Collectors.toList());
            // Groups those cells by their text; Collectors.groupingBy throws NullPointerException
            // if a value is null.
            Map<String, List<Map.Entry<String, String>>> groups = collect.stream().collect(Collectors.groupingBy(s -> s.getValue()));

            // A value held by more than one row is a duplicate. For example, cells keyed
            // sheet#30#1 and sheet#32#1 holding the same item give row numbers 31,32 in the
            // message.
            List<Map.Entry<String, List<Map.Entry<String, String>>>> distinctDatas = groups.entrySet().stream().filter(s -> s.getValue().size() > 1).collect(Collectors.toList());

            if (distinctDatas.size()>0){
                validDataResultVo.setSuccess(false);
                String numbers = distinctDatas.stream().flatMap(s -> s.getValue().stream().map(a -> getActualRow(a.getKey()))).collect(Collectors.joining(","));

                buffer.append(String.format(ResManager.loadKDString("【sheetName:%1$s动态行%2$s区域第%3$s行项目数据重复】。","QysdsNbImportServiceImpl_1","taxc-bdtaxr-common",new Object[0]), sheetName,key,numbers));
            }
            // The message is rewritten from the shared buffer on each pass, so it ends up listing
            // every failing region. Success stays false once any region fails.
            validDataResultVo.setMessage(buffer.toString());
        }

        return validDataResultVo;
    }
    /**
     * Parser for sheet A100000, whose dynamic sections are "22." and "31.". The fields record,
     * names and dynEmptyRows and the helpers RecordRow, isDynRows, isIncrease and checkRow are
     * inherited.
     */
    private class A100000InnerParseData
            extends AbstractInnerParseData{

        /**
         * Filled by RecordRow for the "22." section, with 2 as its last argument where the A105080
         * parser passes 1.
         */
        private Map<String,String> dyn22Items = new HashMap<>(32);

        private Map<String,String> dyn31Items = new HashMap<>(32);

        public Map<String, String> getDyn22Items() {
            return dyn22Items;
        }

        public Map<String, String> getDyn31Items() {
            return dyn31Items;
        }

        public A100000InnerParseData(List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows) {
            super(sortRows);
        }

        /**
         * Marks rows as recorded from the row whose first cell is "1" through the row whose first
         * cell is "45". The end test runs after recording, so row "45" itself is included.
         * RecordRow is called on every row regardless of the flag. Returns itself so the checks
         * can be chained.
         */
        private A100000InnerParseData parse(){


            for (Map.Entry<String, List<Map.Entry<String, String>>> sortRow : sortRows) {
                // 区域第一列数据
                Map.Entry<String, String> entry = sortRow.getValue().get(0);
                //开始
                if (entry.getValue().equals("1")) {
                    record = Boolean.TRUE;
                }
                if (record) {
                    names.put(sortRow.getKey(), sortRow.getValue().get(0).getValue());
                }
                //动态行
                if (record && isDynRows(sortRow, Lists.newArrayList("22.","31.")) && isEmptyRow(sortRow)){
                    dynEmptyRows.add(getActualRow(sortRow.getKey()));
                }

                // 记录动态行项目数据
                RecordRow(dyn22Items,sortRow,entry, "22.",2);
                RecordRow(dyn31Items,sortRow,entry, "31.",2);

                //结束
                if (entry.getValue().equals("45")) {
                    record = Boolean.FALSE;
                }
            }

            // Hands the recorded line names, in the iteration order of names, to the inherited
            // increase check.
            super.isIncrease(names.values().stream().collect(Collectors.toList()));

            return this;
        }

        @Override
        public boolean isEmptyRow(Map.Entry<String, List<Map.Entry<String, String>>> row) {
            //验证是否为空行 行数据全都为空
            return false;
        }
    }

    /**
     * Same walk as the A100000 parser, but for sections "28." and "29." with 1 as the RecordRow
     * argument.
     */
    private class A105080InnerParseData
            extends AbstractInnerParseData{

        /**
         * Filled by RecordRow for the "28." section.
         */
        private Map<String,String> dyn28Items = new HashMap<>(32);

        private Map<String,String> dyn29Items = new HashMap<>(32);

        public Map<String, String> getDyn28Items() {
            return dyn28Items;
        }

        public Map<String, String> getDyn29Items() {
            return dyn29Items;
        }

        public A105080InnerParseData(List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows) {
            super(sortRows);
        }

        private A105080InnerParseData parse(){


            for (Map.Entry<String, List<Map.Entry<String, String>>> sortRow : sortRows) {
                // 区域第一列数据
                Map.Entry<String, String> entry = sortRow.getValue().get(0);
                //开始
                if (entry.getValue().equals("1")) {
                    record = Boolean.TRUE;
                }
                if (record) {
                    names.put(sortRow.getKey(), sortRow.getValue().get(0).getValue());
                }
                //动态行
                if (record && isDynRows(sortRow, Lists.newArrayList("28.","29.")) && isEmptyRow(sortRow)){
                    dynEmptyRows.add(getActualRow(sortRow.getKey()));
                }

                // 记录动态行项目数据
                RecordRow(dyn28Items,sortRow,entry, "28.",1);
                RecordRow(dyn29Items,sortRow,entry, "29.",1);

                //结束
                if (entry.getValue().equals("45")) {
                    record = Boolean.FALSE;
                }
            }

            super.isIncrease(names.values().stream().collect(Collectors.toList()));

            return this;
        }

        @Override
        public boolean isEmptyRow(Map.Entry<String, List<Map.Entry<String, String>>> row) {
            //验证是否为空行 行数据全都为空
            return false;
        }
    }

    @Override
    public ValidDataResultVo validExcelData(Map<String,String> excelDataMap, DynamicObject templateContent) {
        ValidDataResultVo validDataResultVo = ValidDataResultVo.success();
        String number = templateContent.getString("number");

        TemplateShowUtils.queryTemplateFieldByTmpId(templateContent.getLong("id"),"bdtaxr_template_main");
        if (templateNumbers.contains(number)) {
            // Splits each key at '#' and groups by the first part, the sheet name.
            Map<String, List<Map.Entry<String, String>>> collect = excelDataMap.entrySet().stream().collect(Collectors.groupingBy(s -> s.getKey().split("#")[0]));
            for (Map.Entry<String, List<Map.Entry<String, String>>> listEntry : collect.entrySet()) {
                String key = listEntry.getKey();

                List<Map.Entry<String, String>> list = listEntry.getValue();
                // Keeps the key up to and including the last '#', so all cells of one row
                // ("sheet#row#") land together.
                Map<String, List<Map.Entry<String, String>>> rows = list.stream().collect(Collectors.groupingBy(s -> s.getKey().substring(0, s.getKey().lastIndexOf('#')+1)));
                // Orders rows by the numeric row index, so 2 comes before 10, which string order
                // would not do.
                List<Map.Entry<String, List<Map.Entry<String, String>>>> sortRows = rows.entrySet().stream().sorted(Comparator.comparing(s -> Integer.parseInt(s.getKey().split("#")[1]))).collect(Collectors.toList());

                //所属期开始日期
                String startDateKey = ResManager.loadKDString("A199998企业所得税年度纳税申报表封面#1#4","QysdsNbImportServiceImpl_2","taxc-bdtaxr-common",new Object[0]);
                String startDate = excelDataMap.get(startDateKey);
                //所属期结束日期
                String endDateKey = ResManager.loadKDString("A199998企业所得税年度纳税申报表封面#1#7","QysdsNbImportServiceImpl_3","taxc-bdtaxr-common",new Object[0]);
                String endDate = excelDataMap.get(endDateKey);
                if (getSheetNameA100000().equals(key)) {
                    //获取区域数据 解析数据
                    A100000InnerParseData parse = new A100000InnerParseData(sortRows).parse();
                    Map<String, String> dyn22Items = parse.getDyn22Items();
                    Map<String, String> dyn31Items = parse.getDyn31Items();
                    //校验行数据符合非空要求
                    parse.checkRow(key);

                    // Items are keyed by section prefix so the check can tell the two sections
                    // apart.
                    Map<String, Map<String,String>> items = new HashMap<>(32);
                    items.put("22.",dyn22Items);
                    items.put("31.",dyn31Items);
                    //根据citl规则检查itms数据值是否符合要求
                    parse.checkRow(number,items,startDate,endDate,"tpo_discount_tree",key,templateType);
                }else if (getSheetNameA105080().equals(key)){
                    //获取区域数据 解析数据
                    A105080InnerParseData parse = new A105080InnerParseData(sortRows).parse();
                    Map<String, String> dyn28Items = parse.getDyn28Items();
                    Map<String, String> dyn29Items = parse.getDyn29Items();

                    //校验行数据符合非空要求
                    parse.checkRow(key);

                    Map<String, Map<String,String>> items = new HashMap<>(32);
                    items.put("28.",dyn28Items);
                    items.put("29.",dyn29Items);
                    //根据citl规则检查itms数据值是否符合要求
                    parse.checkRow(number,items,startDate,endDate,"tpo_yearitems_tree",key,templateType);
                }
            }
        }


        // This method never changes the result it created, so it returns success unless one of the
        // calls above throws.
        return validDataResultVo;
    }

    /**
     * 获取实际行号
     * @param key
     * @return
     */
    private String getActualRow(String key) {
        // Adds one to the zero-based middle segment; for example, sheet#29#1 gives "30".
        return String.valueOf(Integer.parseInt(key.split("#")[1])+1);
    }
}
