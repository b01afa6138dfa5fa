/*
 * Converts numbers, dates and raw values to strings, either for display using a DecimalFormat
 * pattern or for storage by stripping grouping commas and applying date patterns. Each entry point
 * picks a pattern from the field or cell type and then formats once with a fresh DecimalFormat.
 * dataFormatByFieldType instead reuses instances from a shared, lock-guarded cache. The type-name
 * lists and pattern constants are public for callers to test field kinds against. No method
 * depends on another being called first.
 */
package kd.taxc.bdtaxr.common.util.number;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.CellFormatModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 数据格式化工具类
 * 
 *
 */
public class DataFormatUtils
{
	private static Log logger = LogFactory.getLog(DataFormatUtils.class);

	/**
	 * Up to twelve fraction digits with no grouping, and trailing zeros dropped, so 1.50 prints as
	 * "1.5" and 3.000 as "3".
	 */
	private static String DATA_FORMAT = "#####0.############";

	public static final String DECIMAL_INIT_FORMAT = "#####0";
	public static final String MICROMETER_DECIMAL_INIT_FORMAT = "###,##0";
	public static final String DEFAULT_DECIMAL_FORMAT = "#####0.00";

	public static final List<String> NUMBERIC_TYPE = Lists.newArrayList("Decimal", "decimal", "Long", "long",
			"Integer", "integer", "Basedata");
	public static final List<String> TEXT_TYPE = Lists.newArrayList("Text", "text", "Combo", "string", "String");

	public static final List<String> DATE_TYPE = Lists.newArrayList("Time", "time", "DateTime", "datetime", "Date",
			"date", "CreateDate", "ModifyDate");

	public static final String DEFAULT_DECIMAL_VALUE = "0.00";

	/**
	 * Keyed by pattern string, and seeded below with the two-decimal HALF_UP format. DecimalFormat
	 * instances are not synchronized, so every read and use of an entry in this class happens
	 * inside a lock on this map.
	 */
	public static final HashMap<String, DecimalFormat> DECIMAL_FORMAT_CACHE = new HashMap<>();

	static
	{
		DecimalFormat defaultFormat = new DecimalFormat(DEFAULT_DECIMAL_FORMAT);
		defaultFormat.setRoundingMode(RoundingMode.HALF_UP);
		DECIMAL_FORMAT_CACHE.put(DEFAULT_DECIMAL_FORMAT, defaultFormat);
	}

	/**
	 * 格式化BigDecimal
	 * 
	 * @param bd
	 * @return
	 */
	public static String decimalFormat(BigDecimal bd)
	{
		// No rounding mode is set here, so DecimalFormat's default HALF_EVEN applies, unlike the
		// HALF_UP overloads below.
		DecimalFormat decimalFormat = new DecimalFormat(DATA_FORMAT);
		return decimalFormat.format(bd);
	}

	public static String decimalFormatNew(BigDecimal bd, EntityField fieldType)
	{
		String dataFormat = DATA_FORMAT;
		// The type check is case-sensitive. "Decimal" takes its pattern from metadata scale, while
		// "decimal" takes the field's own format string or two decimals; any other type keeps
		// DATA_FORMAT.
		if (null != fieldType && "Decimal".equals(fieldType.getFieldType()))
		{
			dataFormat = TemplateUtils.getDecimalFormatByMetadataScale(fieldType, DECIMAL_INIT_FORMAT, dataFormat);
		} else if (null != fieldType && "decimal".equals(fieldType.getFieldType()))
		{
			dataFormat = StringUtil.isBlank(fieldType.getFormatStr()) ? DEFAULT_DECIMAL_FORMAT : fieldType.getFormatStr();
		}
		DecimalFormat decimalFormat = new DecimalFormat(dataFormat);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		return decimalFormat.format(bd);
	}

	public static String decimalFormat(BigDecimal bd, EntityField fieldType)
	{
		String dataFormat = DATA_FORMAT;
		if (null != fieldType && "Decimal".equals(fieldType.getFieldType()))
		{
			dataFormat = TemplateUtils.getDecimalFormatByMetadataScale(fieldType, DECIMAL_INIT_FORMAT, dataFormat);
		}
		DecimalFormat decimalFormat = new DecimalFormat(dataFormat);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		return decimalFormat.format(bd);
	}

