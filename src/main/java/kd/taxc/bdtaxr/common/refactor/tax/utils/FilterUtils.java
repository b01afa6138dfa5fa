/*
 * Turns a JSON list of field conditions into a single QFilter, and also into a readable
 * description and a map of query parameters. Each condition first becomes a QFilter. Without user
 * parameters that filter holds the condition's typed literal value; with user parameters it holds
 * a placeholder named from the field number plus the condition's position. buildFilterByFilterVo
 * then folds the filters on a stack that holds "(" markers and filter/logic pairs, collapsing a
 * bracket group whenever a right bracket appears, and the private buildFilter joins what remains.
 * getFilterParams walks the same JSON with the same position counting, so its keys match those
 * placeholders.
 */
package kd.taxc.bdtaxr.common.refactor.tax.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.refactor.rule.rulecal.filter.FilterAssistDto;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.BillTaxFilterVo;

/**
 * @Description 筛选条件转换过滤
 */
public class FilterUtils {

    /**
     * 获取qFilter的key
     */
    public static String[] getQFilterKey(QFilter[] qFilter) {
        // The keys keep the input order, one per filter, so a property that appears twice is
        // listed twice; an empty array gives an empty array.
        String[] key = new String[qFilter.length];
        for (int i = 0; i < qFilter.length; i++) {
            key[i] = qFilter[i].getProperty();
        }
        return key;
    }

    /**
     * With isUserParams true, the result compares fields against placeholders, whose values come
     * from getFilterParams run on the same JSON; with false, the parsed values go straight into
     * the filters.
     */
    public static QFilter buildFilter(String conditionjson, boolean isUserParams) {
        List<BillTaxFilterVo> dtos = JsonUtil.fromJsonList(conditionjson, BillTaxFilterVo.class);
        return buildFilterByFilterVo(dtos, isUserParams);
    }

    public static String getFilterDesc(String conditionjson) {
        List<BillTaxFilterVo> dtos = JsonUtil.fromJsonList(conditionjson, BillTaxFilterVo.class);
        // Each condition's Chinese text is followed by one space, and the trimmed text then has a
        // trailing and/or connector removed.
        StringBuilder sb = new StringBuilder();
        for (BillTaxFilterVo dto : dtos) {
            sb.append(dto.toCnString()).append(' ');
        }
        String desc = sb.toString().trim();
        if (desc.endsWith(getAndCn()) || desc.endsWith(getOrCn())) {
            // Cuts two characters, the length of both default connector texts below; for example
            // "X 并且" becomes "X " with the inner space kept.
            desc = desc.substring(0, desc.length() - 2);
        }
        return desc;
    }
    
