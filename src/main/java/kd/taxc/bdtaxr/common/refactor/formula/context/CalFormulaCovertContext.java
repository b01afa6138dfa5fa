/*
 * Converts spreadsheet-style formula text into the platform's formula form and resolves parsed
 * references to values. The text is split into tokens by MultiSheetFormulasConvertLexer. Each
 * token is classified against an anchored regex of reference kinds, and each recognised reference
 * is rewritten by the GetValueConvertService given to the constructor. Gap text between tokens and
 * unrecognised tokens are copied through unchanged. Value lookups go to the same service, so that
 * service must be set before any conversion or lookup.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.formula.value.GetValueConvertService;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Token;

public class CalFormulaCovertContext extends AbstractContext{

    private static Log logger = LogFactory.getLog(CalFormulaCovertContext.class);

    private Map<String,String> rcMap;

    /**
     * All conversion and value lookup is done by this service; getValue, convertExeclDataToFormula
     * and doParseExeclDataToFormula dereference it.
     */
    private GetValueConvertService convertService;

    /**
     * Every alternative is anchored with ^ and $, so a token matches only when the whole token is
     * one reference kind, and the named group shows which kind. Q is a bare cell such as B12,
     * sheetCell is [name]!B12 and sheetRange is [name]!B2:B9. The alternatives are mutually
     * exclusive: CP[x] fails the C alternative because P is not a bracket.
     */
    private static final String FORMULA_PATTERN = "(?<M>^M\\[.*\\]$)|(?<P>^P\\[.*\\]$)|(?<sheetRange>^\\[[^\\]]+\\]![A-Z]+\\d+:[A-Z]+\\d+$)|(?<sheetCell>^\\[[^\\]]+\\]![A-Z]+\\d+$)|(?<Q>^[A-Z]+\\d+$)|(?<A>^A\\[.*\\]$)|(?<C>^C\\[.*\\]$)|(?<CP>^CP\\[.*\\]$)|(?<R>^R\\[.*\\]$)";


    @Override
    public String calculate(FormulaVo formulaVo) {
        return "";
    }

    /**
     * The nested flag is ignored, so the result is always the same as getValue.
     */
    @Override
    public String getCalValue(FormulaVo formulaVo, Map<String, String> parseInfo, boolean nested) {
        return getValue(parseInfo,formulaVo);//sql模式不去找非取数公式关系
    }

    @Override
    public String getValue(Map<String,String> map,FormulaVo formulaVo) {
        return convertService.getValue(ParseUtils.getType(map), ParseUtils.getValue(map),formulaVo);
    }

    /**
     * The order in which group names are probed after a match. It must name every group in
     * FORMULA_PATTERN, or a matching token would be converted with an empty type.
     */
    private static final List<String> FORMULA_TYPE_LIST = new ArrayList<>(Arrays.asList("M", "P", "Q", "A","C","CP","R","sheetRange","sheetCell"));

    public String parseExeclDataToFormula(String reportKey, String formulaString){
        return doParseExeclDataToFormula(reportKey,formulaString);
    }

    public Pattern getFormulaPattern(){
        // Compiled afresh on each call. Matching is case-insensitive, so b12 and m[...] are
        // recognised too.
        return Pattern.compile(FORMULA_PATTERN, Pattern.CASE_INSENSITIVE);
    }

    /**
     * Rebuilds the formula token by token. Any characters the lexer skipped between the previous
     * token's end and this token's start are copied first, then the token itself or its converted
     * form.
     */
    public String doParseExeclDataToFormula(String reportKey, String formulaString) {
        StringBuilder formulabuildString = new StringBuilder();
        try {
            CharStream charStream = CharStreams.fromString(formulaString);
            MultiSheetFormulasConvertLexer lexer = new MultiSheetFormulasConvertLexer(charStream);
            CommonTokenStream tokenStream = new CommonTokenStream(lexer);
            // fill() loads the whole stream up front, so getTokens returns every token including
            // the end-of-file token.
            tokenStream.fill();
            Pattern compile = getFormulaPattern();
            List<Token> tokenList = tokenStream.getTokens();
            //解析异常 直接返回
            if (ObjectUtils.isEmpty(tokenList)) return formulaString;
            Integer index = 0;//当前解析索引
            for (int i = 0; i < tokenList.size(); i++) {
                Token token = tokenList.get(i);
                String tokenString = token.getText();
                Matcher matcher = compile.matcher(tokenString);
                // The end-of-file token has the text <EOF>, and the loop stops there.
                if ("<EOF>".equals(tokenString)) break;
                //获得文本原始索引，用于判断解析后是否包含多余字符
                int start = token.getStartIndex();
                // The stop index is made exclusive and clamped to the text length.
                int stop = token.getStopIndex() + 1 > formulaString.length() ? formulaString.length() : token.getStopIndex() + 1;
                //如果文本及解析存在多余字符则直接拼接到结果
                if (start > index)
                    formulabuildString.append(formulaString.substring(index, start));
                // index moves to the end of this token, so the next gap copy starts after it; the
                // post-increment of stop has no later effect.
                index = stop++;
                if (matcher.matches()){

		            String typeResult = "";
		            for (String type : FORMULA_TYPE_LIST) {
		                // Groups that did not take part in the match return null, so the first
		                // non-empty group gives the kind.
		                if (ObjectUtils.isNotEmpty(matcher.group(type))){
		                    typeResult = type;
		                    break;
		                }
		            }
                    // A bracketed sheet reference ([X]!A1, [X]!A1:A3) is a SHEET reference.
                    String tempString = convertExeclDataToFormula(typeResult.startsWith("sheet") ? "SHEET" : typeResult, reportKey, tokenString);
		            formulabuildString.append(tempString);
                } else if (tokenString.contains("!")){
		            // A token that is not a whole match but contains ! is still sent as a SHEET
		            // reference.
		            String tempString = convertExeclDataToFormula("SHEET", reportKey, tokenString);
		            formulabuildString.append(tempString);
                } else if (tokenString.contains(":")&&!tokenString.contains("!")){
		            // Ranges without a sheet, such as A1:B3, match no pattern alternative and are
		            // converted as cell_range.
		            String tempString = convertExeclDataToFormula("cell_range", reportKey, tokenString);
		            formulabuildString.append(tempString);
	            } else {
		            // Operators, numbers and other plain tokens pass through verbatim.
		            formulabuildString.append(tokenString);
		        }
            }
        } catch (StackOverflowError e) {
            // Very deep formulas that overflow the stack during lexing are reported as a business
            // exception that names the formula text.
            throw new KDBizException(e, new ErrorCode("", String.format("%s cased StackOverflowError", formulaString)));
        }

        return formulabuildString.toString();
    }

    public String convertExeclDataToFormula(String type, String reportKey, String formulaString){
        return convertService.convertExeclDataToFormula(type, reportKey,formulaString);
    }



    public CalFormulaCovertContext(Map<String, String> rcMap, GetValueConvertService convertService) {
        this.rcMap = rcMap;
        this.convertService = convertService;
    }

    public Map<String, String> getRcMap() {
        return rcMap;
    }

    public void setRcMap(Map<String, String> rcMap) {
        this.rcMap = rcMap;
    }
}