	public static String decimalFormat(BigDecimal bd, CellFormatModel cellFormat)
	{
		String dataFormat = DATA_FORMAT;
		if (null != cellFormat && "Decimal".equals(cellFormat.getFieldType()))
		{
			dataFormat = TemplateUtils.getDecimalFormatByMetadataScale(cellFormat, DECIMAL_INIT_FORMAT, dataFormat);
		}
		DecimalFormat decimalFormat = new DecimalFormat(dataFormat);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		return decimalFormat.format(bd);
	}

	public static String formatMicrometer(String text)
	{
		DecimalFormat df = null;
		// The digits after the first dot choose the pattern. "1234" gives "1,234", "1234.5" gives
		// "1,234.5", and "1234.567" keeps two digits, giving "1,234.57". A null text throws
		// NullPointerException here.
		if (text.indexOf('.') > 0)
		{
			if (text.length() - text.indexOf('.') - 1 == 0)
			{
				df = new DecimalFormat("###,##0.");
			} else if (text.length() - text.indexOf('.') - 1 == 1)
			{
				df = new DecimalFormat("###,##0.0");
			} else
			{
				df = new DecimalFormat("###,##0.00");
			}
		} else
		{
			df = new DecimalFormat(MICROMETER_DECIMAL_INIT_FORMAT);
		}
		double number = 0.0;
		try
		{
			// Unparsable text is logged and formatted as zero instead of failing.
			number = Double.parseDouble(text);
		} catch (Exception e)
		{
			logger.error(e);
			number = 0.0;
		}
		return df.format(number);
	}

	/**
	 * 格式化数字
	 * 
	 * @param data
	 * @return
	 */
	public static BigDecimal decimalFormat(Object data, String dataFormat)
	{
		if (data == null)
		{
			return null;
		}
		// The value is formatted and then parsed back, so the pattern must produce plain digits
		// that BigDecimal accepts. For example, 2.345 with "#0.00" gives "2.35" and then 2.35, but
		// a grouping pattern producing "1,234" would throw NumberFormatException.
		BigDecimal bd = new BigDecimal(data.toString());
		DecimalFormat decimalFormat = new DecimalFormat(dataFormat);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		return new BigDecimal(decimalFormat.format(bd));
	}

	/**
	 * 四舍五入为整数字符串，无法转换时返回原值
	 *
	 * @param dataObj
	 * @return
	 */
	public static String formatInteger(Object dataObj, String initFormat)
	{
		try
		{
			BigDecimal value = new BigDecimal(dataObj.toString());
			// HALF_UP rounds ties away from zero: "2.5" gives "3" and "-2.5" gives "-3".
			// toPlainString avoids exponent notation such as "1E+3".
			value = value.setScale(0, RoundingMode.HALF_UP);
			return value.toPlainString();
		} catch (Exception e)
		{
			logger.error(e);
			return dataObj.toString();
		}
	}

	public static String getDecimalFormatByScale(int scale, String initFormat)
	{
		if (StringUtil.isEmpty(initFormat))
		{
			initFormat = DECIMAL_INIT_FORMAT;
		}
		StringBuilder format = new StringBuilder(initFormat);
		// Scale 2 with the default base gives "#####0.00". A scale of zero or less returns the
		// base unchanged, with no decimal point.
		for (int i = 0; i < scale; i++)
		{
			if (i == 0)
			{
				format.append('.');
			}
			format.append('0');
		}
		return format.toString();
	}

	/**
	 * 按字段类型将数据转为入库用的字符串格式
	 *
	 * @param dataObj
	 * @return
	 */
	public static String dataToDbTypeFormat(Object dataObj, EntityField fieldType)
	{
		if (dataObj == null)
		{
			return null;
		}
		if (fieldType != null)
		{
			if ("decimal".equalsIgnoreCase(fieldType.getFieldType()))
			{
				try
				{
					// Only grouping commas are removed, so "1,234.50" is stored as "1234.50". The
					// digits are otherwise untouched, and no parse or rounding happens.
					return dataObj.toString().replace(",", "");
				}

				catch (Exception e)
				{
					logger.error(e);
					return dataObj.toString();
				}

			} else if (dataObj instanceof Date && "time".equalsIgnoreCase(fieldType.getFieldType()))
			{
				String format = fieldType.getFormatStr();
				if (StringUtil.isBlank(format))
				{
					format = "yyyy-MM-dd HH:mm:ss";
				}
				return DateUtils.format((Date) dataObj, format);
			} else if (dataObj instanceof Date && "date".equalsIgnoreCase(fieldType.getFieldType()))
			{
				String format = fieldType.getFormatStr();
				if (StringUtil.isBlank(format))
				{
					format = "yyyy-MM-dd";
				}
				return DateUtils.format((Date) dataObj, format);
			} else if ("integer".equalsIgnoreCase(fieldType.getFieldType()))
			{
				return dataObj.toString().replace(",", "");
			}
		}
		return dataObj.toString();
	}