    /**
     * 设置 QFilter 及其参数
     */
    public static QFilter buildFilterByFilterVo(List<BillTaxFilterVo> billTaxFilterVo, boolean isUserParams) {
        // A null or empty list gives null, so callers must handle the case of having no filter at
        // all.
        if (ObjectUtils.isEmpty(billTaxFilterVo)) {
            return null;
        }

        // The stack holds two kinds of entries: the string "(" for each open bracket, and
        // FilterAssistDto pairs of a filter with the logic that links it to the next condition.
        final Deque<Object> filterStack = new LinkedList<>();

        // The position counter advances for every condition, even ones dropped below, which keeps
        // placeholder names in step with getFilterParams.
        int number = 0;
        for (BillTaxFilterVo dto : billTaxFilterVo) {
        	// getFilterString runs even when its result is replaced on the next line, so every
        	// condition needs at least one value, because getValue().get(0) is read there.
        	QFilter filter = getFilterString(dto, number++);
            if (!isUserParams) {
            	filter = getFilter(dto);
            }
            // A condition whose operator yields no filter (for instance "like" with user
            // parameters) is dropped before its brackets are read, so its brackets are lost with
            // it.
            if (null == filter) {
                continue;
            }
            String leftBracket = dto.getLeftBracket();
            if (!StringUtil.isEmpty(leftBracket)) {
                // Brackets are counted by string length: "((" pushes two markers.
                int count = leftBracket.length();
                while (count-- > 0) {
                    filterStack.push("(");
                }
            }
            filterStack.push(new FilterAssistDto(filter, (dto.getLogic())));
            String rightBracket = dto.getRightBracket();
            if (!StringUtil.isEmpty(rightBracket)) {
                // Each right-bracket character closes one group: pairs are popped down to a "("
                // marker, merged into the first pair, and that pair is pushed back.
                int count = rightBracket.length();
                List<FilterAssistDto> filterAssistDtos = new LinkedList<>();
                // Example: A has "(" and logic "0", B has ")" and logic "1", then C follows. On B
                // the stack is "(", A, B. B and A are popped into [A, B], the marker is removed,
                // A.and(B) is applied, A takes B's logic "1" and goes back on the stack.
                // buildFilter later joins C by or, giving (A and B) or C.
                while (count > 0 && !filterStack.isEmpty()) {
                    if (filterStack.peek() instanceof FilterAssistDto) {
                        // Inserting at the front restores the group's left-to-right order.
                        filterAssistDtos.add(0, (FilterAssistDto) filterStack.pop());
                        continue;
                    }
                    filterStack.pop();
                    for (int i = 0; i + 1 < filterAssistDtos.size(); i++) {
                        FilterAssistDto head = filterAssistDtos.get(i);
                        FilterAssistDto follow = filterAssistDtos.get(i + 1);
                        // Logic "0" joins with and; any other value, null included, joins with or.
                        // Each condition is joined onto the first, left to right, and the result
                        // is read from the first.
                        if ("0".equals(head.getLogic())) {
                            filterAssistDtos.get(0).getqFilter().and(follow.getqFilter());
                        } else {
                            filterAssistDtos.get(0).getqFilter().or(follow.getqFilter());
                        }
                    }
                    // 保留逻辑运算符
                    filterAssistDtos.get(0).setLogic(filterAssistDtos.get(filterAssistDtos.size() - 1).getLogic());
                    // Pushing the merged pair back lets an outer right bracket treat the whole
                    // group as one condition.
                    filterStack.push(filterAssistDtos.get(0));
                    count--;
                    // Emptying the list after each merge means only pairs left unmatched reach the
                    // push loop below.
                    for (Iterator<FilterAssistDto> it = filterAssistDtos.iterator(); it.hasNext();) {
                        it.next();
                        it.remove();
                    }
                }
                // The list still has items only when the stack ran out before a "(" was found; the
                // pairs go back in their original order.
                for (FilterAssistDto filterAssistDto : filterAssistDtos) {
                    filterStack.push(filterAssistDto);
                }
            }
        }
        return buildFilter(filterStack);
    }

    /**
     * Pops every entry, discards leftover "(" markers, restores the original order and joins the
     * pairs left to right as the bracket merge does. It returns null when no pair remains.
     */
    private static QFilter buildFilter(Deque<Object> filterDeque) {
        List<FilterAssistDto> filterAssistDtos = new LinkedList<>();
        while (!filterDeque.isEmpty()) {
            Object obj = filterDeque.pop();
            if (obj instanceof FilterAssistDto) {
                filterAssistDtos.add(0, (FilterAssistDto) obj);
            }
        }
        for (int i = 0; i + 1 < filterAssistDtos.size(); i++) {
            FilterAssistDto head = filterAssistDtos.get(i);
            FilterAssistDto follow = filterAssistDtos.get(i + 1);
            if ("0".equals(head.getLogic())) {
                filterAssistDtos.get(0).getqFilter().and(follow.getqFilter());
            } else {
                filterAssistDtos.get(0).getqFilter().or(follow.getqFilter());
            }
        }
        return filterAssistDtos.size() == 0 ? null : filterAssistDtos.get(0).getqFilter();
    }

    /**
     * Builds the placeholder filter. Only the six comparison operators produce one, with
     * fieldNumber+number as the value and the flag true; for example, field "amount" at position 2
     * gives "amount2". Every other operator returns null.
     */
    private static QFilter getFilterString(BillTaxFilterVo dto, int number) {
        QFilter temp = null;
        String fieldNumber = dto.getFieldNumber();
        dto.getFieldType();
        String compareType = dto.getConditonNumber();
        String value = dto.getValue().get(0);
        switch (compareType) {
            case "=":
            case "!=":
            case "<":
            case "<=":
            case ">":
            case ">=":
                temp = new QFilter(fieldNumber, compareType, fieldNumber + String.valueOf(number), true);
                break;
            default:
                break;
        }
        return temp;
    }

