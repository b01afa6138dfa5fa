/*
 * Turns stored filter definitions into QFilter objects for querying entities. Three public entry
 * points take a JSON filter condition for a named entity and pass it through the platform
 * FilterBuilder; buildFilter(String, String) also rewrites invoice-type name rows to base-data id
 * rows first. buildFilterByFilterDto takes, per data source, an ordered list of FilterDto rows
 * with brackets and and/or logic. Each row becomes a QFilter through getFilter and getValue, and
 * bracket groups are folded on a stack. The leftovers are then joined by the private
 * buildFilter(Deque). Dynamic row values starting with "#" are read from the extend-parameter map.
 */
package kd.taxc.bdtaxr.common.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterRow;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.BasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.common.refactor.formula.utils.MsqlQueryUtil;
import kd.taxc.bdtaxr.common.refactor.rule.rulecal.filter.FilterAssistDto;
import kd.taxc.bdtaxr.common.refactor.rule.rulecal.filter.FilterDto;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.rule.RuleSettingUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class FilterBuilderUtils {
    private static Log logger = LogFactory.getLog(FilterBuilderUtils.class);
    private static final String DYNAMIC = "dynamic";// 动态参数使用命名

    /**
     * 根据过滤条件json构建QFilter，发票类型名称字段会转为按基础资料id过滤
     */
    public static QFilter buildFilter(String conditionjson, String entryName) {
        Map<String, Object> filterConditionMap = (Map<String, Object>) SerializationUtils
                .fromJsonString(conditionjson, Map.class);
        List<IDataEntityType> dts = new ArrayList<IDataEntityType>();
        dts.add(OrmUtils.getDataEntityType(FilterCondition.class));
        dts.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
        // The serializer is given the FilterCondition and SimpleFilterRow types so that the plain
        // map parsed above can be rebuilt into those objects, including their nested filter rows.
        DcJsonSerializer ser = new DcJsonSerializer(dts);
        FilterCondition filterCondition = (FilterCondition) ser
                .deserializeFromMap(filterConditionMap, null);
        // The name-to-id rewrite has to happen before the FilterBuilder is created, because the
        // builder reads the condition's rows when it builds the filter.
        replaceNameToBaseDataId(entryName, filterCondition);
        MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);
        FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
        for (FilterRow f : filterBuilder.getFilterObject().getFilterRows()) {
            if (f.getFilterField().getFieldName().equals("assgrp")) {
            }
        }
        // User and time services are set before building, presumably so that conditions that
        // depend on the current user or current time can be resolved.
        filterBuilder.setUserService(new UserService());
        filterBuilder.setTimeService(new TimeService());
        filterBuilder.buildFilter(false);
        return filterBuilder.getQFilter();
    }

    /**
     * 发票实体中按发票类型名称过滤的行，改为按基础资料id过滤
     * */
    private static void replaceNameToBaseDataId(String entryName,
            FilterCondition filterCondition) {
        // The match is by substring, so any entity number containing either text is treated as an
        // invoice entity; other entities are left unchanged. Only the condition's top-level filter
        // rows are examined.
        if (entryName.contains("sim_vatinvoice")
                || entryName.contains("rim_inv")) {
            for (SimpleFilterRow simpleFilterRow : filterCondition
                    .getFilterRow()) {
                String fieldName = simpleFilterRow.getFieldName();
                if ("baseinvoicetype.name".equals(fieldName)
                        || "invoice_type.name".equals(fieldName)) {
                    // For example "invoice_type.name" becomes "invoice_type", and the row's value
                    // is replaced by its selected base-data ids, so the row compares ids rather
                    // than names.
                    simpleFilterRow
                            .setFieldName(fieldName.replace(".name", ""));
                    simpleFilterRow.setValue(simpleFilterRow.getBaseDataIds());
                }
            }
        }
    }

    /**
     * 获取自定义的查询参数的过滤器
     *
     * @param entityNumber
     *            单据编码
     * @param jsonStr
     *            过滤条件json字符串
     */
    public static QFilter getCustomQFilter(String entityNumber, String jsonStr) {
        FilterCondition fc = SerializationUtils.fromJsonString(jsonStr, FilterCondition.class);
        // Unlike buildFilter(String, String), this path neither rewrites invoice rows nor sets
        // user or time services, and it reads the QFilter from the builder's filter object.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);// 传入实体的编码
        FilterBuilder filBuilder = new FilterBuilder(entityType, fc);
        filBuilder.buildFilter(false);
        return filBuilder.getFilterObject().getQFilter();
    }

    /**
     * 将dataSource2FilterDto中每个数据源的filterDto按括号及与或逻辑组合，构建QFilter
     *
     * @param dataSource2FilterDto
     *            <dataSourceTable,list<FilterDto>>
     * @param extendParams
     *            扩展参数，作为动态参数值过滤条件使用
     */
    public static ConcurrentHashMap<String, List<QFilter>> buildFilterByFilterDto(
            ConcurrentHashMap<String, List<FilterDto>> dataSource2FilterDto,
            Map<String, Object> extendParams) {

        // 扩展参数-作为参数过滤条件
        for (Map.Entry<String, Object> entry : extendParams.entrySet()) {
            // Keys are matched ignoring case, and the converted value is put back under the same
            // key, so later dynamic lookups receive a Long for orgid and a Date for startDate or
            // endDate. If parsing fails, the error is logged and the original value stays in the
            // map.
            if (entry.getKey().equalsIgnoreCase("orgid")) {
                try {
                    Long orgid = Long.parseLong(entry.getValue().toString());
                    extendParams.put(entry.getKey(), orgid);
                } catch (Exception e) {
                    logger.error("Illigal params:" + e);
                }
            }
            if (entry.getKey().equalsIgnoreCase("startDate")
                    || entry.getKey().equalsIgnoreCase("endDate")) {
                try {
                    Date time = DateUtils.stringToDate(entry.getValue().toString());
                    extendParams.put(entry.getKey(), time);
                } catch (Exception e) {
                    logger.error("Illigal params:" + e);
                }
            }
        }

        ConcurrentHashMap<String, List<QFilter>> result = new ConcurrentHashMap<String, List<QFilter>>();
        // dataSource2FilterDto的key为FilterDto对应的数据源表编码
        for (Map.Entry<String, List<FilterDto>> entry : dataSource2FilterDto.entrySet()) {
            // The stack holds "(" markers and FilterAssistDto entries, each of which pairs a
            // QFilter with the logic that joins it to the next row. Each data source gets its own
            // stack, so brackets never span data sources.
            Deque<Object> filterStack = new LinkedList<Object>();
            // 遍历当前数据源的每个FilterDto
            for (FilterDto dto : entry.getValue()) {
                QFilter filter = getFilter(dto, extendParams);
                // When a row is skipped, its bracket text is skipped with it, so the brackets of
                // the remaining rows may no longer balance.
                if (null == filter) {
                    // 如果某一个FilterDto的动态参数不存在，跳过
                    continue;
                }
                String leftBracket = dto.getLeftBracket();
                if (!StringUtil.isEmpty(leftBracket)) {
                    // Each character of the bracket string counts as one bracket, so "((" pushes
                    // two markers.
                    int count = leftBracket.length();
                    while (count-- > 0) {
                        filterStack.push("(");
                    }
                }
                filterStack.push(new FilterAssistDto(filter, dto.getLogic()));
                String rightBracket = dto.getRightBracket();
                if (!StringUtil.isEmpty(rightBracket)) {
                    int count = rightBracket.length();
                    List<FilterAssistDto> filterAssistDtos = null;
                    // Each closing bracket pops entries back to the nearest "(" and folds them
                    // into one entry. Trace rows A "(" logic 0, B ")" logic 1, then C: the stack
                    // holds "(", A, B. B and A are popped into [A, B], the "(" is discarded, and A
                    // becomes A and B, taking B's logic 1. C is then pushed, and the final build
                    // yields (A and B) or C.
                    while (count > 0 && !filterStack.isEmpty()) {
                        if (filterStack.peek() instanceof FilterAssistDto) {
                            if (filterAssistDtos == null) {
                                filterAssistDtos = new ArrayList<>(1);
                            }
                            filterAssistDtos.add(0, (FilterAssistDto) filterStack.pop());
                            // The loop continues without decrementing count, so it keeps popping
                            // filters until it reaches a marker or the stack runs out. A closing
                            // bracket with no matching "(" therefore just stops once the stack is
                            // empty.
                            continue;
                        }
                        if (filterAssistDtos != null) {
                            filterStack.pop(); // 抛弃左括号
                            for (int i = 0; i + 1 < filterAssistDtos.size(); i++) {
                                FilterAssistDto head = filterAssistDtos.get(i);
                                FilterAssistDto follow = filterAssistDtos.get(i + 1);
                                // 逻辑类型：0：and；1：or
                                if ("0".equals(head.getLogic())) {
                                    // Each following filter is joined onto the first element's
                                    // QFilter using the logic of the element before it, so the
                                    // group folds left to right. The return value of and/or is not
                                    // used, so the joined result is the one held by the first
                                    // element.
                                    filterAssistDtos.get(0).getqFilter().and(follow.getqFilter());
                                } else {
                                    filterAssistDtos.get(0).getqFilter().or(follow.getqFilter());
                                }
                            }
                            // The folded group takes the logic of its last member, because that
                            // logic is what links the group to whatever row follows the closing
                            // bracket.
                            filterAssistDtos.get(0).setLogic(
                                    filterAssistDtos.get(filterAssistDtos.size() - 1).getLogic());
                            filterStack.push(filterAssistDtos.get(0));
                            filterAssistDtos = null;
                        }
                        count--;
                    }
                }
            }
            QFilter filter = buildFilter(filterStack);
            // A data source whose rows were all skipped or unrecognised gets no entry in the
            // result map at all, rather than an empty list.
            if (null != filter) {
                List<QFilter> list = new ArrayList<QFilter>();
                list.add(filter);
                result.put(entry.getKey(), list);
            }
        }
        return result;
    }

    /**
     * 一个单独的FilterDto及其扩展参数作为参数，得返回一个QFilter
     *
     * @param dto
     *            filterDto
     * @param extendParams
     *            extendParams
     *
     * @return QFilter
     */
    private static QFilter getFilter(FilterDto dto, Map<String, Object> extendParams) {
        // 动态参数：值以#开头时从扩展参数中取值
        boolean isDynamic = false;
        // The first value must be present and is cast to String. A value such as "#orgid" is
        // looked up under the key "orgid", matched exactly. If the parameter map is null or has no
        // non-null value for that key, the row is dropped by returning null.
        if (StringUtil.isNotEmpty((String) dto.getValue().get(0))
                && ((String) dto.getValue().get(0)).startsWith("#")) {
            isDynamic = true;
            if (extendParams == null
                    || null == extendParams.get(((String) dto.getValue().get(0)).substring(1))) {
                return null;
            }
        }
        // 转换
        QFilter temp = null;
        String compareType = dto.getConditonNumber();
        switch (compareType) {
            case "=":
            case "!=":
            case "<":
            case "<=":
            case ">":
            case ">=":
                // Plain comparisons take a single value. For a static value, getValue converts it
                // to BigDecimal when the target field is numeric.
                temp = new QFilter(dto.getFieldNumber(), compareType,
                        isDynamic ? extendParams.get(((String) dto.getValue().get(0)).substring(1))
                                : getValue(dto));
                break;
            case "is null":
            case "is not null":
                temp = new QFilter(dto.getFieldNumber(), compareType, null);
                break;
            case "in":
            case "not in":
                // For in / not in, a static value passes the whole value list, while a dynamic one
                // passes whatever object sits under the parameter key.
                temp = new QFilter(dto.getFieldNumber(), compareType,
                        isDynamic ? extendParams.get(((String) dto.getValue().get(0)).substring(1))
                                : dto.getValue());
                break;
            case "like":
            case "not like":
                // The value is wrapped as "%v%", so "abc" matches any text containing abc.
                temp = new QFilter(dto.getFieldNumber(), compareType,
                        "%" + (isDynamic ? extendParams.get(((String) dto.getValue().get(0)).substring(1))
                                : dto.getValue().get(0)) + "%");
                break;
            case "start with":
                // The value gets a trailing "%", so "abc" becomes "abc%".
                temp = new QFilter(dto.getFieldNumber(), "like",
                        (isDynamic ? extendParams.get(((String) dto.getValue().get(0)).substring(1))
                                : dto.getValue().get(0)) + "%");
                break;
            case "end with":
                // Only a leading "%" is added, so "abc" becomes "%abc" and matches text ending in
                // abc.
                temp = new QFilter(dto.getFieldNumber(), "like",
                        "%" + (isDynamic ? extendParams.get(((String) dto.getValue().get(0)).substring(1))
                                : dto.getValue().get(0)));
                break;
            case "subquery":
                // A subquery takes its value from RuleSettingUtils using the first value as given.
                // The "#" dynamic lookup is not applied here, and the result is always used with
                // "in".
                Object subQueryValue = RuleSettingUtils
                        .getSubQueryValue((String) dto.getValue().get(0));
                temp = new QFilter(dto.getFieldNumber(), "in", subQueryValue);
                break;
            // An unrecognised comparison type leaves temp null, so the caller skips the row just
            // as it does for a missing dynamic parameter.
            default:
                break;
        }

        if (temp != null) {
            // Every built filter is passed through MsqlQueryUtil together with the field map of
            // the row's data source before it is returned.
            temp = MsqlQueryUtil.formatFieldValue(temp, MsqlQueryUtil.getFieldMap(dto.getDataSourceNumber()));
        }

        return temp;
    }

    /**
     * 字段类型如果是BigDecimal，则new BigDecimal(dto.getValue().get(0))
     */
    private static Object getValue(FilterDto dto) {
        // The last path segment is looked up in the entity its references lead to, e.g.
        // "org.number" looks up "number" among the fields of the org's base-data entity.
        String fieldNumber = dto.getFieldNumber();
        String entityNumber = dto.getDataSourceNumber();
        // Only prefix segments that are base-data properties change the entity. A segment that is
        // not one leaves the lookup on the current entity.
        if (fieldNumber.contains(".")) {
            String[] split = fieldNumber.split("\\.");
            // 取最后一个
            fieldNumber = split[split.length - 1];
            for (int i = 0; i < split.length - 1; i++) {
                Object reference = EntityMetadataCache.getDataEntityType(entityNumber).getAllFields().get(split[i]);
                if (reference instanceof BasedataProp) {
                    entityNumber = ((BasedataProp) reference).getBaseEntityId();
                }
            }
        }
        IDataEntityProperty iDataEntityProperty = (IDataEntityProperty) EntityMetadataCache
                .getDataEntityType(entityNumber).getAllFields().get(fieldNumber);
        // 过滤值为字符串，所以需要判断是否是BigDecimal类型的字段
        return iDataEntityProperty.getPropertyType().equals(BigDecimal.class)
                ? new BigDecimal((String) dto.getValue().get(0))
                : dto.getValue().get(0);
    }

    /**
     * Because popping returns entries newest-first and each one is inserted at index 0, the list
     * ends up in the original row order. Unmatched "(" markers are simply dropped. The list is
     * then folded the same way as a bracket group, and null is returned when no filter is left.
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
            // 0:and; 1:or
            if ("0".equals(head.getLogic())) {
                filterAssistDtos.get(0).getqFilter().and(follow.getqFilter());
            } else {
                filterAssistDtos.get(0).getqFilter().or(follow.getqFilter());
            }
        }
        return filterAssistDtos.size() == 0 ? null : filterAssistDtos.get(0).getqFilter();
    }


    /**
     * 将前端的filterText转成QFilter
     */
    public static QFilter filterTextToQfilter(String billtype, String filterText) {
        if (StringUtils.isEmpty(filterText)) {
            // An empty filter text yields the always-true condition "1=1", so the caller gets a
            // filter that excludes nothing instead of null.
            return QFilter.of("1=1");
        }
        FilterCondition condition = SerializationUtils.fromJsonString(filterText,
                FilterCondition.class);
        FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(billtype),
                condition);
        UserService userService = new UserService();
        fb.setUserService(userService);
        fb.buildFilter(false);
        return fb.getQFilter();
    }
}
