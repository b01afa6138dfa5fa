/*
 * Translates formula tokens between a stored form and spreadsheet-style text, in both directions.
 * getValue turns a typed token into what a sheet shows: Q keys become cell coordinates, with a
 * sheet prefix when the target sits on another sheet, and P, M, A, C, R and CP values are wrapped
 * as TYPE[value]. convertExeclDataToFormula goes the other way, turning coordinates, cross-sheet
 * references and single-column ranges into {Q[key]} terms, joined with + for ranges. Both entry
 * points pick a ConvertToExcel constant by its type string and hand it the instance's rcMap, plus
 * sheetReportXY, which gives the position of the cell whose formula is being converted.
 */
package kd.taxc.bdtaxr.common.refactor.formula.value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.SpreadUtils;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

/**
 * Keeps no state beyond the two maps given at construction, apart from the static prefix table
 * that every instance shares.
 */
public class GetValueConvertService {
    /**
     * Maps a reportKey to the position of the cell holding that formula, as "sheet#row#col" with a
     * zero-based row and column that error messages print one-based; stays empty unless the
     * two-argument constructor supplies it.
     */
    private Map<String,String> sheetReportXY=new HashMap<>(16);
    /**
     * Lookups in both directions: a formula key gives "sheet_row_col" for Q's getValue, and a
     * "sheet#row#col" key gives the formula key written into {Q[...]}.
     */
    private Map<String,String> rcMap;

    // Cross-task period prefixes that are not supported in sheet references
    private static Map<String,String>getcrosstaskdataTypeMap=new HashMap<>(16);
    /**
     * Anchored at both ends, letters then digits and nothing else, so absolute markers such as
     * $B$3 or a sheet prefix make convertToNumeric return null.
     */
    private static final String REGEX_NUMBER = "^([A-Za-z]+)(\\d+)$";
    /**
     * Returns value untouched when type matches no constant, including a null type; of all the
     * constants, only Q reads rcMap here.
     */
    public String getValue(String type,String value,FormulaVo formulaVo){

        ConvertToExcel convertToExcelByType = ConvertToExcel.getConvertToExcelByType(type);

        if(ObjectUtils.isEmpty(convertToExcelByType)){
            return value;
        }else {
            return  convertToExcelByType.getValue(value,formulaVo,rcMap);
        }
    }

    /**
     * Each constant carries the type string used to select it and overrides both conversions, so
     * the base methods below, which return their input unchanged, are not what callers of these
     * constants get.
     */
    enum ConvertToExcel{
        Q("Q"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                // rcMap must not be null, since get runs before the isEmpty check; a missing
                // referenced position, own key or own position makes the method return value
                // unchanged.
                String rcValue = rcMap.get(value);
                String formulaKey = formulaVo.getFormulaKey();
                if(ObjectUtils.isEmpty(rcValue) || ObjectUtils.isEmpty(rcMap) || ObjectUtils.isEmpty(formulaKey) ||ObjectUtils.isEmpty(rcMap.get(formulaKey)) ){
                    return value;
                }else {
                    String formulaKeyXY = rcMap.get(formulaKey);
                    // Positions have the form "sheet_row_col": only the sheet parts are compared,
                    // and the referenced row and column feed the coordinate. E.g. own "S1_0_0"
                    // with referenced "S2_2_1" gives "S2!" followed by the coordinate for row 2,
                    // column 1; on the same sheet no prefix is added.
                    String[] ownCell = formulaKeyXY.split("_");
                    String[] refCell = rcValue.split("_");
                    if(ObjectUtils.isEmpty(ownCell) || ObjectUtils.isEmpty(refCell)){
                        return value;
                    }else {
                        // refCell[1] and refCell[2] must be integers, or Integer.parseInt throws
                        // NumberFormatException.
                        String cellCoord = SpreadUtils.convertRowColToExcelCoordinate(Integer.parseInt(refCell[1]), Integer.parseInt(refCell[2]));
                        StringBuffer sb=new StringBuffer();
                        // prefix the sheet name when the referenced cell is on another sheet
                        if(!ownCell[0].equals(refCell[0])){
                            sb.append(refCell[0]).append("!");
                        }
                        sb.append(cellCoord);
                        return sb.toString();
                    }

                }
            }

