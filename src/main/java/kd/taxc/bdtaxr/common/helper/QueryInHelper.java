/*
 * Finds the rows of an entity that match a set of "in" filters in two phases. First it reads the
 * id plus every field the filters mention into a DataSet, restricted by otherQfilters, and applies
 * the "in" filters to it in memory as one expression string. Then it collects the surviving ids
 * and fetches the entity again in batches of GROUP_SIZE ids. The second fetch either queries the
 * requested fields or loads full objects, depending on which public entry point was called.
 * findFieldRecursion supplies the column list for the first phase, and filterToStirng supplies the
 * expression text.
 */
package kd.taxc.bdtaxr.common.helper;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.util.FilterBuilderUtils;

public class QueryInHelper {

    private static Log logger = LogFactory.getLog(QueryInHelper.class);

    /**
     * 分批查询时每批的 in 条件数量
     */
    private static final int GROUP_SIZE = 1000;

    /**
     * 此方法适用于filter的属性与实体字段同名场景。
     * 例如：qfilters.add(new QFilter("serialnumber", QCP.equals, "aaa+123365456"));
     * 查询主表的条件过滤需要写在otherQfilters中
     * @param entityid
     * @param fields
     * @param inQfilters
     * @param otherQfilters
     * @return
     */
    public static List<DynamicObject> queryBySplitFilter(String entityid, String fields, List<QFilter> inQfilters, List<QFilter> otherQfilters) {
        // Returns plain query rows holding only the columns named in fields, fetched through
        // QueryServiceHelper.query in batches.
        return query(entityid, fields, inQfilters, otherQfilters, true);
    }

    /**
     * Unlike queryBySplitFilter, this loads complete entity objects by primary key, so the fields
     * argument does not shape the loaded objects; the list is copied into an array of the same
     * size.
     */
    public static DynamicObject[] loadByInfilter(String entityid, String fields, List<QFilter> inQfilters, List<QFilter> otherQfilters) {
        List<DynamicObject> query = query(entityid, fields, inQfilters, otherQfilters, false);
        return query.toArray(new DynamicObject[query.size()]);
    }

    /**
     * Walks a filter and all of its nested filters depth-first, adding each property to getFields.
     * id is skipped because query always selects it first, prelevyrate is skipped on purpose, and
     * the literal properties "1" and "0" are skipped too. Duplicates collapse in the Set.
     */
    private static void findFieldRecursion(QFilter inQfilter, Set<String> getFields) {
        String property = inQfilter.getProperty();
        if (!"id".equals(property) && !"1".equals(property)
                && !"0".equals(property) && !"prelevyrate".equals(property)) {
            getFields.add(property);
        }
        List<QFilter.QFilterNest> nests = inQfilter.getNests(false);
        for (QFilter.QFilterNest nest : nests) {
            findFieldRecursion(nest.getFilter(), getFields);
        }
    }

    public static String findFieldRecursion(String conditionjson, String field) {
        // Parses the JSON condition against the tctb_tax_main_form entity, then recombine splits
        // it into separate filters so that each property can be matched on its own.
        QFilter inQfilter = FilterBuilderUtils.buildFilter(conditionjson, "tctb_tax_main_form");
        List<QFilter> newFilters = new ArrayList<>(Arrays.asList(inQfilter.recombine()));
        for (QFilter one : newFilters) {
            if (field.equals(one.getProperty())) {
                String cp = one.getCP();
                // Only the first filter on the field is used, formatted as operator and value; for
                // example, operator "=" with value "zzs" gives "=:zzs". When no filter uses the
                // field, the method returns null.
                return cp+":"+one.getValue().toString();
            }
        }
        return null;
    }