	/**
	 * 批量按字段类型将数据转为入库用的字符串格式
	 *
	 * @param dataMap
	 * @return
	 */
	public static Map<String, String> batchDataToDbTypeFormat(Map<String, String> dataMap, Map<String, EntityField> typeMap)
	{
		if (dataMap == null || typeMap == null)
		{
			return dataMap;
		}
		// Replacing the value for an existing key is not a structural change, so writing through
		// put while iterating entrySet does not throw ConcurrentModificationException. The same
		// map is changed in place and returned. A key with no type entry gets a null field and
		// keeps its string value.
		for (Map.Entry<String, String> entry : dataMap.entrySet())
		{
			String value = dataToDbTypeFormat(entry.getValue(), typeMap.get(entry.getKey()));
			dataMap.put(entry.getKey(), value);
		}
		return dataMap;
	}

	/**
	 * 根据字段类型处理不同类型的数据格式 time-yyyy-MM-dd HH:mm:ss,date-yyyy-MM-dd
	 * 
	 * @param dataObj
	 * @param fieldType
	 * @return
	 */
	public static String dataFormatByFieldType(Object dataObj, EntityField fieldType)
	{
		if (dataObj == null && fieldType == null)
		{
			return null;
		}
		if (fieldType == null || fieldType.getFieldType() == null)
		{
			return dataObj == null ? null : dataObj.toString();
		} else
		{
			// A non-empty default value wins when the data is an empty string or already equals
			// it. The comparison uses equals on the raw objects, so a default of "0" does not
			// match a data value of Integer 0.
			if (dataObj != null && fieldType.getDefaultValue() != null && !fieldType.getDefaultValue().equals("")
					&& ("".equals(dataObj) || fieldType.getDefaultValue().equals(dataObj)))
			{
				return fieldType.getDefaultValue().toString();
			}
			String fieldTypeStr = fieldType.getFieldType().trim();
			// The comparison ignores case, so both "decimal" and "Decimal" enter this branch.
			// Blank, null, or the literal text "null" become zero and format as "0.00" under the
			// default pattern.
			if ("decimal".equalsIgnoreCase(fieldTypeStr))
			{
				if (dataObj == null || StringUtil.isBlank(dataObj.toString()) || "null".equals(dataObj.toString()))
				{
					dataObj = BigDecimal.ZERO;
				}

				try
				{
					BigDecimal bd = new BigDecimal(dataObj.toString());
					String format = fieldType.getFormatStr();
					if (StringUtil.isBlank(format))
					{
						format = DEFAULT_DECIMAL_FORMAT;
					}

					// The lookup, insertion and format call all stay under one lock because
					// DecimalFormat keeps mutable state while formatting.
					synchronized (DECIMAL_FORMAT_CACHE)
					{
					DecimalFormat decimalFormat = DECIMAL_FORMAT_CACHE.get(format);
					if (decimalFormat == null)
					{
						decimalFormat = new DecimalFormat(format);
						decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
						DECIMAL_FORMAT_CACHE.putIfAbsent(format, decimalFormat);
						decimalFormat = DECIMAL_FORMAT_CACHE.get(format);
					}

					return decimalFormat.format(bd);
					}

				} catch (Exception e)
				{
					logger.error(e);
					logger.error(String.format("值：%s与其类型：%s不匹配！", String.valueOf(dataObj), fieldType != null ? String.valueOf(fieldType.getFieldType()) : "null"), e);
					// Data that cannot be parsed as a number yields "0.00" rather than the
					// original text.
					return DEFAULT_DECIMAL_VALUE;
				}
			} else if (dataObj instanceof Date && "time".equalsIgnoreCase(fieldTypeStr))
			{
				String format = fieldType.getFormatStr();
				if (StringUtil.isBlank(format))
				{
					format = "yyyy-MM-dd HH:mm:ss";
				}
				return DateUtils.format((Date) dataObj, format);
			} else if (dataObj instanceof Date && "date".equalsIgnoreCase(fieldTypeStr))
			{
				String format = fieldType.getFormatStr();
				if (StringUtil.isBlank(format))
				{
					format = "yyyy-MM-dd";
				}
				return DateUtils.format((Date) dataObj, format);
			} else if (dataObj instanceof String && "date".equalsIgnoreCase(fieldTypeStr))
			{
				String format = fieldType.getFormatStr();
				if (StringUtil.isBlank(format))
				{
					format = "yyyy-MM-dd";
				}

				// The string is parsed with the field's pattern and printed back with it, which
				// normalizes it. If that fails, it is parsed as yyyy-MM-dd and printed with the
				// field's pattern. If both fail, an empty string is returned. On success, control
				// falls through to the final return with the normalized string.
				try
				{
					dataObj = DateUtils.format(DateUtils.stringToDate(dataObj.toString(), format), format);
				} catch (Exception e)
				{
					try
					{
						dataObj = DateUtils.format(DateUtils.stringToDate(dataObj.toString(), "yyyy-MM-dd"), format);
					} catch (Exception e1)
					{
						logger.error(e1);
						logger.error("{}format illigal! {}", dataObj, e1);
						return "";
					}
				}
			}

			// 防治数据库中数据为null
			else if ("integer".equalsIgnoreCase(fieldTypeStr) || "long".equalsIgnoreCase(fieldTypeStr))
			{
				// Empty integer or long values become "0". Others are rounded HALF_UP to whole
				// numbers, and text that cannot be parsed is returned as is.
				if (dataObj == null || StringUtil.isBlank(dataObj.toString()))
				{
					return "0";
				} else
				{
					return formatInteger(dataObj, DECIMAL_INIT_FORMAT);
				}
			} else if ("string".equalsIgnoreCase(fieldTypeStr) || "text".equalsIgnoreCase(fieldTypeStr))
			{
				// Only null is replaced with an empty string. Any other value falls through to
				// toString at the end.
				if (dataObj == null)
				{
					return "";
				}
			} else if ("basedata".equalsIgnoreCase(fieldTypeStr))
			{
				if (dataObj == null || StringUtil.isBlank(dataObj.toString()))
				{
					return "0";
				}
			} else if ("boolean".equalsIgnoreCase(fieldTypeStr))
			{
				// A non-null default value is returned whatever the data holds. With no default,
				// the data's own text is returned.
				Object defaultValue = fieldType.getDefaultValue();
				if (defaultValue != null)
				{
					return String.valueOf(defaultValue);
				}
			} else if ("Decimal".equals(fieldType.getFieldType()))
			{
				try
				{
					if (dataObj == null || StringUtil.isEmpty(dataObj.toString()))
					{
						dataObj = BigDecimal.ZERO.toString();
					}
					BigDecimal bd = new BigDecimal(dataObj.toString()); // 构造前避免空数据
					DecimalFormat decimalFormat = new DecimalFormat(TemplateUtils.getDecimalFormatByMetadataScale(fieldType, MICROMETER_DECIMAL_INIT_FORMAT, DEFAULT_DECIMAL_FORMAT));
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					return decimalFormat.format(bd);

				} catch (Exception e)
				{
					logger.error(e.getMessage(), e);
					return dataObj == null ? null : dataObj.toString();
				}

			}
			return dataObj == null ? null : dataObj.toString();
			// 默认原值返回
		}
	}

	/**
	 * Both the sign and the digits are optional, so "", "+" and "-" match, while "12.0" and " 12"
	 * do not.
	 */
	public static final Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

	public static boolean isInteger(Object o)
	{
		if (o == null)
		{
			return false;
		}
		// The check uses the toString form of the object, so Long 5 matches but Double 5.0 prints
		// as "5.0" and does not.
		return pattern.matcher(o.toString()).matches();
	}

}
