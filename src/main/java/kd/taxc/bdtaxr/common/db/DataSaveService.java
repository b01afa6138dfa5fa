/*
 * Turns a flat map of declaration form values into per-table DynamicObject rows, saves the rows
 * that differ from an old map, and returns the rows grouped by table key. Each full mapToTable
 * variant follows the same path. It builds every row from the new map, takes the new/old
 * difference, loads the matching stored records, fills the changed rows from them, saves those
 * rows, and returns the built rows with saved rows swapped in by table and ewblxh. Most variants
 * also delete rows for keys reported by the delete comparison. The templateId overloads only
 * resolve the main table key and delegate. updatePrepayBill separately stamps a declaration id
 * onto matching prepayment bills.
 */
package kd.taxc.bdtaxr.common.db;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateUtilsOld;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class DataSaveService {

  private static Log logger = LogFactory.getLog(DataSaveService.class);

  /**
   * 基础方法
   *
   * @param templateId
   * @param newMaps
   * @return
   */
  public static Map<String, DynamicObjectCollection> mapToTable(long templateId, Map<String, String> newMaps) {
    // Resolves the main table key from the template and compares against an empty old map and an
    // empty table map, so the delete step of the four-argument variant runs with no old values.
    return mapToTable(TemplateUtils.getMainTableByTemplateId(templateId), newMaps, new HashMap<>(), Collections.emptyMap());
  }

  /**
   * Same as mapToTable(long, Map), except the main table key comes from TemplateUtilsOld instead
   * of TemplateUtils.
   */
  public static Map<String, DynamicObjectCollection> mapToTableOld(long templateId, Map<String, String> newMaps) {
    return mapToTable(TemplateUtilsOld.getMainTableByTemplateId(templateId), newMaps, new HashMap<>(), Collections.emptyMap());
  }
  /**
   * The metadata map is passed through as the tableMap argument of the four-argument variant; the
   * old map is empty.
   */
  public static Map<String, DynamicObjectCollection> mapToTableFormat(long templateId, Map<String, String> newMaps, Map<String, String> metadata) {
    return mapToTable(TemplateUtils.getMainTableByTemplateId(templateId), newMaps, new HashMap<>(), metadata);
  }

  /**
   * Carries the tax period start and end dates and the org into the seven-argument variant, which
   * passes them to row building and to the changed-row fill.
   */
  public static Map<String, DynamicObjectCollection> mapToTableFormat(long templateId, Map<String, String> newMaps, Map<String, String> metadata, Date skssqq, Date skssqz, Long org) {
    return mapToTable(TemplateUtils.getMainTableByTemplateId(templateId), newMaps, new HashMap<>(), metadata, skssqq, skssqz, org);
  }

  /**
   * Uses the caller's old map but an empty table map, so rows are built without table metadata.
   */
  public static Map<String, DynamicObjectCollection> mapToTable(long templateId, Map<String, String> newMaps, Map<String, String> oldMaps) {
    return mapToTable(TemplateUtils.getMainTableByTemplateId(templateId), newMaps, oldMaps, Collections.emptyMap());
  }

  /**
   * Delegates to the three-argument String variant, which saves changes but has no delete step.
   */
  public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, Map<String, String> newMaps) {
    return mapToTable(mainKey, newMaps, new HashMap<>());
  }

  /**
   * The only variant that reads a type value from the new map and hands it to setValue; it
   * performs no deletes.
   */
  public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, Map<String, String> newMaps, Map<String, String> oldMaps) {
    //新值map
    String mainId = newMaps.get(NewObjectUtils.getIdByKey(mainKey));
    String type = newMaps.get(NewObjectUtils.getType(mainKey));
    // newDbMap holds a row for every value in newMaps and fixes which tables and rows the method
    // returns.
    Map<String, DynamicObjectCollection> newDbMap = MapToTableUtils.mapToTable(mainKey, mainId, newMaps);
    //新老值map 做差
    Map<String, String> map = ComparableMapUtils.complateMap(newMaps, oldMaps);
    // Loads the stored records only for the rows found in the diff, with ids looked up in newMaps;
    // setValue fills changed rows from these records.
    Map<String, Map<String, DynamicObject>> data = ComparableMapUtils.queryDB(ComparableMapUtils.getId(ComparableMapUtils.getRow(map), newMaps));
    //赋值
    Map<String, DynamicObjectCollection> diffDBMap = ComparableMapUtils.setValue(mainKey, type, mainId, data, map);
    //更新数据库
    if (diffDBMap.size() > 0) {
      DBSaveUtils.saveTable(diffDBMap);
    }
    // Indexes saved rows as "table#ewblxh" (table T, row 5 gives "T#5"); if two saved rows share
    // both, the later one wins.
    Map<String, DynamicObject> temp = new HashMap<>();
    for (Entry<String, DynamicObjectCollection> entry : diffDBMap.entrySet()) {
      for (DynamicObject d : entry.getValue()) {
        temp.put(entry.getKey() + "#" + d.getString("ewblxh"), d);
      }
    }
    Map<String, DynamicObjectCollection> returnMap = new HashMap<>(newDbMap.size());
    // Each built row is replaced by the saved row with the same table and ewblxh, so changed rows
    // come back as the objects that were saved. Tables present only in diffDBMap are not returned.
    for (Entry<String, DynamicObjectCollection> entry : newDbMap.entrySet()) {
      DynamicObjectCollection valeus = new DynamicObjectCollection();
      for (DynamicObject d : entry.getValue()) {
        DynamicObject dd = temp.get(entry.getKey() + "#" + d.getString("ewblxh"));
        if (null != dd) {
          valeus.add(dd);
        } else {
          valeus.add(d);
        }
      }
      returnMap.put(entry.getKey(), valeus);
    }
    return returnMap;
  }
  
  /**
   * table 和 map 一起传
   */
  public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, Map<String, String> newMaps, Map<String, String> oldMaps, Map<String, String> tableMap) {
    //新值map
    String mainId = newMaps.get(NewObjectUtils.getIdByKey(mainKey));
    // Builds the rows with tableMap, unlike the three-argument variant.
    Map<String, DynamicObjectCollection> newDbMap = MapToTableUtils.mapToTable(mainKey, mainId, newMaps, tableMap);
    //新老值map 做差
    Map<String, String> map = ComparableMapUtils.complateMap(newMaps, oldMaps);
    Map<String, Map<String, DynamicObject>> queryDB = ComparableMapUtils.queryDB(ComparableMapUtils.getId(ComparableMapUtils.getRow(map), newMaps));
    //赋值
    Map<String, DynamicObjectCollection> diffDBMap = ComparableMapUtils.setValue(mainKey, mainId, queryDB, map,tableMap);
    // 删除
    Map<String, String> deleteMap1 = ComparableMapUtils.deletecomplateMap(newMaps, oldMaps);
    Map<String, DynamicObjectCollection> deleteDBMapList = ComparableMapUtils.setValue(mainKey, mainId, queryDB, deleteMap1,tableMap);
    for (Entry<String, DynamicObjectCollection> d : deleteDBMapList.entrySet()) {
      // Rows in these three tables are never deleted here. Every other row is removed by its sbbid
      // and ewblxh, one delete call per row, before the save below.
      if (!d.getKey().equals("tcvat_nsrxx") && !d.getKey().equals("tcetr_declare_main") && !d.getKey().equals("bdtaxr_taxbureau_sbb")) {
        for (DynamicObject obj : d.getValue()) {
          QFilter[] filters = new QFilter[2];
          filters[0] = new QFilter("sbbid", "=", obj.get("sbbid"));
          filters[1] = new QFilter("ewblxh", "=", obj.get("ewblxh"));
          DeleteServiceHelper.delete(d.getKey(), filters);
        }
      }
    }
    // 删除结束

    //更新数据库
    if (diffDBMap.size() > 0) {
      DBSaveUtils.saveTable(diffDBMap);
    }
    Map<String, DynamicObject> temp = new HashMap<>();
    for (Entry<String, DynamicObjectCollection> entry : diffDBMap.entrySet()) {
      for (DynamicObject d : entry.getValue()) {
        temp.put(entry.getKey() + "#" + d.getString("ewblxh"), d);
      }
    }
    // Same merge as in the three-argument variant: built rows, with saved rows substituted by
    // table and ewblxh.
    Map<String, DynamicObjectCollection> returnMap = new HashMap<>(newDbMap.size());
    for (Entry<String, DynamicObjectCollection> entry : newDbMap.entrySet()) {
      DynamicObjectCollection valeus = new DynamicObjectCollection();
      for (DynamicObject d : entry.getValue()) {
        DynamicObject dd = temp.get(entry.getKey() + "#" + d.getString("ewblxh"));
        if (null != dd) {
          valeus.add(dd);
        } else {
          valeus.add(d);
        }
      }
      returnMap.put(entry.getKey(), valeus);
    }
    return returnMap;
  }

  /**
   * table 和 map 一起传
   */
  public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, Map<String, String> newMaps, Map<String, String> oldMaps, Map<String, String> tableMap,Map<String, Object> defulatValue) {
	    //新值map
	    String mainId = newMaps.get(NewObjectUtils.getIdByKey(mainKey));
	    // Same flow as the four-argument variant, plus default values written onto changed rows
	    // before the save.
	    Map<String, DynamicObjectCollection> newDbMap = MapToTableUtils.mapToTable(mainKey, mainId, newMaps, tableMap);
	    //新老值map 做差
	    Map<String, String> map = ComparableMapUtils.complateMap(newMaps, oldMaps);
	    Map<String, Map<String, DynamicObject>> queryDB = ComparableMapUtils.queryDB(ComparableMapUtils.getId(ComparableMapUtils.getRow(map), newMaps));
	    //赋值
	    Map<String, DynamicObjectCollection> diffDBMap = ComparableMapUtils.setValue(mainKey, mainId, queryDB, map,tableMap);
	    // 删除
	    Map<String, String> deleteMap1 = ComparableMapUtils.deletecomplateMap(newMaps, oldMaps);
	    Map<String, DynamicObjectCollection> deleteDBMapList = ComparableMapUtils.setValue(mainKey, mainId, queryDB, deleteMap1,tableMap);
	    for (Entry<String, DynamicObjectCollection> d : deleteDBMapList.entrySet()) {
	    	if (!d.getKey().equals("tcvat_nsrxx") && !d.getKey().equals("tcetr_declare_main") && !d.getKey().equals("bdtaxr_taxbureau_sbb")) {
	    		for (DynamicObject obj : d.getValue()) {
	    			QFilter[] filters = new QFilter[2];
	    			filters[0] = new QFilter("sbbid", "=", obj.get("sbbid"));
	    			filters[1] = new QFilter("ewblxh", "=", obj.get("ewblxh"));
	    			DeleteServiceHelper.delete(d.getKey(), filters);
	    		}
	    	}
	    }
	    // 更新默认数据
	    for (Entry<String, DynamicObjectCollection> entry : diffDBMap.entrySet()) {
		    // A default is applied only when its field is in the entity field list of that table.
		    // The same value is then set on every changed row of the table.
		    String tableName = entry.getKey();
		    List<String> fieldList = TemplateUtils.getEntityFieldList(tableName);
		    // Same collection as entry.getValue(); the defaults mutate the rows that are about to
		    // be saved.
		    DynamicObjectCollection dynamicObjectCollection = diffDBMap.get(tableName);
		    for(Entry<String, Object> valueEntry : defulatValue.entrySet()) {
		    	String field = valueEntry.getKey();
		    	if (fieldList.contains(field)) {
		    		for(DynamicObject dynamicObject : dynamicObjectCollection) {
		    			dynamicObject.set(field, defulatValue.get(field));
		    		}
		    	}
		    }
	    }

	    //更新数据库
	    if (diffDBMap.size() > 0) {
	      // Defaults are set before this save, so they are persisted. Built rows with no changed
	      // counterpart are returned without the defaults.
	      DBSaveUtils.saveTable(diffDBMap);
	    }
	    Map<String, DynamicObject> temp = new HashMap<>();
	    for (Entry<String, DynamicObjectCollection> entry : diffDBMap.entrySet()) {
	      for (DynamicObject d : entry.getValue()) {
	        temp.put(entry.getKey() + "#" + d.getString("ewblxh"), d);
	      }
	    }
	    Map<String, DynamicObjectCollection> returnMap = new HashMap<>(newDbMap.size());
	    for (Entry<String, DynamicObjectCollection> entry : newDbMap.entrySet()) {
	      DynamicObjectCollection valeus = new DynamicObjectCollection();
	      for (DynamicObject d : entry.getValue()) {
	        DynamicObject dd = temp.get(entry.getKey() + "#" + d.getString("ewblxh"));
	        if (null != dd) {
	          valeus.add(dd);
	        } else {
	          valeus.add(d);
	        }
	      }
	      returnMap.put(entry.getKey(), valeus);
	    }
	    return returnMap;
	  }


  /**
   * table 和 map 一起传
   */
  public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, Map<String, String> newMaps, Map<String, String> oldMaps, Map<String, String> tableMap, Date skssqq, Date skssqz, Long org) {
    // Period dates and org go to row building and to the changed-row fill. The delete fill below
    // uses the five-argument setValue without them.
    logger.info("---------------mapToTable start------------------ ");
    //新值map
    String mainId = newMaps.get(NewObjectUtils.getIdByKey(mainKey));
    Map<String, DynamicObjectCollection> newDbMap = MapToTableUtils.mapToTable(mainKey, mainId, newMaps, tableMap, skssqq, skssqz, org);
    //新老值map 做差
    Map<String, String> map = ComparableMapUtils.complateMap(newMaps, oldMaps);
    Map<String, Map<String, DynamicObject>> queryDB = ComparableMapUtils.queryDB(ComparableMapUtils.getId(ComparableMapUtils.getRow(map), newMaps));
    logger.info("--------------------mapToTable 开始执行setValue------------------ ");
    //赋值
    Map<String, DynamicObjectCollection> diffDBMap = ComparableMapUtils.setValue(mainKey, mainId, queryDB, map, tableMap, skssqq, skssqz, org);
    // 删除
    Map<String, String> deleteMap1 = ComparableMapUtils.deletecomplateMap(newMaps, oldMaps);
    // Delete rows are built without the dates and org, as in the four-argument variant.
    Map<String, DynamicObjectCollection> deleteDBMapList = ComparableMapUtils.setValue(mainKey, mainId, queryDB, deleteMap1, tableMap);
    for (Entry<String, DynamicObjectCollection> d : deleteDBMapList.entrySet()) {
      if (!d.getKey().equals("tcvat_nsrxx") && !d.getKey().equals("tcetr_declare_main") && !d.getKey().equals("bdtaxr_taxbureau_sbb")) {
        for (DynamicObject obj : d.getValue()) {
          QFilter[] filters = new QFilter[2];
          filters[0] = new QFilter("sbbid", "=", obj.get("sbbid"));
          filters[1] = new QFilter("ewblxh", "=", obj.get("ewblxh"));
          DeleteServiceHelper.delete(d.getKey(), filters);
        }
      }
    }
    //更新数据库
    if (diffDBMap.size() > 0) {
      // Deletes have already run before this save, matching the other variants.
      DBSaveUtils.saveTable(diffDBMap);
    }
    Map<String, DynamicObject> temp = new HashMap<>();
    for (Entry<String, DynamicObjectCollection> entry : diffDBMap.entrySet()) {
      for (DynamicObject d : entry.getValue()) {
        temp.put(entry.getKey() + "#" + d.getString("ewblxh"), d);
      }
    }
    Map<String, DynamicObjectCollection> returnMap = new HashMap<>(newDbMap.size());
    for (Entry<String, DynamicObjectCollection> entry : newDbMap.entrySet()) {
      DynamicObjectCollection valeus = new DynamicObjectCollection();
      for (DynamicObject d : entry.getValue()) {
        DynamicObject dd = temp.get(entry.getKey() + "#" + d.getString("ewblxh"));
        if (null != dd) {
          valeus.add(dd);
        } else {
          valeus.add(d);
        }
      }
      returnMap.put(entry.getKey(), valeus);
    }
    return returnMap;


  }

  /**
   * 增值税申报表回写未使用的预缴申报单的申报表id
   * @param declareRequest
   */
  public static void updatePrepayBill(DeclareRequestModel declareRequest){
    // Only these three template types trigger a write-back; any other type leaves the method
    // without touching data.
    List<String> type = Arrays.asList("zzsybnsr", "zzsybnsr_ybhz", "zzsybnsr_hz_zjg");
    String templateType = declareRequest.getTemplateType();
    if(type.contains(templateType)){
      // 查找所属期从上月起、扣除横向调补税期=0且未回写申报表id的预缴申报单，其申报表需已申报且已缴款
      Long sbbid = declareRequest.getId();
      Long org = declareRequest.getOrgId();
      String startdate = declareRequest.getSkssqq();
      // The search window starts one month before the period start, so prepayment bills from the
      // previous month are also candidates.
      String preStartdate = DateUtils.format(DateUtils.addMonth(DateUtils.stringToDate(startdate), -1));
      String enddate = declareRequest.getSkssqz();
      QFilter q1 = null;
      // A single taxpayer uses only its own org. The two summary types instead use the member orgs
      // of the collected group, looked up as of the period end.
      if("zzsybnsr".equals(templateType)){
        q1 = new QFilter("org", "=", org);
      }else if("zzsybnsr_ybhz".equals(templateType)||"zzsybnsr_hz_zjg".equals(templateType)){
            DynamicObjectCollection collection = OrgUtils.queryOrgGroupDetailForCollectedOrg("zzs", String.valueOf(org), enddate);
            List<Object> orgid = collection.stream().map(e -> e.get("orgid")).collect(Collectors.toList());
            q1 = new QFilter("org", "in", orgid);
      }
      // Bills must begin on or after the first day of the month before the period start and end on
      // or before the last day of the period-end month.
      QFilter q2 = new QFilter("skssqq", ">=", DateUtils.getDayFirst(DateUtils.stringToDate(preStartdate)));
      QFilter q3 = new QFilter("skssqz", "<=", DateUtils.getDayLast(DateUtils.stringToDate(enddate)));
      // A "0" in deductionperiod and sssbbid selects bills with zero cross-period deduction whose
      // declaration id has not yet been written back.
      QFilter q6 = new QFilter("deductionperiod", "=", "0");
      QFilter q7 = new QFilter("sssbbid", "=", "0");
      DynamicObject[] load = BusinessDataServiceHelper.load("tcvat_prepay_declare_bill", "sbbid,deductionperiod,sssbbid", new QFilter[] {q1, q2, q3,q6,q7});
      // Collects the declaration ids the candidate bills point to, to check those declarations'
      // status.
      List<Long> sbbidList = Arrays.stream(load).map(e -> Long.valueOf(e.getString("sbbid"))).collect(Collectors.toList());
      QFilter q4 = new QFilter("id", "in", sbbidList);
      QFilter q5 = new QFilter("declarestatus", "=", "declared");
      QFilter q = new QFilter("paystatus", "=", "paid");
      // Keeps only the declarations among them that are both declared and paid.
      DynamicObjectCollection nxxCollection = QueryServiceHelper.query("tcvat_nsrxx", "id", new QFilter[] {q4, q5,q});
      List<String> nxxIdList = nxxCollection.stream().map(e -> e.getString("id")).collect(Collectors.toList());
      // Matches bills to qualifying declarations by comparing ids as strings, which is the form
      // both sides were collected in.
      List<DynamicObject> updateList = Arrays.stream(load).filter(e -> nxxIdList.contains(e.getString("sbbid"))).collect(Collectors.toList());
      // Writes the current declaration id as a string, so these bills no longer match the sssbbid
      // "0" filter on a later call.
      updateList.stream().forEach(e->e.set("sssbbid",String.valueOf(sbbid)));
      // 更新表
      SaveServiceHelper.update(updateList.toArray(new DynamicObject[0]));
    }
  }



}