    private static List<DynamicObject> query(String entityid, String fields, List<QFilter> inQfilters, List<QFilter> otherQfilters, boolean isQuery) {

        Set<String> getFields = new HashSet<>(4);
        for (QFilter inQfilter : inQfilters) {
            findFieldRecursion(inQfilter, getFields);
        }
        boolean havePrelevyrateFlag = false;
        List<QFilter> newFilters = new ArrayList<>();
        // The split runs only when exactly one "in" filter is passed. With several filters, the
        // prelevyrate flag stays false and the original filters are used unchanged.
        if (CollectionUtils.isNotEmpty(inQfilters) && inQfilters.size() == 1) {
            // 将本来的一个带着or的filter分解成一个个单独的filter
            newFilters = new ArrayList<>(Arrays.asList(inQfilters.get(0).recombine()));
            Iterator<QFilter> iterator = newFilters.iterator();
            //这里的prelevyrate字段删除上边的过滤条件，重新拼接成字符串时用此集合即可
            while (iterator.hasNext()) {
                QFilter next = iterator.next();
                if ("prelevyrate".equals(next.getProperty())) {
                    // prelevyrate was never added to the selected columns, so its conditions are
                    // removed here before the in-memory expression is built, and the flag switches
                    // that expression to the reduced list.
                    havePrelevyrateFlag = true;
                    iterator.remove();
                }
            }

        }

        String inFields = getFields.stream().collect(Collectors.joining(","));
        // joining never yields null; the string is empty when no filter names a field other than
        // the skipped ones. For example, fields {a, b} give "id,a,b", in whatever order the
        // HashSet yields them.
        if (inFields == null || inFields.length() <= 0) {
            inFields = "id";
        } else {
            inFields = "id," + inFields;
        }
        // 查询总表的数据
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("kd.taxc.bdtaxr.common.refactor.template.TemplateUtils.query",
                entityid, inFields, otherQfilters.toArray(new QFilter[otherQfilters.size()]), "id asc")) {
            String filterStr = "";
            if (havePrelevyrateFlag) {
                // Each filter becomes its textual form, and the pieces are joined with " and "
                // into the expression that DataSet.filter evaluates.
                filterStr = newFilters.stream().map(filter -> filterToStirng(filter)).collect(Collectors.joining(" and "));
            } else {
                filterStr = inQfilters.stream().map(filter -> filterToStirng(filter)).collect(Collectors.joining(" and "));
            }
            try (DataSet resultSet = dataSet.filter(filterStr)) {
                //第二次查询  根据过滤后的结果集查询数据库
				ArrayList<Object> ids = new ArrayList<>();
				// When nothing survives the filter, control falls through to the empty list at the
				// end of the method, and no second query is made.
				if (!resultSet.isEmpty()) {
					while (resultSet.hasNext()) {
						Row next = resultSet.next();
						ids.add(next.get("id"));
					}
					return batchQuery(entityid, fields, "id", ids, isQuery);
				}
            }
        }
        return new ArrayList<DynamicObject>();
    }

    private static String filterToStirng(QFilter qFilter) {
        String filterString = null;
        try {
            filterString = qFilter.toString();
            return filterString;
        } catch (Exception ex) {
            // Filters whose toString throws are rebuilt as OR-joined "in" clauses, assuming the
            // value is a list.
            logger.error("QueryInHelper.filterToStirng 分批解析", ex);
            // 解析失败时将 in 条件的值分批拆成多个 or 连接的条件
            List<Object> values = (List<Object>) qFilter.getValue();
            // Values are split into chunks of at most 2000. For example, 4500 values give three
            // clauses of 2000, 2000 and 500, joined by or. An empty list leaves newFilter null,
            // and the method returns "".
            List<List<Object>> partition = Lists.partition(values, 2000);
            QFilter newFilter = null;
            for (List<Object> one : partition) {
                if (null == newFilter) {
                    newFilter = new QFilter(qFilter.getProperty(), "in", one);
                } else {
                    newFilter = newFilter.or(qFilter.getProperty(), "in", one);
                }
            }
            return null == newFilter ? "" : newFilter.toString();
        }
    }


    public static List<DynamicObject> batchQuery(String entityid, String fields, String inField, List<Object> inValues) {
        return batchQuery(entityid, fields, inField, inValues, true);
    }

    private static List<DynamicObject> batchQuery(String entityid, String fields, String inField, List<Object> inValues, boolean isQuery) {
        // Each chunk of at most GROUP_SIZE values is one round trip. For example, 2500 ids give
        // chunks of 1000, 1000 and 500, so three calls are made.
        List<List<Object>> partition = Lists.partition(inValues, GROUP_SIZE);
        ArrayList<DynamicObject> result = new ArrayList<>(inValues.size());
        for (List<Object> invalueSubList : partition) {
            if (isQuery) {
                DynamicObjectCollection query = QueryServiceHelper.query(entityid, fields, new QFilter(inField, "in", invalueSubList).toArray());
                result.addAll(query);
            } else {
                // The load branch works only on primary keys, so it runs only when inField is
                // "id"; for any other field, nothing is added to the result.
                if (!isQuery && inField.equals("id")) {
                    // Entity type metadata for entityid tells load which object shape to build for
                    // the given ids.
                    DynamicObject[] load = BusinessDataServiceHelper.load(invalueSubList.toArray(), MetadataServiceHelper.getDataEntityType(entityid));
                    result.addAll(Arrays.stream(load).collect(Collectors.toList()));
                }
            }
        }
        return result;
    }


}