            // Handles a bare same-sheet coordinate: "B3" becomes {2, 1}, and with the formula cell
            // at "S1#4#0" the key "S1#2#1" is looked up and its formula key returned as {Q[key]}.
            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                if(ObjectUtils.isEmpty(formulaString)){
                    return formulaString;
                }
                int[] toNumeric = convertToNumeric(formulaString);
                // Text that is not a plain coordinate, or an instance with empty lookup maps,
                // passes through unchanged.
                if(ObjectUtils.isEmpty(toNumeric) || toNumeric.length<2 || ObjectUtils.isEmpty(rcMap) || ObjectUtils.isEmpty(sheetReportXY) ){
                    return formulaString;
                }else {
                      if(sheetReportXY.containsKey(reportKey)){
                           String sheetXY = sheetReportXY.get(reportKey);
                           String[] sheetXYsp = sheetXY.split("#");
                           String sheetName = sheetXYsp[0];
                           String reportKeyXY = sheetName+"#"+toNumeric[0] + "#" + toNumeric[1];
                           if(rcMap.containsKey(reportKeyXY)){
                               String reportKeyforRc = rcMap.get(reportKeyXY);
                               return "{Q["+reportKeyforRc+"]}";
                           }else {
                               // Unknown target cell: the message reports the formula's own cell
                               // one-based, so position "S1#4#0" reads as row 5, column 1.
                               throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s输入是否正确。","GetValueConvertService_0","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));

                           }
                      }else {
                          // A reportKey with no known position leaves the text unchanged rather
                          // than failing.
                          return formulaString;
                      }
                }
            }
        },
        P("P"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                // A numeric formula name is written as P[name]; an empty name, or one that is just
                // this formula's own {P[key]} reference, becomes the empty marker P[]; any other
                // name yields P[value]. Null or empty value is returned as is.
                if(ObjectUtils.isNotEmpty(value)){
                    String formulaName = formulaVo.getFormulaName();
                    if(ObjectUtils.isEmpty(formulaName)){
                        return  "P[]";
                    }
                    if(isLong(formulaName)){
                        return "P["+formulaName+"]";
                    }else if(formulaName.equals("{P["+formulaVo.getFormulaKey()+"]}")){
                                     return "P[]";
                    } else {
                        return "P["+value+"]";
                    }
                }else {
                    return value;
                }
            }

            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                if(ObjectUtils.isEmpty(formulaString)){
                    return formulaString;
                }
                // P[] maps back to the current cell's own key: with reportKey "r1" it gives
                // {P[r1]}.
                if("P[]".equals(formulaString)){
                    return "{P["+reportKey+"]}";
                }
                // Expects the form P[...]: dropping the first two characters and the last leaves
                // the inner text, so "P[42]" gives "42" and also maps to {P[r1]}, while "P[abc]"
                // becomes {P[abc]}. Text of one or two characters makes substring throw.
                String substring = formulaString.substring(2, formulaString.length() - 1);
                if(isLong(substring)){
                    return "{P["+reportKey+"]}";
                }else {
                    return "{"+formulaString+"}";
                }
            }
        },
        /**
         * M, A, C, R and CP follow one pattern: getValue wraps a non-empty value as TYPE[value]
         * and leaves null or empty as is, and the reverse conversion only adds braces, so "M[x]"
         * becomes {M[x]}.
         */
        M("M"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                if(ObjectUtils.isNotEmpty(value)){
                    return "M["+value+"]";
                }else {
                    return value;
                }
            }
            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                return "{"+formulaString+"}";
            }
        },
        A("A"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                if(ObjectUtils.isNotEmpty(value)){
                    return "A["+value+"]";
                }else {
                    return value;
                }
            }
            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                return "{"+formulaString+"}";
            }
        },
        C("C"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                if(ObjectUtils.isNotEmpty(value)){
                    return "C["+value+"]";
                }else {
                    return value;
                }
            }

            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                return "{"+formulaString+"}";
            }
        },
        R("R"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                if(ObjectUtils.isNotEmpty(value)){
                    return "R["+value+"]";
                }else {
                    return value;
                }
            }
            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                return "{"+formulaString+"}";
            }
        },
        CP("CP"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                if(ObjectUtils.isNotEmpty(value)){
                    return "CP["+value+"]";
                }else {
                    return value;
                }
            }
            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                return "{"+formulaString+"}";
            }
        },
        /**
         * Converts a cross-sheet reference such as Sheet2!B3 or 'My Sheet'!A1:A3 into {Q[...]}
         * terms keyed on the referenced sheet, while error messages name the formula's own cell.
         */
        SHEET("SHEET"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {
                return value;
            }
            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                // A formula starting with one of the static period prefixes is flagged here but
                // rejected only after the "!" split check, so such text without exactly one "!" is
                // returned unchanged.
                Set<String> keySet = getcrosstaskdataTypeMap.keySet();
                boolean isCrosstaskdata=false;
                String crosstaskdataType="";
                for (String key : keySet) {
                    if(formulaString.startsWith(key)){
                        crosstaskdataType=key;
                        isCrosstaskdata=true;
                        break;
                    }
                }
                String[] split = formulaString.split("!");
                // Anything other than exactly one "!" is not treated as a cross-sheet reference
                // and passes through.
                if(ObjectUtils.isEmpty(split) ||  split.length!=2){
                    return formulaString;
                }else {
                   // reportKey must have a position in sheetReportXY, because its value is split
                   // without a null check.
                   String  sheetXY = sheetReportXY.get(reportKey);
                   String[] sheetXYsp = sheetXY.split("#");
                   StringBuffer sb=new StringBuffer();
                    boolean contains = split[1].contains(":");
                    if(isCrosstaskdata){
                        throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s公式暂不支持。","GetValueConvertService_1","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));
                    }else{
                        List<String> celllist=new ArrayList<>();
                        // A right side that does not split into two ends, or a range that spans
                        // columns or runs backwards, leaves celllist empty and is reported as bad
                        // input below.
                        if(contains){
                            String[] split1 = split[1].split(":");
                            if(ObjectUtils.isEmpty(split1) || split1.length!=2){
                            }else {
                                List<String> cellRangeCoordinates = getCellRangeCoordinates(split1[0], split1[1]);
                                celllist.addAll(cellRangeCoordinates);
                            }
                        }else {
                            celllist.add(split[1]);
                        }
                        if(ObjectUtils.isEmpty(celllist)){
                            throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s输入是否正确。","GetValueConvertService_0","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));
                        }
                        int i=0;
                        for (String cell : celllist) {
                            int[] toNumeric = convertToNumeric(cell);
                            if(ObjectUtils.isEmpty(toNumeric) || toNumeric.length<2){
                                throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s输入是否正确。","GetValueConvertService_0","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));
                            }else {
                                 // Quotes are stripped only when the name starts with ' and is
                                 // longer than two characters, so 'S2' becomes S2.
                                 String tempStr=split[0];
                                // strip the quotes around a quoted sheet name
                                if(ObjectUtils.isNotEmpty(tempStr) && tempStr.startsWith("'") && tempStr.length()>2){
                                    tempStr= tempStr.substring(1, tempStr.length() - 1);
                                }
                                // E.g. Sheet2!A1:A2 looks up "Sheet2#0#0" and "Sheet2#1#0" and
                                // returns {Q[k1]}+{Q[k2]}; any cell without an entry aborts the
                                // whole conversion with an exception.
                                String reportKeyXY= tempStr+"#"+ toNumeric[0] + "#" + toNumeric[1];
                                if(rcMap.containsKey(reportKeyXY)){
                                    String reportKeyforRc = rcMap.get(reportKeyXY);
                                    // i counts the terms already appended, so + goes before every
                                    // term except the first.
                                    if(i==0  ||celllist.size()==i){
                                    }else {
                                        sb.append("+");
                                    }
                                    sb.append("{Q["+reportKeyforRc+"]}");
                                    i++;
                                }else {
                                    throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s输入是否正确。","GetValueConvertService_0","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));
                                }
                            }
                        }

                    }
                    return sb.toString();

                }
            }
        },
        /**
         * Selected by the lowercase type "cell_range"; getValue leaves the text as is.
         */
        CELL_RANGE("cell_range"){
            @Override
            public String getValue(String value, FormulaVo formulaVo,Map<String,String> rcMap) {

                return value;
            }
            @Override
            public String convertExeclDataToFormula(String reportKey, String formulaString, Map<String, String> rcMap, Map<String, String> sheetReportXY) {
                // Same-sheet range: the sheet comes from the formula's own position, so "A1:A3" on
                // S1 looks up S1#0#0, S1#1#0 and S1#2#0 and joins three {Q[...]} terms with +.
                String  sheetXY = sheetReportXY.get(reportKey);
                String[] sheetXYsp = sheetXY.split("#");
                String[] split = formulaString.split(":");
                List<String> celllist=new ArrayList<>(12);
                // Text without exactly one ':' yields no cells and is reported as bad input rather
                // than passed through, unlike the other constants.
                if(ObjectUtils.isEmpty(split) ||  split.length!=2){
                }else {
                 List<String> cellRangeCoordinates = getCellRangeCoordinates(split[0], split[1]);
                  celllist.addAll(cellRangeCoordinates);
                }
                if(ObjectUtils.isEmpty(celllist)){
                    throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s输入是否正确。","GetValueConvertService_0","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));
                }
                StringBuffer sb=new StringBuffer();
                int i=0;
                for (String cell : celllist) {
                    int[] toNumeric = convertToNumeric(cell);
                    if(ObjectUtils.isEmpty(toNumeric) || toNumeric.length<2){
                        throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s输入是否正确。","GetValueConvertService_0","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));
                    }else {
                        String reportKeyXY= sheetXYsp[0]+"#"+ toNumeric[0] + "#" + toNumeric[1];
                        if(rcMap.containsKey(reportKeyXY)){
                            String reportKeyforRc = rcMap.get(reportKeyXY);
                            if(i==0  ||celllist.size()==i){
                            }else {
                                sb.append("+");
                            }
                            sb.append("{Q["+reportKeyforRc+"]}");
                            i++;
                        }else {
                            throw  new KDBizException(String.format(ResManager.loadKDString("请检查单元格：%1$s第%2$s行第%3$s列， %4$s输入是否正确。","GetValueConvertService_0","taxc-bdtaxr-common"),sheetXYsp[0],Integer.parseInt(sheetXYsp[1])+1,Integer.parseInt(sheetXYsp[2])+1,formulaString));
                        }
                    }


                }

                return sb.toString();
            }
        };
        /**
         * Used only to select the constant; enum constants are singletons, so setType changes what
         * getConvertToExcelByType matches for every caller in the JVM.
         */
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        ConvertToExcel(String type) {
            this.type = type;
        }
        public  String getValue(String value,FormulaVo formulaVo, Map<String,String> rcMap){
            return value;
        }

        public String convertExeclDataToFormula(String reportKey, String formulaString,Map<String,String> rcMap,Map<String,String> sheetReportXY){
          return formulaString;
        }
        /**
         * Linear, case-sensitive match on type; returns null for unknown or null input, which both
         * service methods treat as no conversion.
         */
        public static ConvertToExcel getConvertToExcelByType(String type){
            ConvertToExcel[] values = ConvertToExcel.values();
            for (ConvertToExcel value : values) {
               if(value.getType().equals(type)){
                   return value;
               }
            }
            return null;
        }
    }

    /**
     * The static prefix table is shared by every instance, and each constructor re-puts the same
     * five entries, so it stays at five. Here sheetReportXY keeps its empty default, so Q's
     * reverse conversion returns its input unchanged and SHEET and CELL_RANGE find no position to
     * read; reverse conversion needs the other constructor.
     */
    public GetValueConvertService(Map<String,String> rcMap) {
        getcrosstaskdataTypeMap.put("[PERIOD@ LYSP]","PERIOD@ LYSP");
        getcrosstaskdataTypeMap.put("[PERIOD@LYFY]","PERIOD@LYFY");
        getcrosstaskdataTypeMap.put("[PERIOD@LYNP]","PERIOD@LYNP");
        getcrosstaskdataTypeMap.put("[PERIOD@LYLE]","PERIOD@LYLE");
        getcrosstaskdataTypeMap.put("[PERIOD@CYPP]","PERIOD@CYPP");
        this.rcMap=rcMap;
    }
    public GetValueConvertService(Map<String,String> rcMap,Map<String,String>  sheetReportXY) {
        getcrosstaskdataTypeMap.put("[PERIOD@ LYSP]","PERIOD@ LYSP");
        getcrosstaskdataTypeMap.put("[PERIOD@LYFY]","PERIOD@LYFY");
        getcrosstaskdataTypeMap.put("[PERIOD@LYNP]","PERIOD@LYNP");
        getcrosstaskdataTypeMap.put("[PERIOD@LYLE]","PERIOD@LYLE");
        getcrosstaskdataTypeMap.put("[PERIOD@CYPP]","PERIOD@CYPP");
        this.rcMap=rcMap;
        this.sheetReportXY=sheetReportXY;
    }

    /**
     * Returns formulaString unchanged for an unknown type; otherwise passes both maps set at
     * construction.
     */
    public String convertExeclDataToFormula(String type, String reportKey, String formulaString) {
        ConvertToExcel convertToExcelByType = ConvertToExcel.getConvertToExcelByType(type);
        if(ObjectUtils.isEmpty(convertToExcelByType)){
            return formulaString;
        }else {
            return convertToExcelByType.convertExeclDataToFormula(reportKey,formulaString,rcMap,sheetReportXY);
        }
    }

    // Expands a single-column range such as A1:A3 into A1, A2, A3
    public static List<String>   getCellRangeCoordinates(String startCell, String endCell) {
        // E.g. "B2" and "B4" give B2, B3, B4. Columns are compared case-sensitively; different
        // columns, or a start row above the end row, give an empty list, and a cell with no digits
        // makes extractRow throw NumberFormatException.
        List<String> coordinates = new ArrayList<>(12);
        if (startCell == null || endCell == null) {
            return coordinates;
        }
        String startColumn = extractColumn(startCell);
        int startRow = extractRow(startCell);
        String endColumn = extractColumn(endCell);
        int endRow = extractRow(endCell);
        if (!startColumn.equals(endColumn)) {
            return coordinates;
        }
        for (int i = startRow; i <= endRow; i++) {
            coordinates.add(startColumn + i);
        }
        return coordinates;
    }

    /**
     * Takes the leading run of letters: "AB12" gives "AB", and "12" gives an empty string.
     */
    private static String extractColumn(String cell) {
        StringBuilder column = new StringBuilder();
        for (char c : cell.toCharArray()) {
            if (!Character.isLetter(c)) {
                break;
            }
            column.append(c);
        }
        return column.toString();
    }

    /**
     * Only the first run of digits counts: "A12B3" gives 12.
     */
    private static int extractRow(String cell) {
        StringBuilder row = new StringBuilder();
        boolean foundDigit = false;
        for (char c : cell.toCharArray()) {
            if (Character.isDigit(c)) {
                foundDigit = true;
                row.append(c);
            } else if (foundDigit) {
                break;
            }
        }
        return Integer.parseInt(row.toString());
    }

    // Converts an Excel coordinate such as "B3" into zero-based {row, col}; null if it does not match
    public static int[] convertToNumeric(String coord) {
        // The pattern is compiled on every call. Lowercase letters are accepted through
        // toUpperCase; row 0 yields -1, and a row too large for int makes parseInt throw.
        Pattern pattern = Pattern.compile(REGEX_NUMBER);
        Matcher matcher = pattern.matcher(coord);
        if (!matcher.matches()) {
            return null;
        }
        String colStr = matcher.group(1).toUpperCase();
        int row = Integer.parseInt(matcher.group(2)) - 1;

        int col = 0;
        for (int i = 0; i < colStr.length(); i++) {
            char c = colStr.charAt(i);
            // Bijective base 26, as SpreadUtils writes columns: "B3" gives {2, 1}, "AA1" gives {0, 26}.
            col = col * 26 + (c - 'A' + 1);
        }

        return new int[]{row, col - 1};
    }

    /**
     * Optional minus then digits, with no range check: "-5" is true, "+5" and "12a" are false, and
     * a digit string beyond the long range still passes.
     */
    public static boolean isLong(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        return str.matches("-?\\d+");
    }


}
