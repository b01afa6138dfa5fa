/*
 * Conversion and sorting helpers for id lists and DynamicObject collections. Numeric id strings
 * become Long lists, and Long lists become link-query primary-key collections. customSortList
 * groups records by one field and orders each group by a caller-given list of values.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.list.LinkQueryPkId;
import kd.bos.list.LinkQueryPkIdCollection;

public class KdToolUtils {

	/**
	 * 字符串转long，List → List
	 */
	public static final List<Long> stringToLong(List<String> strList) {
		if (EmptyCheckUtils.isEmpty(strList)) {
			return new ArrayList<>();
		}
		// Empty entries are dropped before parsing, so ["1", "", "3"] gives [1, 3]. Any
		// non-numeric entry throws NumberFormatException.
		return strList.stream().filter(v -> EmptyCheckUtils.isNotEmpty(v)).map(v -> Long.parseLong(v)).collect(Collectors.toList());
	}

	/**
	 * 字符串转long，StringArray → List
	 */
	public static final List<Long> stringToLong(String[] strArr) {
		if (EmptyCheckUtils.isEmpty(strArr)) {
			return new ArrayList<>();
		}
		return Arrays.stream(strArr).filter(v -> EmptyCheckUtils.isNotEmpty(v)).map(v -> Long.parseLong(v)).collect(Collectors.toList());
	}

	/**
	 * ListLong → LinkQueryPkIdcollection
	 */
	public static final LinkQueryPkIdCollection listToLinkQueryPkidColl(List<Long> pkids) {
		LinkQueryPkIdCollection linkQueryPkIds = new LinkQueryPkIdCollection();
		if (EmptyCheckUtils.isEmpty(pkids)) {
			// An empty or null id list still produces one entry, id 0, so the collection is never
			// empty.
			linkQueryPkIds.add(new LinkQueryPkId(0));
			return linkQueryPkIds;
		}

		for (Long pkid : pkids) {
			linkQueryPkIds.add(new LinkQueryPkId(pkid));
		}

		return linkQueryPkIds;
	}

    /**
     * @param field 需要排序的字段名
     * @param sort 自定义排序顺序
     * @param sortField 排序所依赖的字段
     * @param collection 要排序的数据
     */
    public static DynamicObjectCollection customSortList(String field, List<String> sort, String sortField, DynamicObjectCollection collection) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        // 使用 Map 来存储每个字段值在自定义顺序中的索引
        Map<String, Integer> sortOrder = new HashMap<>(sort.size());
        for (int i = 0; i < sort.size(); i++) {
            sortOrder.put(sort.get(i), i);
        }
        // 按sortField排序后再分组，保证分组后按sortField顺序排列
        Map<String, List<DynamicObject>> taxperiods = collection.stream()
                .sorted(Comparator.comparing(col -> col.getString(sortField)))
                .collect(Collectors.groupingBy(col -> col.getString(sortField), TreeMap::new, Collectors.toList()));
        for (Map.Entry<String, List<DynamicObject>> entry : taxperiods.entrySet()) {
            // 自定义排序 指定获取排序字段的值
            Collections.sort(entry.getValue(), Comparator.comparing(obj -> {
                String value = obj.getString(field);
                // A value's rank is its index in sort. Values not in the list get rank 7, so with
                // sort ["a","b"] they land after a and b. With longer lists they fall between
                // index 6 and index 8. The sort is stable, so equal ranks keep their earlier
                // order.
                return sortOrder.containsKey(value) ? sortOrder.get(value) : 7;
            }));
            result.addAll(entry.getValue());
        }
        return result;
    }
}
