/*
 * Turns flat maps of declaration values keyed table#row#field into per-table collections of
 * DynamicObject rows, the shape DBSaveUtils.saveTable takes. complateMap and deletecomplateMap
 * find keys that are new, changed or gone between two such maps; getRow reduces changed keys to
 * table#row, getId reads each row's id from newMaps at table#row#id, and queryDB loads those rows
 * from cache keyed table#row. The setValue methods then reuse a loaded row or create one, write
 * each field, and collect one object per row. The data map they receive is filled in place, so it
 * is state shared across calls.
 */
package kd.taxc.bdtaxr.common.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 申报数据比对及设值工具
 *
 */
public class ComparableMapUtils {
	/**
	 * Only the setValue overload that takes dates and org writes to this log.
	 */
	private static Log logger = LogFactory.getLog(ComparableMapUtils.class);
    /**
     * 从数据库中查询数据
     * @param idsMap
     * @return
     */
    public static Map<String, Map<String, DynamicObject>> queryDB(Map<String, List<String>> idsMap) {
        // The result maps each entity name to its rows keyed entity#ewblxh, the same table#row key
        // the setValue methods look up. An entity whose id list is empty gets no entry at all.
        Map<String, Map<String, DynamicObject>> map = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : idsMap.entrySet()) {
            //查询数据
            if (entry.getValue().size() > 0) {
                // Blank and "0" ids are dropped before parsing; any other id that is not a plain
                // long makes Long.parseLong throw NumberFormatException and stops the whole query.
                // The map key is the entity name passed to the load.
                Map<Object, DynamicObject> dos = BusinessDataServiceHelper.loadFromCache(entry.getValue().stream().filter(e -> !StringUtil.isBlank(e) && !"0".equals(e)).map(Long::parseLong).toArray(), entry.getKey());
                Map<String, DynamicObject> v = new HashMap<>(dos.size());

                //不符合条件的id不会被查询出来,需遍历过滤，赋予初始值
                for (Map.Entry<Object, DynamicObject> d : dos.entrySet()) {
                    DynamicObject obj = d.getValue();
                    // A null or blank ewblxh is set to "1" on the object itself, so the row reads
                    // as the first row here and in later use. Two loaded objects with the same
                    // ewblxh share one key, and the one met last replaces the other.
                    String ewblxh = obj.get("ewblxh") == null ? "" : String.valueOf(obj.get("ewblxh"));
                    if (StringUtil.isBlank(ewblxh)) {
                        ewblxh = "1";
                        obj.set("ewblxh", ewblxh);
                    }
                    v.put(entry.getKey() + "#" + ewblxh, obj);
                }
                map.put(entry.getKey(), v);
            }
        }
        return map;
    }

    /**
     * 从newMaps中获取表、id字段
     * @param rowMap
     * @param newMaps
     * @return
     */
    public static Map<String, List<String>> getId(Map<String, String> rowMap,
                                                 Map<String, String> newMaps) {
        // Every table named in rowMap gets a list, even when no id is found, so a list may be
        // empty; queryDB skips such tables.
        Map<String, List<String>> ids = new HashMap<>();
        for (Map.Entry<String, String> entry : rowMap.entrySet()) {
            // Only the part before the first '#' is used, so rowMap keys "t#2" and "t#5" both add
            // to table t's list.
            String[] key = entry.getKey().split("\\#");
            List<String> list = ids.get(key[0]);
            if (null == list) {
                list = new ArrayList<>();
                ids.put(key[0], list);
            }
            
            // rowMap values are table#row keys as getRow builds them; for value "t#2" the id is
            // read from newMaps key "t#2#id". A row with no id entry adds nothing.
            String id = newMaps.get(entry.getValue() + "#" + "id");
            if (null != id) {
                list.add(id);
            }
        }
        return ids;
    }

    /**
     * 从diffMap中获取需要修改的表、行号
     * @param diffMap key=表#行号#字段
     * @return key=表#行号
     */
    public static Map<String, String> getRow(Map<String, String> diffMap) {
        // Values repeat the keys, so the map acts as a set: changed fields t#2#a and t#2#b both
        // collapse to the single entry "t#2".
        Map<String, String> row = new HashMap<>();
        for (Map.Entry<String, String> entry : diffMap.entrySet()) {
            String[] key = entry.getKey().split("\\#");//key=表#行号#字段
            // A key with no '#' names no row and is skipped; a key with more than three parts
            // still uses only its first two.
            if (key.length>1) {
                String k = key[0] + "#" + key[1];
                row.put(k, k);

            }
        }
        return row;
    }

    /**
     * 对比newMaps与oldMaps,返回新增或值发生变化的数据
     *
     * @param newMaps
     * @param oldMaps
     * @return 发生改变的数据
     */
    public static Map<String, String> complateMap(Map<String, String> newMaps, Map<String, String> oldMaps) {
        // With no old map everything counts as new and newMaps itself is returned, not a copy, so
        // changing the result changes newMaps. newMaps must not be null.
        if (null == oldMaps) {
            return newMaps;
        }
        Map<String, String> diffMap = new HashMap<>();
        for (Map.Entry<String, String> value : newMaps.entrySet()) {
            String v = value.getValue();
            String v1 = oldMaps.get(value.getKey());
            // An old entry whose value is null counts as missing. If the new value is null and the
            // old one is not, equals is false and the key is reported with null. Keys only in
            // oldMaps are not reported. Example: old {a=1,b=2}, new {a=1,b=3,c=4} gives {b=3,c=4}.
            if (null != v1) {
                if (!v1.equals(v)) { //值不一样的代表数据有变更
                    diffMap.put(value.getKey(), v);
                }
            } else {
                diffMap.put(value.getKey(), v);
            }
        }
        return diffMap;
    }

    /**
     * 对比数据,收集待删除的数据
     *
     * @param newMaps
     * @param oldMaps
     * @return 发生改变的数据
     */
    public static Map<String, String> deletecomplateMap(Map<String, String> newMaps, Map<String, String> oldMaps) {
        // Returns entries of oldMaps whose key has no non-null value in newMaps; changed values
        // are not reported here. A null newMaps returns oldMaps itself; otherwise oldMaps must not
        // be null. Example: old {a=1,b=2}, new {a=5} gives {b=2}.
        if (null == newMaps) {
            return oldMaps;
        }
        Map<String, String> diffMap = new HashMap<>();
        for (Map.Entry<String, String> value : oldMaps.entrySet()) {
            String v = value.getValue();
            String v1 = newMaps.get(value.getKey());
            if (null == v1) {
                diffMap.put(value.getKey(), v);
            }
        }
        return diffMap;
    }

    /**
     * 将新的数据,再次与需要新增,修改的数据对比,设置数据
     *
     * @param mainKey
     * @param type
     * @param mainId
     * @param data    需要保存的数据
     * @param map     需要设置的数据
     * @return
     */
    public static Map<String, DynamicObjectCollection> setValue(String mainKey, String type, String mainId,
                                                               Map<String, Map<String, DynamicObject>> data,
                                                               Map<String, String> map) {
        // Only keys shaped "table#row#field" are used; others are skipped. data is mutated:
        // objects created here are added to it, so later calls with the same data reuse them. tableRows
        // and returnMap always hold the same collections.
        Map<String, DynamicObjectCollection> tableRows = new HashMap<>();//返回值
        Map<String, DynamicObjectCollection> returnMap = new HashMap<>();
        Map<String, DynamicObject> row = new HashMap<>();
        // Definitions are looked up below by the entry's full table#row#field key, unlike the
        // tableMap overloads that always read row 1, so a format is used only if this exact row
        // has a definition.
        Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntityByType(type, "#");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String[] key = entry.getKey().split("\\#");
            // Keys not made of exactly three '#' parts, such as table#row, are ignored.
            // String.split drops trailing empty parts, so "t#2#" also splits into two parts and is
            // skipped.
            if (key.length!=3){
                continue;
            }
            Map<String, DynamicObject> values = data.get(key[0]);
            DynamicObjectCollection doc = returnMap.get(key[0]);
            if (null == doc) {
                doc = new DynamicObjectCollection();
                returnMap.put(key[0], doc);
                tableRows.put(key[0], doc);
            }
            String rowkey = key[0] + "#" + key[1];
            if (null == values) {
                values = new HashMap<>();
                data.put(key[0], values);
            }
            // An object already in data, from queryDB or from an earlier entry of this call, is
            // updated in place; only a missing row gets a new object from
            // NewObjectUtils.newObject, which receives the whole map as well as the split key.
            DynamicObject d = values.get(rowkey);
            if (null == d) {
                d = NewObjectUtils.newObject(mainKey, mainId, key, map);
                values.put(rowkey, d);
            }
            // The id field is never written through SetValueUtils; an id entry only makes sure the
            // row object exists and is collected.
            if (!key[2].equals("id")) {
                EntityField e = entityFieldMap.get(entry.getKey());
                if (e!=null&& null != e.getFormat()) {
                    SetValueUtils.setValue(key[2], entry.getValue(), d, e.getFormat());
                } else {
                    SetValueUtils.setValue(key[2], entry.getValue(), d);
                }

            }
            if (null == row.get(rowkey)) {  //同一行内容标识为同一个对象,由于setValue的比较特殊,修改同行内的数据时,有可能会修改到其他字段.
                row.put(rowkey, d);
                doc.add(d);
            }

            //处理要新增的nsr数据，修改数据变更标识，后续会被保存
            DynamicObjectCollection nxxCollect = tableRows.get("tcvat_nsrxx");
            if (!CollectionUtils.isEmpty(nxxCollect)) {
                nxxCollect.forEach(n -> {
                    n.set("ismodified", "0");
                });
            }
            //预缴流水表
            DynamicObjectCollection prePayCollect = tableRows.get("tcvat_prepay_declare_bill");
            if (!CollectionUtils.isEmpty(prePayCollect)) {
                prePayCollect.forEach(n -> {
                    n.set("ismodified", "0");
                });
            }
        }
        return tableRows;
    }

    /**
     * 将新的数据,再次与需要新增,修改的数据对比,设置数据
     *
     * @param mainKey
     * @param mainId
     * @param data    需要保存的数据
     * @param map     需要设置的数据
     * @param tableMap
     * @return
     */
    public static Map<String, DynamicObjectCollection> setValue(String mainKey,
                                                               String mainId,
                                                               Map<String, Map<String, DynamicObject>> data,
                                                               Map<String, String> map,
                                                               Map<String, String> tableMap) {
        // The returned collections hold only rows named by some key in map, added in map iteration
        // order; rows sitting in data with no entry in map are left out.
        Map<String, DynamicObjectCollection> tableRows = new HashMap<>();//返回值
        Map<String, DynamicObjectCollection> returnMap = new HashMap<>();
        Map<String, DynamicObject> row = new HashMap<>();
        // Definitions come from tableMap and are read below at row 1 of each table, so every row
        // of a table shares the format defined for its first row.
        Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(tableMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String[] key = entry.getKey().split("\\#");
            if (key.length!=3){
                continue;
            }
            Map<String, DynamicObject> values = data.get(key[0]);
            DynamicObjectCollection doc = returnMap.get(key[0]);
            if (null == doc) {
                doc = new DynamicObjectCollection();
                returnMap.put(key[0], doc);
                tableRows.put(key[0], doc);
            }
            String rowkey = key[0] + "#" + key[1];
            if (null == values) {
                values = new HashMap<>();
                data.put(key[0], values);
            }
            DynamicObject d = values.get(rowkey);
            if (null == d) {
                d = NewObjectUtils.newObject(mainKey, mainId, key, map);
                values.put(rowkey, d);
            }
            if (!key[2].equals("id")) {
                // 字段格式按第1行的字段定义取
                String keyTemp = key[0] + "#" + "1" + "#" + key[2];
                // For key t#3#amt the format is taken from t#1#amt; if row 1 has no definition or
                // its format is null, the value is written without a format.
                EntityField e = entityFieldMap.get(keyTemp);
                if (e!=null && null != e.getFormat()) {
                    SetValueUtils.setValue(key[2], entry.getValue(), d, e.getFormat());
                } else {
                    SetValueUtils.setValue(key[2], entry.getValue(), d);
                }

            }
            if (null == row.get(rowkey)) {  //同一行内容标识为同一个对象,由于setValue的比较特殊,修改同行内的数据时,有可能会修改到其他字段.

                row.put(rowkey, d);
                doc.add(d);
            }
        }

        //处理要新增的nsr数据，修改数据变更标识，后续会被保存
        DynamicObjectCollection nxxCollect = tableRows.get("tcvat_nsrxx");
        if (!CollectionUtils.isEmpty(nxxCollect)) {
            nxxCollect.forEach(n -> {
                n.set("ismodified", "0");
            });
        }
        return tableRows;
    }

    /**
     * 将新的数据,再次与需要新增,修改的数据对比,设置数据
     *
     * @param mainKey
     * @param mainId
     * @param data    需要保存的数据
     * @param map     需要设置的数据
     * @param tableMap
     * @param skssqq
     * @param skssqz
     * @param org
     * @return
     */
    public static Map<String, DynamicObjectCollection> setValue(String mainKey,
                                                               String mainId,
                                                               Map<String, Map<String, DynamicObject>> data,
                                                               Map<String, String> map,
                                                               Map<String, String> tableMap,
                                                               Date skssqq,
                                                               Date skssqz,
                                                               Long org
                                                               ) {
        // Same steps as the tableMap overload without dates, except that new rows also receive
        // skssqq, skssqz and org, and progress is logged.
        logger.info("--------------------setValue start------------------ ");
        Map<String, DynamicObjectCollection> tableRows = new HashMap<>();//返回值
        Map<String, DynamicObjectCollection> returnMap = new HashMap<>();
        Map<String, DynamicObject> row = new HashMap<>();
        Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(tableMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String[] key = entry.getKey().split("\\#");
            if (key.length!=3){
                continue;
            }
            Map<String, DynamicObject> values = data.get(key[0]);
            DynamicObjectCollection doc = returnMap.get(key[0]);
            if (null == doc) {
                doc = new DynamicObjectCollection();
                returnMap.put(key[0], doc);
                tableRows.put(key[0], doc);
            }
            String rowkey = key[0] + "#" + key[1];
            if (null == values) {
                values = new HashMap<>();
                data.put(key[0], values);
            }
            DynamicObject d = values.get(rowkey);
            if (null == d) {
                logger.info("-----------setValue 开始执行newObject------------------ 1");
                // Dates and org reach only rows created here; rows reused from data keep the
                // values they already had.
                d = NewObjectUtils.newObject(mainKey, mainId, key, map,skssqq,skssqz,org);
                values.put(rowkey, d);
            }
            if (!key[2].equals("id")) {
                String keyTemp = key[0] + "#" + "1" + "#" + key[2];
                EntityField e = entityFieldMap.get(keyTemp);
                if (e!=null&& null != e.getFormat()) {
                    SetValueUtils.setValue(key[2], entry.getValue(), d, e.getFormat());
                } else {
                    SetValueUtils.setValue(key[2], entry.getValue(), d);
                }

            }
            if (null == row.get(rowkey)) {  //同一行内容标识为同一个对象,由于setValue的比较特殊,修改同行内的数据时,有可能会修改到其他字段.
                row.put(rowkey, d);
                doc.add(d);
            }
        }

        //处理要新增的nsr数据，修改数据变更标识，后续会被保存
        DynamicObjectCollection nxxCollect = tableRows.get("tcvat_nsrxx");
        if (!CollectionUtils.isEmpty(nxxCollect)) {
            nxxCollect.forEach(n -> {
                n.set("ismodified", "0");
            });
        }

        return tableRows;
    }
    
    

    /**
     * 与setValue相同,但使用SetValueUtils.setValueFast设置数据
     */
    public static Map<String, DynamicObjectCollection> setValueFast(String mainKey,
                                                               String mainId,
                                                               Map<String, Map<String, DynamicObject>> data,
                                                               Map<String, String> map,
                                                               Map<String, String> tableMap) {
        Map<String, DynamicObjectCollection> tableRows = new HashMap<>();//返回值
        Map<String, DynamicObjectCollection> returnMap = new HashMap<>();
        Map<String, DynamicObject> row = new HashMap<>();
        Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(tableMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String[] key = entry.getKey().split("\\#");
            if (key.length!=3){
                continue;
            }
            // data is filled in place here too, so a row created now is found and reused by a
            // later call with the same data.
            Map<String, DynamicObject> values = data.get(key[0]);
            DynamicObjectCollection doc = returnMap.get(key[0]);
            if (null == doc) {
                doc = new DynamicObjectCollection();
                returnMap.put(key[0], doc);
                tableRows.put(key[0], doc);
            }
            String rowkey = key[0] + "#" + key[1];
            if (null == values) {
                values = new HashMap<>();
                data.put(key[0], values);
            }
            DynamicObject d = values.get(rowkey);
            if (null == d) {
                d = NewObjectUtils.newObject(mainKey, mainId, key, map);
                values.put(rowkey, d);
            }
            if (!key[2].equals("id")) {
            	 // For key t#4#x the format comes from t#1#x, as in the other tableMap overloads.
            	 String keyTemp = key[0] + "#" + "1" + "#" + key[2];
                 EntityField e = entityFieldMap.get(keyTemp);
                if (e!=null && null != e.getFormat()) {
                    SetValueUtils.setValueFast(key[2], entry.getValue(), d, e.getFormat());
                } else {
                    SetValueUtils.setValueFast(key[2], entry.getValue(), d);
                }
            }
            if (null == row.get(rowkey)) {  //同一行内容标识为同一个对象,由于setValue的比较特殊,修改同行内的数据时,有可能会修改到其他字段.
                row.put(rowkey, d);
                doc.add(d);
            }
        }

        //处理要新增的nsr数据，修改数据变更标识，后续会被保存
        DynamicObjectCollection nxxCollect = tableRows.get("tcvat_nsrxx");
        // As in the other tableMap overloads, only tcvat_nsrxx rows get ismodified "0"; prepay
        // rows are left alone.
        if (!CollectionUtils.isEmpty(nxxCollect)) {
            nxxCollect.forEach(n -> {
                n.set("ismodified", "0");
            });
        }
        return tableRows;
    }

}
