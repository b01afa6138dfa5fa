/*
 * Base class for tax-configuration handlers. It walks the rows of one entry on a configuration
 * object and calls the subclass's cal for each row whose condition the bill satisfies. The
 * protected keys name that entry and the row fields for source entity, field and condition;
 * nothing here assigns them, so they must be set before service runs. A condition naming the
 * current bill is tested against the bill's own values, while one naming another entity is checked
 * by querying that entity. Per-row results are logged under the subclass's simple name, with null
 * for skipped rows.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.fs.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.tax.service.TaxConfigService;
import kd.taxc.bdtaxr.common.refactor.tax.utils.FetchValueUtils;
import kd.taxc.bdtaxr.common.refactor.tax.utils.FilterGetValueUtils;
import kd.taxc.bdtaxr.common.refactor.tax.utils.FilterUtils;
import kd.taxc.bdtaxr.common.refactor.tax.vo.BillTaxVo;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FieldsAndDataTypeVo;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FiledsPropertyVo;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;

public abstract class TaxConfigAbstractService  implements TaxConfigService{
	protected  String entryKey; 		
	protected String sourceKey;		
	protected String fieldKey;		
	protected String conditionjson;	
	protected String condition;		
	private static Log logger = LogFactory.getLog(TaxConfigAbstractService.class); 	
	@Override
	public List<Map<String,Object>> service(BillTaxVo billTaxVo,DynamicObject dynamicObject,DynamicObject taxBillEntry){
		List<Map<String,Object>> list = new ArrayList<>(16);
		DynamicObjectCollection pageDos = dynamicObject.getDynamicObjectCollection(entryKey);
		Map<String ,Map<DynamicObject,Map<String, Object>>> fourPMap = new HashMap<>();
		//每行的计算结果，未计算的行记为null
		Map<DynamicObject,Map<String, Object>> rowFourMap = new HashMap<>();
		pageDos.stream().forEach(d -> {
			boolean isCal = true;
			// A row is calculated when no condition field is configured, the row's condition is
			// empty or the condition cannot be built.
			if(StringUtils.isNotEmpty(conditionjson)) {
				String filter = d.getString(conditionjson);
				if(StringUtils.isNotEmpty(filter)) {
					String entityNumber = d.getString(sourceKey);
					QFilter conditionJson = FilterUtils.buildFilter(filter,false);
					if(null != conditionJson) {
						if(billTaxVo.getEntityNumber().equalsIgnoreCase(entityNumber)){
							//当前单据的条件过滤方法
							isCal = currentBillCondition(billTaxVo, conditionJson, filter);
						}else {
							//其它单据的条件过滤方法
							isCal = otherBillCondition(billTaxVo, entityNumber, conditionJson);
						}
					}
				}
			}
			if(isCal) {
				//由子类具体实现计算方法
				Map<String, Object> map = cal(billTaxVo,d);
				if(null != map) 
					list.add(map);
				// A row whose cal returns null is left out of the result list but is still logged,
				// as null.
				rowFourMap.put(d, map);
			}else {
				rowFourMap.put(d, null);
			}
			
		});

		fourPMap.put(getClass().getSimpleName(), rowFourMap);
		billTaxVo.getLogger().addFourPMap(fourPMap);
		billTaxVo.getTaxLogMaterialLineDto().collectFourPList(fourPMap);
		return list;
		
	}
	/**
	 * Collects the field keys the filter uses, fetches their values from the current bill into a
	 * DataSet, and returns true when the filter keeps at least one row; the DataSet is closed by
	 * the try block.
	 */
	protected boolean currentBillCondition(BillTaxVo billTaxVo,QFilter conditionJson,String filter){
		String conditionStr = conditionJson.toString();
		String[] qFilterKey = FilterUtils.getQFilterKey(conditionJson.recombine());
		List<FieldsAndDataTypeVo> fieldsAndDataTypeVolist = FilterGetValueUtils.fetchValue(billTaxVo,
				qFilterKey ,"");
		
		try(DataSet datSet = TaxRuleAlgoService.service(fieldsAndDataTypeVolist)){
			DataSet dataSetTemp = datSet.filter(conditionStr,FilterUtils.getFilterParams(filter));
			if(dataSetTemp.isEmpty()) {
				return false;
			}else {
				return true;
			}
		} 
	}
	protected boolean otherBillCondition(BillTaxVo billTaxVo,String entityNumber,QFilter conditionJson){
		// Source rows already loaded for the other entity; when there are none the id filter
		// becomes id = 0.
		DynamicObjectCollection source = (DynamicObjectCollection) billTaxVo.getSourceData().get(entityNumber);
		QFilter ids = null;
		if(null != source) { 
			QFilter[] qFilter = conditionJson.recombine();
			String[] filedsArr = null;
			DynamicObject main = null;
			DynamicObject sub = null;
			String property= null;
			DynamicObject[] array = null;
			List<LinkedList<FiledsPropertyVo>> filedsPropertyVos = null;
			LinkedList<FiledsPropertyVo> filedsPropertyVo= null;
			// Each sub-condition's property is resolved against the entity's metadata. The first
			// element of the value array is the header row (main) and the second, if present, an
			// entry row (sub). The loop stops at the first property that yields an entry row, so
			// filedsPropertyVo then belongs to that property.
			for(QFilter q : qFilter) { 
				property = q.getProperty();
				filedsArr = new String[3];
				filedsPropertyVos = MetadataUtil.queryProperty(entityNumber, property, filedsArr, false);
				filedsPropertyVo = filedsPropertyVos.get(0);
				array = FetchValueUtils.calEntryValue(billTaxVo, entityNumber, filedsPropertyVo);
				if (array==null) {
					continue;
				}else {
					for(int i = 0 ;i<array.length;i++) {
						if(0==i) {
							main = array[i];
						}else if(1==i) {
							sub = array[i];
						}
					}
					if(null != sub)
						break;
				}
			}
			// The condition is checked only on the record found: a missing header row gives id =
			// 0, and an entry row adds a filter on that entry's id.
			ids = new QFilter("id", "=", null != main?main.getLong("id"):0L);
			if (null!=sub) {
				ids.and(new QFilter(filedsPropertyVo.get(0).getFiled()+".id", "=", sub.getLong("id")));
			}
		}else {
			ids = new QFilter("id", "=", 0);
		}
		logger.info("tax-ids:{"+ids+"};conditionJson:{"+conditionJson.toString()+"}");
		// True when the entity has at least one record matching both the condition and the id
		// filter.
		DynamicObjectCollection doc = QueryServiceHelper.query(entityNumber, 
				"id", new QFilter[] {conditionJson,ids});
		if(doc.size()>0) 
			return true;
		else
			return false;
	}	
	/**
	 * 不同事项的处理器要实现不同方法
	 * @param billTaxVo
	 * @param d
	 * @return
	 */
	public abstract Map<String, Object> cal(BillTaxVo billTaxVo,DynamicObject d);
	/**
	 * 按行配置的来源单据和字段取一个值
	 * @param d
	 * @return
	 */
	public FieldsAndDataTypeVo getValue(BillTaxVo billTaxVo,DynamicObject d) { 
		// Reads the source entity number and field key configured on the row and fetches that one
		// value from the bill data.
		String entityNumber = d.getString(sourceKey);
		String fieldKeys = d.getString(fieldKey);
		FieldsAndDataTypeVo  list = FetchValueUtils.fetchValue(billTaxVo,entityNumber,fieldKeys);
		logger.info("tax-getvalueid:"+(null != list?list.getValue():0L));
		return list;
	}
}
