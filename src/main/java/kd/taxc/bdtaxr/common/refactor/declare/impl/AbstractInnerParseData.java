/*
 * Checks rows parsed from a declaration sheet and reports each problem as a KDBizException built
 * from ResManager strings. Callers fill names with row keys that carry a zero-based index after
 * '#', each mapped to that row's first-column value. isIncrease adds out-of-order item numbers to
 * orderNumbers. checkRow(sheetName) then rejects, in this order, empty first columns, wrong
 * ordering and repeated values. The other checkRow overload looks up each dynamic-row item name
 * through QueryServiceHelper, with a filter chosen from the declaration number and the item-number
 * prefix, and then rejects names filled in more than once. Nothing here clears orderNumbers, so
 * mismatches from every earlier isIncrease call stay and are reported together.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public abstract class AbstractInnerParseData {

	/**
	 * Each entry pairs a row key with its cells as key/value pairs, the same shape that isDynRows
	 * and RecordRow take; the list is stored as passed in.
	 */
	public List<Entry<String, List<Entry<String, String>>>> sortRows;

	/**
	 * Item-number prefixes of dynamic rows; isDynRows tests a row's first cell against a list of
	 * this kind.
	 */
	public List<String> dynEmptyRows = new ArrayList<>(16);

	/**
	 * Maps a row key to the row's first-column value, keeping insertion order; checkRow(sheetName)
	 * reports empty values by row number and rejects values that repeat.
	 */
	public LinkedHashMap<String, String> names = new LinkedHashMap<>(32);

	public Boolean record = Boolean.FALSE;

	//顺序错误的行项目（只显示含数字）
	public List<String> orderNumbers = new ArrayList<>();

	//校验序号含数字的正则
	public static String regex = "(\\d+(\\.\\d+)?)";

	public AbstractInnerParseData(List<Entry<String, List<Entry<String, String>>>> sortRows) {
		this.sortRows = sortRows;
	}

	/**
	 * 取动态行
	 *
	 * @return the dynEmptyRows
	 */
	public List<String> getDynEmptyRows() {
		return this.dynEmptyRows;
	}

	/**
	 * 取申报事项
	 *
	 * @return the names
	 */
	public LinkedHashMap<String, String> getNames() {
		return this.names;
	}

	public void setNames(LinkedHashMap<String, String> names) {
		this.names = names;
	}

	/**
	 * 取顺序不对的行项目
	 *
	 * @return
	 */
	public List<String> getOrderNumbers() {
		return orderNumbers;
	}

	/**
	 * 行项目的序号如果递增返回一个空的数组，如果不递增，返回一个记录错误的数组
	 *
	 * @param elements
	 * @return
	 */
	public List<String> isIncrease(List<String> elements) {
		// String.matches needs the whole string to match, so only forms like "29" or "29.1" pass;
		// "29.1.1" or text is dropped and never checked.
		List<String> inputSort = elements.stream()
				.filter(s -> s.matches(regex))//过滤一下只含数字的行项目
				.collect(Collectors.toList());
		//按照递增排序以lambda排序方式
		Map<String, List<String>> groupByMaps = inputSort.stream().collect(Collectors.groupingBy(s -> s.split("\\.")[0]));
		// Groups are ordered by their integer part as a BigDecimal, so "10" comes after "9"
		// instead of after "1" as in text order.
		LinkedHashMap<Entry<String, List<String>>, Entry<String, List<String>>> sortByKey = groupByMaps.entrySet().stream().sorted(Comparator.comparing(s -> new BigDecimal(s.getKey()))).collect(Collectors.toMap(t -> t, t1 -> t1, (oldVal, newVal) -> oldVal, LinkedHashMap::new));
		//组内按小数部分递增排序
		sortByKey.entrySet().forEach(s -> s.setValue(sortByValue(s.getValue())));
		// Flattening the sorted groups gives the expected order, e.g. input 1, 2.2, 2.1, 3 becomes
		// 1, 2.1, 2.2, 3.
		List<String> standardSort = sortByKey.entrySet().stream().flatMap(s -> s.getValue().getValue().stream()).collect(Collectors.toList());
		// Positions are compared one to one, so both sides of a swap are reported: in the example
		// above "2.2" and "2.1" are both added.
		for (int i = 0; i < standardSort.size(); i++) {
			String standard = standardSort.get(i);
			String input = inputSort.get(i);
			if (standard.compareTo(input) != 0) {
				// replace removes every ".0" substring, so "3.0" is reported as "3".
				orderNumbers.add(input.replace(".0", ""));
			}
		}
		// Returns the shared field, which still holds entries from earlier calls.
		return orderNumbers;
	}

	/**
	 * Sorts one group's numbers in place by getFormatBigDecimal and returns the same entry; a
	 * group with one number is left unchanged.
	 */
	private Entry<String, List<String>> sortByValue(Entry<String, List<String>> value) {
		if (value.getValue().size() == 1) {
			return value;
		}
		List<String> collect = value.getValue().stream().sorted(Comparator.comparing(s -> getFormatBigDecimal(s))).collect(Collectors.toList());
		value.setValue(collect);
		return value;

	}

	/**
	 * 默认不判断空行
	 * @return false
	 */
	public boolean isEmptyRow(Map.Entry<String, List<Map.Entry<String, String>>> row) {
		// Every row counts as non-empty here; the row argument is not read.
		return false;
	}

	/**
	 * Turns the decimal part into a whole number by scaling by ten per decimal digit. Within a
	 * group "2.3" becomes 23.0 and "2.15" becomes 215.00, so 2.3 sorts before 2.15, and a bare "2"
	 * (value 2) comes before all of its decimals.
	 */
	private BigDecimal getFormatBigDecimal(String text) {
		int i = text.indexOf('.');
		if (i == -1) {
			return new BigDecimal(text);
		}
		// Number of digits after the dot, i.e. the number of times to multiply by ten.
		int length = text.substring(i).length() - 1;
		BigDecimal temp = BigDecimal.ONE;
		for (int j = 0; j < length; j++) {
			temp = temp.multiply(BigDecimal.TEN);
		}
		return new BigDecimal(text).multiply(temp);

	}

	/**
	 * Compares dot-separated numbers segment by segment, so "29.1.2" sorts before "29.1.10".
	 */
	private static int compareItemNumbers(String a, String b) {
		// Every segment must parse as a BigDecimal or a NumberFormatException is thrown; when one
		// number is a prefix of the other, the shorter sorts first, so "29.1" precedes "29.1.2".
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			int c = new BigDecimal(x[i]).compareTo(new BigDecimal(y[i]));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(x.length, y.length);
	}

	public boolean isDynRows(Entry<String, List<Entry<String, String>>> sortRow, List<String> dynEmptyRows) {
		// Only the first cell's value is tested, and get(0) throws for a row without cells; as a
		// prefix test, "29.1" also matches "29.10".
		String value = sortRow.getValue().get(0).getValue();
		return dynEmptyRows.stream().anyMatch(s -> value.startsWith(s));
	}

	/**
	 * 序号前缀在动态行数里面，并且动态行也要是有填写的记录
	 *
	 * @param sortRow
	 * @param entry
	 * @param key
	 * @param index
	 */
	public void RecordRow(Map<String, String> map, Entry<String, List<Entry<String, String>>> sortRow, Entry<String, String> entry, String key, int index) {
		// key is tried both as a plain prefix and as a regular expression over the whole value; an
		// empty cell at index writes nothing, and a later match for the same value replaces the
		// earlier name.
		if (entry.getValue().startsWith(key) || entry.getValue().matches(key)) {
			Entry<String, String> itemName = sortRow.getValue().get(index);
			if (StringUtil.isNotEmpty(itemName.getValue())) {
				map.put(entry.getValue(), itemName.getValue());
			}
		}
	}

	/**
	 * 根据key获取动态行的实际行号
	 *
	 * @param key
	 * @return
	 */
	public String getActualRow(String key) {
		// Reads the second '#'-separated part as a zero-based index and adds one, e.g. "row#3"
		// gives "4"; a key without '#' throws ArrayIndexOutOfBoundsException.
		return String.valueOf(Integer.parseInt(key.split("#")[1]) + 1);
	}

	public void checkRow(String sheetName) {
		//sheet页：“3、自行申报股权转让”第“4”行项目第一列不能为空。
		List<String> emptyRows = names.entrySet().stream()
				.filter(s -> StringUtil.isEmpty(s.getValue()))
				.map(s -> getActualRow(s.getKey()))
				.sorted(Comparator.comparing(Integer::parseInt))
				.collect(Collectors.toList());
		// Row numbers were sorted as integers, so "10" follows "9", and are joined with commas
		// into the message.
		if (!CollectionUtils.isEmpty(emptyRows)) {
			throw new KDBizException(String.format(ResManager.loadKDString("sheet页：“%1$s”第“%2$s”行项目第一列不能为空。", "AbstractInnerParseData_1", "taxc-bdtaxr-common", new Object[0]), sheetName, emptyRows.stream().collect(Collectors.joining(","))));
		}
		// Ordering errors come only from earlier isIncrease calls; this method just reports them.
		if (!CollectionUtils.isEmpty(orderNumbers)) {
			throw new KDBizException(String.format(ResManager.loadKDString("sheet页：%1$s第一列项目序号：【%2$s】顺序有误，请重新检查。", "AbstractInnerParseData_2", "taxc-bdtaxr-common", new Object[0]), sheetName, orderNumbers.stream().collect(Collectors.joining(","))));
		}
		// Counting runs only after the empty check, so every counted value is non-empty, as
		// the numeric sort below needs; duplicated values must also be dot-separated numbers.
		Map<String, AtomicInteger> counter = new HashMap<>(16);
		// Counts how often each first-column value occurs; a value seen twice reaches 2 and is
		// kept by the filter below.
		names.entrySet().stream().forEach(s -> counter.computeIfAbsent(s.getValue(), k -> new AtomicInteger()).getAndIncrement());
		// HashMap iteration has no order, so repeats are sorted by compareItemNumbers to give the
		// message a fixed order.
		List<Entry<String, AtomicInteger>> repeats = counter.entrySet().stream().filter(s -> s.getValue().intValue() > 1).sorted((c1, c2) -> compareItemNumbers(c1.getKey(), c2.getKey())).collect(Collectors.toList());
		//说明有重复,序号排序
		if (!CollectionUtils.isEmpty(repeats)) {
			// Repeated numbers are joined with a full-width comma.
			String name = repeats.stream().map(s -> s.getKey()).collect(Collectors.joining("，"));
			throw new KDBizException(String.format(ResManager.loadKDString("sheet页：%1$s，动态行序号【%2$s】重复。", "AbstractInnerParseData_3", "taxc-bdtaxr-common", new Object[0]), sheetName, name));
		}

	}

	/**
	 * Each key of items is passed as the type that picks the filter in appendQfiler, and its map
	 * pairs row keys with item names; groups with an empty map are skipped.
	 */
	public void checkRow(String number, Map<String, Map<String, String>> items, String startDate, String endDate, String entityName, String sheetName, String templateType) {
		//item格式为： "一、境内股权谈转  - (一)一般股权转让 ":   {"29.1.1.1":"公开发行和转让市场取得的股票","29.1.1.2":"非公开发行和转让市场取得的股票"}
		Map<String, String> errorMaps = new HashMap<>(32);
		//校验申报事项名称是否存在
		BiFunction<Map<String, String>, String, Map<String, String>> biFunction = (dynItems, type) -> dynItems.entrySet().stream().filter(s -> !existsItem(number, entityName, s.getValue(), type, startDate, endDate, templateType)).collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
		items.forEach((key, value) -> {
			if (!value.isEmpty()) {
				errorMaps.putAll(biFunction.apply(value, key));
			}
		});
		if (!errorMaps.isEmpty()) {
			//sheet页：“填报说明”第【8】行申报事项名称有误。
			String msg = String.format(ResManager.loadKDString("sheet页：%1$s第【%2$s】申报事项名称有误。", "AbstractInnerParseData_4", "taxc-bdtaxr-common", new Object[0]), sheetName, errorMaps.entrySet().stream().map(s -> s.getKey()).sorted().collect(Collectors.joining("，")));
			throw new KDBizException(msg);
		}
		//校验动态行重复
		List<String> collect = items.entrySet().stream().flatMap(s -> s.getValue().values().stream()).collect(Collectors.toList());
		Map<String, List<String>> groupBy = collect.stream().collect(Collectors.groupingBy(s -> s));
		String largeOneMsg = groupBy.entrySet().stream().filter(s -> s.getValue().size() > 1).map(s -> s.getKey()).collect(Collectors.joining(","));
		if (StringUtil.isNotBlank(largeOneMsg)) {
			throw new KDBizException(String.format(ResManager.loadKDString("sheet页:“%1$s”动态行数据“%2$s”填报重复。", "AbstractInnerParseData_5", "taxc-bdtaxr-common", new Object[0]), sheetName, largeOneMsg));
		}

	}

	/**
	 * A record matches when it has this name, is enabled, belongs to templateType and passes the
	 * type filter, and when its validity covers the whole period: start on or before startDate,
	 * and end on or after endDate or empty.
	 */
	private Boolean existsItem(String number, String entityName, String name, String type, String startDate, String endDate, String templateType) {
		QFilter qFilter = appendQfiler(number, type);
		QFilter nameFilter = new QFilter("name", "=", name);
		QFilter q1 = new QFilter("start", "<=", DateUtils.stringToDate(startDate)).and("end", ">=", DateUtils.stringToDate(endDate));
		QFilter q2 = new QFilter("start", "<=", DateUtils.stringToDate(startDate)).and("end", "is null", null);
		QFilter q3 = new QFilter("enable", "=", "1");
		QFilter q4 = new QFilter("template", "=", templateType);
		QFilter dateFilter = q1.or(q2);
		QFilter[] filter = {nameFilter,
				dateFilter,
				q3,
				q4,
				qFilter};
		// Answers only whether at least one matching record exists in entityName.
		return QueryServiceHelper.exists(entityName, filter);
	}

	/**
	 * Declaration numbers starting with "CITQR2025" use one set of item-number prefixes and all
	 * others another set; the same filter can sit under different prefixes, e.g. the
	 * JJSR/MSSR/JJKC filter is chosen for "22." in the first set and "7." in the second. Prefixes
	 * are tried top to bottom and the first match wins; "9.1" also matches "9.10". When no prefix
	 * matches, null is returned.
	 */
	private QFilter appendQfiler(String number, String type) {
		QFilter q1 = null;
		if (number.startsWith("CITQR2025")) {
			if (type.startsWith("22.")) {
				q1 = new QFilter("longnumber", "like", "%YJ-JJSR2021%").or(new QFilter("longnumber", "like", "%YJ-MSSR2021%"))
						.or(new QFilter("longnumber", "like", "%YJ-JJKC2021%"));
			} else if (type.startsWith("23.")) {
				q1 = new QFilter("longnumber", "like", "YJ-SDJM2021").or(new QFilter("longnumber", "like", "YJ-SDJM2021.%"));
			} else if (type.startsWith("28.")) {
				q1 = new QFilter("longnumber", "like", "YJ-JMSE2021").or(new QFilter("longnumber", "like", "YJ-JMSE2021.%"))
						.and(new QFilter("number", "not in", new String[]{"JMSE00306A", "JMSE00307A", "JMSE00604"}));
			} else if (type.startsWith("29.")) {
				q1 = new QFilter("number", "=", "YJ-DMSE2025").or(q1 = new QFilter("parent", "=", 2284250459843633152L));
			} else if (type.startsWith("1.")) {
				q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.10%"));
			} else if (type.startsWith("2.")) {
				q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.20%"))
						.and(new QFilter("number", "!=", "JSZJ1020"));
			} else if (type.startsWith("31.")) {
				// This filter carries its own template condition in addition to the templateType
				// condition that existsItem always adds.
				q1 = new QFilter("number", "like", "%JMSE%").and(new QFilter("template", "=", "qysdsnb"));
			} else if (type.startsWith("9.1")) {
				q1 = new QFilter("number", "in", new String[]{"14", "19"}).or(new QFilter("parent", "=", 1132563798482343936L));
			}
		} else {
			if (type.startsWith("7.")) {
				q1 = new QFilter("longnumber", "like", "%YJ-JJSR2021%").or(new QFilter("longnumber", "like", "%YJ-MSSR2021%"))
						.or(new QFilter("longnumber", "like", "%YJ-JJKC2021%"));
			} else if (type.startsWith("8.")) {
				q1 = new QFilter("longnumber", "like", "YJ-SDJM2021").or(new QFilter("longnumber", "like", "YJ-SDJM2021.%"));
			} else if (type.startsWith("13.")) {
				q1 = new QFilter("longnumber", "like", "YJ-JMSE2021").or(new QFilter("longnumber", "like", "YJ-JMSE2021.%"))
						.and(new QFilter("number", "not in", new String[]{"JMSE00306A", "JMSE00307A", "JMSE00604"}));
			} else if (type.startsWith("1.")) {
				q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.10%"));
			} else if (type.startsWith("2.")) {
				q1 = new QFilter("longnumber", "=", "acce").or(new QFilter("longnumber", "like", "%acce.20%"))
						.and(new QFilter("number", "!=", "JSZJ1020"));
			} else if (type.startsWith("28.")) {
				// Matches the record with this id together with records whose parent is that id.
				q1 = new QFilter("parent", "=", 2155043629771673600L).or(new QFilter("id", "=", 2155043629771673600L));
			} else if (type.startsWith("29.")) {
				q1 = new QFilter("parent", "=", 2155047474111336448L).or(new QFilter("id", "=", 2155047474111336448L));
			} else if (type.startsWith("31.")) {
				q1 = new QFilter("number", "like", "%JMSE%").and(new QFilter("template", "=", "qysdsnb"));
			} else if (type.startsWith("22.")) {
				q1 = new QFilter("number", "like", "%MSSR%").or(new QFilter("number", "like", "%JJSR%")).or(new QFilter("number", "like", "%JJKC%"))
						.and(new QFilter("template", "=", "qysdsnb"));
			} else if (type.startsWith("9.1")) {
				q1 = new QFilter("number", "in", new String[]{"14", "19"}).or(new QFilter("parent", "=", 1132563798482343936L));
			}
		}
		return q1;
	}

}
