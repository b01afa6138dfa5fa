/*
 * Evaluates Fel expressions through one engine instance obtained as a registered singleton and
 * shared by every caller. Class loading registers the custom functions and puts utility objects
 * and an errorinfo text into the engine context, so expressions can call them by name. All three
 * public evaluators go through exec, which returns the expression text itself when the engine
 * yields null. They differ on errors: eval(exp) logs and returns an empty string, eval(exp, true)
 * rethrows, and evalWithKey wraps exceptions in FelException and rethrows Errors.
 * replaceExpression is a separate text rewrite that wraps the arithmetic parts of a comparison in
 * a decimalFormat call.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cal;

import com.greenpineyu.fel.context.Var;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.exception.FelException;
import kd.taxc.bdtaxr.common.refactor.formula.fel.FelEngine;
import kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator.AbsFunction;
import kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator.CountInGroup;
import kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator.MaxFun;
import kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator.MinFun;
import kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator.SumFun;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.util.number.DoubleUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class FelService {

	private static final Log logger = LogFactory.getLog(FelService.class);

	private static FelEngine felEngine = (FelEngine) TypesContainer.getOrRegisterSingletonInstance("kd.taxc.bdtaxr.common.refactor.formula.fel.FelEngineImpl");

	//注册公式函数
	static{
		felEngine.addFun(new IfFunction());
		felEngine.addFun(new IFSFunction());
		felEngine.addFun(new ContainsFunction());
		felEngine.addFun(new MinFun());
		felEngine.addFun(new MaxFun());
		felEngine.addFun(new SumFun());
		felEngine.addFun(new CountInGroup());
		felEngine.addFun(new AbsFunction());

		// Expressions can refer to these instances by the names given here.
		felEngine.getContext().set("DateUtils",new DateUtils());
		felEngine.getContext().set("DataFormatUtils",new DataFormatUtils());
		felEngine.getContext().set("StringUtil",new StringUtil());
		felEngine.getContext().set("DoubleUtil",new DoubleUtil());
		felEngine.getContext().setVar(new Var("errorinfo",ResManager.loadKDString("错误的","FelService_1",
				"taxc-bdtaxr-common", new Object[0])));	// 错误的信息
	}
	//逻辑运算符
	private final static char[] LOGICAL_OPERATOR = new char[]{'&', '|', '>', '<', '=', '!',','};
	//计算符号
	private final static char[] CALCULATION_SYMBOL = new char[]{'+', '-', '*', '/'};
	private final static StringBuilder DATA_FORMAT_FUNMAME = new StringBuilder("DataFormatUtils.decimalFormat(");


	/**
	 * 表达式计算
	 * @param exp 表达式
	 * @return
	 */
	private static Object exec(String exp) {
		// A null engine result is replaced by the expression itself, so callers never receive null
		// from this method.
		Object result = null;
		result = felEngine.eval(exp);
		if (result == null) {
			result = exp;
		}
		return result;
	}

	/**
	 * 表达式计算
	 * @param exp 表达式
	 * @return
	 */
	public static Object eval(String exp) {
		Object result = "";
		if (StringUtil.isNotBlank(exp)) {
			try {
				result = exec(exp);
			} catch (Exception e) {
				logger.error("计算引擎执行表达式出现错误,exp=" + exp, e);
			}
		}
		return result;
	}

	/**
	 * 表达式计算
	 * @param exp 表达式
	 * @return
	 */
	public static Object eval(String exp, boolean throwExcep) {
		// With throwExcep false this behaves like eval(exp).
		Object result = "";
		if (StringUtil.isNotBlank(exp)) {
			try {
				result = exec(exp);
			} catch (Exception e) {
				logger.error("计算引擎执行表达式出现错误,exp=" + exp, e);
				if (throwExcep) {
					throw e;
				}
			}
		}
		return result;
	}

	/**
	 * 表达式计算（带帮助日志理解）
	 * @param exp 表达式
	 * @param key 帮助理解日志的key值，如单元格编号
	 * @return
	 */
	public static Object evalWithKey(String exp, String key) {
		// Blank input returns null, unlike the empty string returned by eval.
		Object result = null;
		if (StringUtil.isNotBlank(exp)) {
			try {
				result = exec(exp);
			} catch (Exception e) {
				logger.error(String.format("公式计算出错,key=%s,exp=%s", key, exp), e);
				throw new FelException(String.format(ResManager.loadKDString("公式计算出错，key=%1$s，exp=%2$s", "FelService_0",
						"taxc-bdtaxr-common", new Object[0]), key, exp), e);
			} catch (Error e) {
				// Errors are logged and rethrown as they are, not wrapped.
				logger.error(String.format("公式计算出错,key=%s,exp=%s", key, exp), e);
				throw e;
			}
		}
		return result;
	}
	
	/**
	 * 替换表达式
	 *
	 * 以逻辑运算符（&|><=!,）为分隔，将含有计算符号（+-*&#47;）的子表达式
	 * 替换为 DataFormatUtils.decimalFormat(子表达式,"#.0000000000")；
	 * 若表达式中除逗号外不含逻辑运算符，则返回原表达式。
	 *
	 * @param exp 表达式
	 * @return
	 */
	public static String replaceExpression(String exp){
		// Worked example: a+b>c becomes DataFormatUtils.decimalFormat(a+b,"#.0000000000")>c. The
		// first arithmetic sign marks the current segment, and later signs are kept as plain
		// characters, so in a+b-c>d the whole of a+b-c is wrapped as one segment. When the text
		// has no logical operator other than commas, e.g. a+b or a,b+c, the original text is
		// returned once the last character is reached.
		if(StringUtil.isBlank(exp)){
			return exp;
		}
		char[] exps = exp.toCharArray();
		StringBuilder newExp = new StringBuilder();
		StringBuilder subExp = new StringBuilder();
		Boolean validFlag = false;
		Boolean excludeFlag = true;//排除逗号
		for(int i = 0; i < exps.length;i++){
			char ch = exps[i];
			if(!validFlag && containChar(ch, CALCULATION_SYMBOL)){
				validFlag = true;
				subExp.append(ch);
			}else {
				if(containChar(ch, LOGICAL_OPERATOR)){
					if(ch != ','){
						excludeFlag = false;
					}
					if(validFlag && StringUtil.isNoneBlank(subExp)){
						newExp.append(DATA_FORMAT_FUNMAME).append(subExp).append(",\"#.0000000000\")");
						validFlag = false;
						subExp = new StringBuilder();
					}
					if(!validFlag){
						newExp.append(subExp).append(ch);
					}
					subExp = new StringBuilder();
				}else {
					subExp.append(ch);
					if(i == (exps.length - 1)){
						//如果是排除逗号，则返回原公式
						if(excludeFlag){
							return exp;
						}
						if(validFlag){
							newExp.append(DATA_FORMAT_FUNMAME).append(subExp).append(",\"#.0000000000\")");
						}else {
							newExp.append(subExp);
						}
					}
				}
			}
		}
		return newExp.toString();
	}

	/**
	 * Does a linear scan; a null or empty list gives false.
	 */
	public static boolean containChar(char c, char[] cList) {
		if (cList == null || cList.length == 0) { return false; }
		char listChar;
		for (int i = 0; i < cList.length; i++) {
			listChar = cList[i];
			if (listChar == c) { return true; }
		}
		return false;
	}
}
