/*
 * Fetches an org's tax change records from the remote tctb business service and rebuilds each
 * returned map as a local tctb_tax_change_record object.
 */
package kd.taxc.bdtaxr.common.tctb.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;

public class OrgChangeRecordServiceHelper {
	
	/**
     * 获取纳税实体变更记录
     * 
     * @param orgid,taxType,startDate,endDate
     * @return DynamicObjectCollection
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static DynamicObjectCollection getChangeRecord(Long orgid,String taxType,String startDate,String endDate) {
    	
    	// The four arguments are passed in this order, and the result is cast unchecked to a list
    	// of field maps.
    	List<Map<String, Object>> list =  (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService(
        		"taxc",
        		"tctb",
        		"OrgChangeRecordService", 
        		"getChangeRecord",
        		new Object[] {orgid,taxType,startDate,endDate});
    	
    	DynamicObjectCollection resultCollection=new DynamicObjectCollection();
    	if(null!=list) {
    		// A null list yields an empty collection; each map key is used directly as a property
    		// name on a fresh object of that entity.
    		list.stream().forEach(map->{
    			DynamicObject changeRecord = BusinessDataServiceHelper.newDynamicObject("tctb_tax_change_record");
    			map.keySet().stream().forEach(key->{
    				changeRecord.set(key, map.get(key));
    			});
    			resultCollection.add(changeRecord);
    		});
    	}
    	return resultCollection;
    }
    
    
}