    /**
     * 获取 QFilter 的参数
     */
    public static Map<String, Object> getFilterParams(String conditionjson) {
        // Operators outside the supported set get no parameter. For "in" and "not in" only the first
        // value becomes a parameter.
        Map<String, Object> params = new HashMap<>();

        // This must be the same JSON given to buildFilter, because each key comes from a
        // condition's position.
        List<BillTaxFilterVo> dtos = JsonUtil.fromJsonList(conditionjson, BillTaxFilterVo.class);

        int number = 0;
        for (BillTaxFilterVo dto : dtos) {
            String fieldNumber = dto.getFieldNumber();
            String fieldsType = dto.getFieldType();
            String compareType = dto.getConditonNumber();
            String value = dto.getValue().get(0);
            switch (compareType) {
                case "=":
                case "!=":
                case "<":
                case "<=":
                case ">":
                case ">=":
                case "in":
                case "not in":
                    // The post-increment gives this condition its position before moving on.
                    params.putAll(createParamsByFieldTpye(fieldNumber, fieldsType, value, number++));
                    break;
                default:
                    // Skipped, but counted: getFilterString numbers every condition by position.
                    number++;
            }
        }
        return params;
    }

    /**
     * Builds the literal-value filter. Operators not listed return null, and the caller skips the
     * condition.
     */
    private static QFilter getFilter(BillTaxFilterVo dto) {
        QFilter temp = null;
        String fieldNumber = dto.getFieldNumber();
        String fieldsType = dto.getFieldType();
        String compareType = dto.getConditonNumber();
        String value = dto.getValue().get(0);
        switch (compareType) {
            case "=":
            case "!=":
            case "<":
            case "<=":
            case ">":
            case ">=":
                temp = createQFilterByFieldTpye(fieldNumber, compareType, fieldsType, value);
                break;
            // Null checks ignore the value, yet the get(0) above still needs one entry.
            case "is null":
            case "is not null":
                temp = new QFilter(dto.getFieldNumber(), compareType, null);
                break;
            case "in":
            case "not in":
                // Passes the whole value list, unlike the other cases, which use only the first
                // entry.
                temp = createQFilterInByFieldTpye(fieldNumber, compareType, fieldsType, dto.getValue());
                break;
            case "like":
            case "not like":
                // Wraps the value in % for a contains match; "start with" and "end with" map to
                // like with a one-sided wildcard, so "ab" becomes "ab%" or "%ab".
                temp = new QFilter(dto.getFieldNumber(), compareType, "%" + dto.getValue().get(0) + "%");
                break;
            case "start with":
                temp = new QFilter(dto.getFieldNumber(), "like", dto.getValue().get(0) + "%");
                break;
            case "end with":
                temp = new QFilter(dto.getFieldNumber(), "like", "%" + dto.getValue().get(0));
                break;
            default:
                break;
        }
        return temp;
    }

