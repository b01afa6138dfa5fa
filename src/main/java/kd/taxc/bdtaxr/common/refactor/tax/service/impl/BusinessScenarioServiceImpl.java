/*
 * Picks the business-scenario tax configuration that applies to a bill. Candidates are queried by
 * entity, org and country and recorded in both loggers on the BillTaxVo. The bill-field
 * configuration for the bill's entity type then decides how one is picked: either the first
 * candidate is taken, or each candidate's call condition is tested against the bill's field
 * values. Among the candidates that match, the one whose condition has the most sub-conditions
 * wins.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.refactor.tax.service.BillConfigService;
import kd.taxc.bdtaxr.common.refactor.tax.service.BusinessScenarioService;
import kd.taxc.bdtaxr.common.refactor.tax.utils.FilterGetValueUtils;
import kd.taxc.bdtaxr.common.refactor.tax.utils.FilterUtils;
import kd.taxc.bdtaxr.common.refactor.tax.utils.ObjectQueryUtils;
import kd.taxc.bdtaxr.common.refactor.tax.vo.BillTaxVo;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FieldsAndDataTypeVo;

public class BusinessScenarioServiceImpl implements BusinessScenarioService {
	private static Log logger = LogFactory.getLog(BusinessScenarioServiceImpl.class); 
	private BillConfigService billConfigService = new BillConfigServiceImpl();
	@Override
	public DynamicObject service(BillTaxVo billTaxVo){
		DynamicObject ret = null;
		DynamicObject[] businessScenario = ObjectQueryUtils.queryBdtaxrBilltaxConfigs(
				billTaxVo.getEntityNumber(), billTaxVo.getOrgId(), billTaxVo.getCountry());
		billTaxVo.getLogger().addBusinessScenario(businessScenario);
		billTaxVo.getTaxLogMaterialLineDto().collectBillTaxConfigs(businessScenario);
		logger.info("tax-BusinessScenarioServiceImpl BilltaxConfigs: "+Arrays.toString(businessScenario));
		if(businessScenario.length == 0) {
			return ret;
		}
		DynamicObject billConfigs = billConfigService.service(billTaxVo.getDos().getDataEntityType().getName());
		logger.info("tax-BusinessScenarioServiceImpl CallBillFieldConfigs: "+String.valueOf(billConfigs));
		String[] fileds = null;
		if (null == billConfigs) {
			// Without a bill-field configuration no condition is evaluated and the first candidate
			// is returned.
			ret = businessScenario.length>0?businessScenario[0]:new DynamicObject();
		}else {
			fileds = billConfigs.getString( "billfieldnumber" ).split( "," );
			if(null == fileds || fileds.length == 0) {
				ret =  businessScenario[0];
			}else {
				int size = 0;
				// The configured fields are read from the bill once into the DataSet d1, which
				// every candidate's condition filters.
				List<FieldsAndDataTypeVo> list = FilterGetValueUtils.fetchValue(billTaxVo,
						fileds ,"bdtaxr_billtax_configs");
				billTaxVo.getLogger().addFieldsAndDataTypeVo(list);
				billTaxVo.getTaxLogMaterialLineDto().collectBillConfigsFieldList(list);
				DataSet d1 = TaxRuleAlgoService.service(list);
				try {
				// Example: A has no condition, B's two-part condition matches and C has no
				// condition; A is taken while size is 0, B replaces it with size 2, and C is
				// skipped.
				for (DynamicObject d : businessScenario) {
					
					String condition = d.getString( "callconditionjson");
					//事项条件不管有没有值都算
					if(!StringUtils.isEmpty(condition)) {
						QFilter qFilter = FilterUtils.buildFilter(condition, true);
						if(null != qFilter) {
							String  json = qFilter.toString();
							// Each candidate filters its own copy so d1 stays usable for the next
							// one.
							try(DataSet dataSetTemp = d1.copy().filter(json,FilterUtils.getFilterParams(condition))){
								boolean isEmpty = dataSetTemp.isEmpty();
								billTaxVo.getLogger().addQFilter(d, !isEmpty);
								if(!isEmpty) {
									int length = qFilter.recombine().length;
									// Only a strictly larger count replaces the current choice, so
									// on a tie the earlier candidate is kept.
									if(size<length) {
										//最多必填项字段的事项条件满足
										ret = d;
										size = length;
									}
								}
							}
						}else {
							// A condition that cannot be built counts as unconditional: such a
							// candidate is taken only while no conditioned candidate has matched,
							// so a later one replaces an earlier one.
							if(size == 0)
								ret = d;
						}
					}else {
						if(size == 0)
							ret = d;
					}
				}
				} finally {
					d1.close();
				}
			}
		}

		return ret;
	}

}
