/*
 * Converts a string to the Java type a DynamicObject property expects and stores it under the
 * given key. setValue and setValueFast first look at the value already held: a Date goes through
 * setDate, numeric types are parsed, and anything else is stored as the raw string. When the
 * current value is null, the property type declared in the entity metadata decides instead, and
 * only Date-typed properties are parsed. That parsing uses the caller's Format or a chain of regex
 * and formatter checks, and it can end in storing null.
 */
package kd.taxc.bdtaxr.common.db;

import java.math.BigDecimal;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.constant.DateUtilsEnum;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class SetValueUtils {

	private static Log logger = LogFactory.getLog(SetValueUtils.class);
	/**
	 * Date-only shape with a four-digit year and a one- or two-digit month and day; matches()
	 * needs the whole text to fit, so any trailing time text fails it.
	 */
	private static final String regex = "\\d{4}-\\d{1,2}-\\d{1,2}";
	private static final String regex_with_time = "\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}";

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter DATETIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DATETIME_FORMAT_SPECIAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S");

	public SetValueUtils() {
	}

	public static void setValue(String key, String value, DynamicObject dyo) {
		setValue(key, value, dyo, null);
	}

	public static void setValue(String key, String value, DynamicObject dyo, Format format) {
		// When the entity has no such property the method returns with no change, so unknown keys
		// are skipped.
		if (!dyo.containsProperty(key)) {
			return;
		}
		Object obj = dyo.get(key);
		if (null != obj) {
			if (obj instanceof Date) {
				setDate(key, value, dyo, format);
			} else if (obj instanceof Integer) {
				// Accepts an optional minus sign, digits, and an optional dot followed by digits.
				// Example: "12.0" splits into "12" and "0", and the zero fraction stores 12.
				// "12.5" has a non-zero fraction, so it reaches Integer.parseInt("12.5"), which
				// throws NumberFormatException. Text that fails the pattern, such as "abc" or an
				// empty string, stores 0.
				if (value.matches("^-?\\d+(\\.\\d+)?$")) {
					String[] split = value.split("\\.");
					if (split.length == 2 && Integer.parseInt(split[1]) == 0) {
						dyo.set(key, Integer.parseInt(split[0]));
					} else {
						dyo.set(key, Integer.parseInt(value));
					}
				} else {
					dyo.set(key, 0);
				}
			} else if (obj instanceof BigDecimal) {
				dyo.set(key, BigDecimalUtil.toBigDecimal(value));
			} else if (obj instanceof Double) {
				dyo.set(key, Double.parseDouble(value));
			} else if (obj instanceof Long) {
				dyo.set(key, Long.parseLong(value));
			} else if (obj instanceof Float) {
				dyo.set(key, Float.parseFloat(value));
			} else {
				dyo.set(key, value);
			}
		} else {
			// There is no current value to inspect, so the declared property type chooses the
			// branch. The numeric, DynamicObject and remaining branches store the string
			// unchanged.
			IDataEntityProperty data = (IDataEntityProperty) dyo.getDataEntityType().getProperties().get(key);
			Class<?> cls = data.getPropertyType();
			if (cls.isAssignableFrom(String.class)) {
				dyo.set(key, value);
			} else if (cls.isAssignableFrom(BigDecimal.class) || cls.isAssignableFrom(Double.class)
					|| cls.isAssignableFrom(Long.class)) {
				dyo.set(key, value);
			} else if (cls.isAssignableFrom(Date.class)) {
				// An empty value leaves the property untouched, so it stays null.
				if (StringUtils.isNotEmpty(value)) {
					if (format != null) {
						try {
							dyo.set(key, format.parseObject(value));
						} catch (ParseException e) {
							logger.error(e);
							if (isMatch(value)) {
								dyo.set(key, DateUtils.stringToDate(value));
							} else {
								try {
									dyo.set(key, DateUtils.stringToDate(value, DateUtilsEnum.YYYYMMDD_CHINESE.getName()));
								} catch (Exception ee) {
									logger.error(ee);
									dyo.set(key, null);
								}
							}
						}
					} else {
						// The localized year and month markers become dashes and the day marker is
						// dropped. Marker-separated text therefore turns into the dash form that
						// regex or regex_with_time can match.
						value = value.replace(ResManager.loadKDString("年","SetValueUtils_0", "taxc-bdtaxr-common", new Object[0]), "-")
								.replace(ResManager.loadKDString("月","SetValueUtils_1", "taxc-bdtaxr-common", new Object[0]), "-")
								.replace(ResManager.loadKDString("日","SetValueUtils_2", "taxc-bdtaxr-common", new Object[0]), "");
						if (value.matches(regex)) {
							dyo.set(key, DateUtils.stringToDate(value));
						} else if (value.matches(regex_with_time)) {
							dyo.set(key, DateUtils.stringToDate(value,"yyyy-MM-dd HH:mm:ss"));
						} else {
							// Reached only when neither regex fits the whole text, for example a
							// time followed by a one-digit fraction. An empty pattern means no
							// formatter accepted the text, and null is stored.
							String formatter = getDateFormat(value);
							if(StringUtil.isNotBlank(formatter)){
								dyo.set(key, DateUtils.stringToDate(value,formatter));
							}else{
								dyo.set(key, null);
							}
						}
					}
				}
			} else if (cls.isAssignableFrom(DynamicObject.class)) {
				dyo.set(key, value);
			} else {
				dyo.set(key, value);
			}
		}
	}

	/**
	 * 与 setValue 相同，但不检查属性是否存在
	 */
	public static void setValueFast(String key, String value, DynamicObject dyo) {
		setValueFast(key, value, dyo, null);
	}

	public static void setValueFast(String key, String value, DynamicObject dyo, Format format) {
		Object obj = dyo.get(key);
		if (null != obj) {
			if (obj instanceof Date) {
				setDate(key, value, dyo, format);
			} else if (obj instanceof Integer) {
				// Unlike setValue, this branch parses the text directly. "12.0" or non-numeric
				// text therefore throws NumberFormatException instead of being normalized or
				// replaced by 0.
				dyo.set(key, Integer.parseInt(value));
			} else if (obj instanceof BigDecimal) {
				dyo.set(key, BigDecimalUtil.toBigDecimalFast(value));
			} else if (obj instanceof Double) {
				dyo.set(key, Double.parseDouble(value));
			} else if (obj instanceof Long) {
				dyo.set(key, Long.parseLong(value));
			} else if (obj instanceof Float) {
				dyo.set(key, Float.parseFloat(value));
			} else {
				dyo.set(key, value);
			}
		} else {
			IDataEntityProperty data = (IDataEntityProperty) dyo.getDataEntityType().getProperties().get(key);
			Class<?> cls = data.getPropertyType();
			if (cls.isAssignableFrom(String.class)) {
				dyo.set(key, value);
			} else if (cls.isAssignableFrom(BigDecimal.class) || cls.isAssignableFrom(Double.class)
					|| cls.isAssignableFrom(Long.class)) {
				dyo.set(key, value);
			} else if (cls.isAssignableFrom(Date.class)) {
				if (StringUtils.isNotEmpty(value)) {
					if (format != null) {
						try {
							dyo.set(key, format.parseObject(value));
						} catch (ParseException e) {
							logger.error(e);
							if (isMatch(value)) {
								dyo.set(key, DateUtils.stringToDate(value));
							} else {
								try {
									dyo.set(key, DateUtils.stringToDate(value,DateUtilsEnum.YYYYMMDD_CHINESE.getName()));
								} catch (Exception ee) {
									logger.error(ee);
									dyo.set(key, null);
								}
							}
						}
					} else {
						value = value.replace(ResManager.loadKDString("年","SetValueUtils_0", "taxc-bdtaxr-common", new Object[0]), "-")
								.replace(ResManager.loadKDString("月","SetValueUtils_1", "taxc-bdtaxr-common", new Object[0]), "-")
								.replace(ResManager.loadKDString("日","SetValueUtils_2", "taxc-bdtaxr-common", new Object[0]), "");
						if (value.matches(regex)) {
							dyo.set(key, DateUtils.stringToDate(value));
						} else if (value.matches(regex_with_time)) {
							dyo.set(key, DateUtils.stringToDate(value,"yyyy-MM-dd HH:mm:ss"));
						} else {
							String formatter = getDateFormat(value);
							if(StringUtil.isNotBlank(formatter)){
								dyo.set(key, DateUtils.stringToDate(value,formatter));
							}else{
								dyo.set(key, null);
							}
						}
					}
				}
			} else if (cls.isAssignableFrom(DynamicObject.class)) {
				dyo.set(key, value);
			} else {
				dyo.set(key, value);
			}
		}
	}

	/**
	 * Tries the date, date-time and one-digit-fraction formatters in turn and returns the pattern
	 * to pass to DateUtils.stringToDate. Each DateTimeParseException is caught and moves on to the
	 * next formatter, and an empty string means none of them accepted the text.
	 */
	private static String  getDateFormat(String date) {
		String format = "";
		try {
			LocalDate.parse(date, DATE_FORMAT);
			return "yyyy-MM-dd";
		} catch (DateTimeParseException e) {
			try {
				LocalDateTime.parse(date, DATETIME_FORMAT);
				return "yyyy-MM-dd HH:mm:ss";
			} catch (DateTimeParseException e1) {
				try {
					LocalDateTime.parse(date, DATETIME_FORMAT_SPECIAL);
					return "yyyy-MM-dd HH:mm:ss";
				} catch (DateTimeParseException e2) {
					return format;
				}
			}
		}
	}

	/**
	 * Used only when the property already holds a Date. An empty value clears it to null. Unlike
	 * the null-value branches, text the caller's Format cannot parse ends in a RuntimeException
	 * rather than null.
	 */
	private static void setDate(String key, String value, DynamicObject dyo, Format format) {
		if (EmptyCheckUtils.isEmpty(value)) {
			dyo.set(key, null);
			return;
		}
		if (format != null) {
			try {
				dyo.set(key, format.parseObject(value));
			} catch (ParseException e) {
				// A SimpleDateFormat gets one more try through DateUtils.stringToDate2, and if
				// that also fails the error message includes its pattern via toPattern. Any other
				// Format type goes straight to the generic date-format error.
				if (format instanceof SimpleDateFormat) {
					try {
						dyo.set(key, DateUtils.stringToDate2(value));
						return;
					} catch (Exception t) {
						logger.error("setValue()。key:" + key + ",value:" + value);
						throw new RuntimeException(String.format(ResManager.loadKDString("日期格式错误，正确格式为：%s。","SetValueUtils_3", "taxc-bdtaxr-common", new Object[0]),
								((SimpleDateFormat) format).toPattern()), t);
					}
				}
				logger.error("setValue()。key:" + key + ",value:" + value);
				throw new RuntimeException(ResManager.loadKDString("日期格式错误","SetValueUtils_4", "taxc-bdtaxr-common", new Object[0]), e);
			}
		} else {
			// No Format was given and there is no try block, so anything DateUtils.stringToDate
			// throws on bad text propagates to the caller.
			dyo.set(key, DateUtils.stringToDate(value));
		}
	}

	private static boolean isMatch(String value) {
		return value.matches(regex);
	}

}