    /**
     * Converts the string according to the field type, compared case-insensitively, under the key
     * fieldNumber+number. An empty string maps to a default: 0.0, 0L, 0, "", or null for Date.
     * Non-numeric text for a numeric type throws NumberFormatException from the parse.
     */
    private static Map<String, Object> createParamsByFieldTpye(String fieldNumber, String fieldsType, String value,
        int number) {
        Map<String, Object> map = new HashMap<>();
        StringBuilder fieldKeyBu = new StringBuilder();
        fieldKeyBu.append(fieldNumber).append(number);
        String fieldKey = fieldKeyBu.toString();
        if (StringUtils.equalsIgnoreCase(fieldsType, "BigDecimal") || StringUtils.equalsIgnoreCase(fieldsType, "Double")) {
            // Decimal types parse through double and then BigDecimal.valueOf; the empty default is
            // a Double, not a BigDecimal.
            map.put(fieldKey, StringUtils.isEmpty(value) ? Double.valueOf(0.0)
                : BigDecimal.valueOf(Double.parseDouble(value)));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Long")
            || StringUtils.equalsIgnoreCase(fieldsType, "DynamicObject")) {
            map.put(fieldKey, StringUtils.isEmpty(value) ? 0L : Long.parseLong(value));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Date")) {
            map.put(fieldKey, StringUtils.isEmpty(value) ? null : DateUtils.stringToDate(value));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "int") || StringUtils.equalsIgnoreCase(fieldsType, "Integer")) {
            map.put(fieldKey, StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "String")
            || StringUtils.equalsIgnoreCase(fieldsType, "ILocaleString")) {
            map.put(fieldKey, StringUtils.isEmpty(value) ? "" : value);
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Boolean")) {
            // Boolean keeps the raw string; only the empty case becomes the integer 0.
            map.put(fieldKey, StringUtils.isEmpty(value) ? 0 : value);
        } else {
            map.put(fieldKey, StringUtils.isEmpty(value) ? "" : value);
        }
        return map;
    }

    private static QFilter createQFilterInByFieldTpye(String fieldNumber, String compareType, String fieldsType,
                                                     List<String> value) {
        QFilter qFilter = null;
        // An empty or null list gives a filter against the empty string rather than against an
        // empty list.
        if (ObjectUtils.isEmpty(value)) {
            return new QFilter(fieldNumber, compareType, "");
        }
        List<Object> list = new ArrayList<>(value.size());
        // Each entry gets the same per-type conversion and empty default as in
        // createParamsByFieldTpye.
        if (StringUtils.equalsIgnoreCase(fieldsType, "BigDecimal") || StringUtils.equalsIgnoreCase(fieldsType, "Double")) {
            list = value.stream().map(v -> StringUtils.isEmpty(v) ? Double.valueOf(0.0) : BigDecimal.valueOf(Double.parseDouble(v))).collect(Collectors.toList());
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Long")
                || StringUtils.equalsIgnoreCase(fieldsType, "DynamicObject")) {
            list = value.stream().map(v -> StringUtils.isEmpty(v) ? 0L : Long.parseLong(v)).collect(Collectors.toList());
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "String")
                || StringUtils.equalsIgnoreCase(fieldsType, "ILocaleString")) {
            list = value.stream().map(v -> StringUtils.isEmpty(v) ? "" : v).collect(Collectors.toList());
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Date")) {
            list = value.stream().map(v -> StringUtils.isEmpty(v) ? null : DateUtils.stringToDate(v)).collect(Collectors.toList());
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "int") || StringUtils.equalsIgnoreCase(fieldsType, "Integer")) {
            list = value.stream().map(v -> StringUtils.isEmpty(v) ? 0 : Integer.parseInt(v)).collect(Collectors.toList());
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Boolean")) {
            list = value.stream().map(v -> StringUtils.isEmpty(v) ? 0 : v).collect(Collectors.toList());
        } else {
            list = value.stream().map(v -> StringUtils.isEmpty(v) ? "" : v).collect(Collectors.toList());
        }
        qFilter = new QFilter(fieldNumber, compareType, list);
        return qFilter;
    }

    private static QFilter createQFilterByFieldTpye(String fieldNumber, String compareType, String fieldsType,
        String value) {
        QFilter qFilter = null;
        // Uses the same conversions as createParamsByFieldTpye, but the converted value goes into
        // a QFilter with the given operator.
        if (StringUtils.equalsIgnoreCase(fieldsType, "BigDecimal") || StringUtils.equalsIgnoreCase(fieldsType, "Double")) {
            qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? Double.valueOf(0.0)
                : BigDecimal.valueOf(Double.parseDouble(value)));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Long")
            || StringUtils.equalsIgnoreCase(fieldsType, "DynamicObject")) {
            qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? 0L : Long.parseLong(value));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "String")
            || StringUtils.equalsIgnoreCase(fieldsType, "ILocaleString")) {
            qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? "" : value);
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Date")) {
            qFilter =
                new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? null : DateUtils.stringToDate(value));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "int") || StringUtils.equalsIgnoreCase(fieldsType, "Integer")) {
            qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
        } else if (StringUtils.equalsIgnoreCase(fieldsType, "Boolean")) {
            qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? 0 : value);
        } else {
            qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? "" : value);
        }
        return qFilter;
    }

    private static String getOrCn() {
        // These localized connector texts are what getFilterDesc checks the end of its description
        // against.
        return ResManager.loadKDString("或者", "FilterUtils_0", "taxc-bdtaxr-common");
    }

    private static String getAndCn() {
        return ResManager.loadKDString("并且", "FilterUtils_1", "taxc-bdtaxr-common");
    }
}
