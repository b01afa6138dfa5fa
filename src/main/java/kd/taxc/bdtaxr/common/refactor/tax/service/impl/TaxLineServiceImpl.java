/*
 * Computes the tax amounts for one detail line of a bill. For each row of the line's tax-detail
 * entry it loads the row's tax code. When the code's formula belongs to the same bill, it gathers
 * the formula's fields from the bill header, the detail line or running tax totals, then asks
 * TaxLineCalculateService for the result. A map of totals per tax type is shared across the rows,
 * so a later row's formula can use amounts from earlier rows and row order matters. Each
 * calculation step is written to TaxLineLogService.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.ext.taxc.vo.TaxAmountLineVo;
import kd.bos.fs.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.TaxLineLogStepEnum;
import kd.taxc.bdtaxr.common.refactor.tax.log.taxlinelog.TaxLineLogService;
import kd.taxc.bdtaxr.common.refactor.tax.service.TaxLineService;
import kd.taxc.bdtaxr.common.refactor.taxLinecalculate.TaxLineCalculateService;
import kd.taxc.bdtaxr.common.refactor.taxLinecalculate.impl.TaxLineCalculateServiceImpl;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class TaxLineServiceImpl implements TaxLineService {
	private static Log logger = LogFactory.getLog(TaxLineServiceImpl.class);
	/**
	 * Entity queried by getTaxLineConfing for formula ranges.
	 */
	private String BDTAXR_FORMULA_RANGE = "bdtaxr_formula_range";
	private TaxLineCalculateService taxLineCalculateService = new TaxLineCalculateServiceImpl();
	@Override
	public List<TaxAmountLineVo> service(DynamicObject dos,String billKey,DynamicObject materDynamic, TaxLineLogService taxLineLogService, Map<String, String> keyMap,int materialLine) {
		//当前第几行
		String materialLineNum = String.valueOf(materialLine + 1);
		// keyMap supplies the entry key of the tax-detail rows and the field keys of their tax
		// type and tax code.
		String taxDetailLineKey = keyMap.get("taxDetailLineKey");
		String taxDetailLineTaxTypeKey = keyMap.get("taxDetailLineTaxTypeKey");
		String taxDetailLineTaxCodeKey = keyMap.get("taxDetailLineTaxCodeKey");
		DynamicObjectCollection internationalTax = materDynamic.getDynamicObjectCollection(taxDetailLineKey);
		if(null == internationalTax)
			return new ArrayList<>();
		if(null != internationalTax && internationalTax.size() == 0) {
			return new ArrayList<>();
		}
		//初始化算法日志容器
		taxLineLogService.initStepMap(materialLineNum, taxLineLogService.getLogs(), internationalTax, taxDetailLineTaxCodeKey, taxDetailLineTaxTypeKey);

		// Tax code ids of all rows in row order, so the codes can be loaded in a single call.
		List<Long> taxCodeList = internationalTax.stream().map(
				row ->row.getLong( taxDetailLineTaxCodeKey+".id" )).collect(Collectors.toList());
		DynamicObject[] rows = BusinessDataServiceHelper.load(taxCodeList.toArray(new Long[taxCodeList.size()]),
				MetadataServiceHelper.getDataEntityType( "bastax_taxcode" ));
		if (ObjectUtils.isEmpty( rows )) {
			return new ArrayList<>();
		}
		List<TaxAmountLineVo> ret = new ArrayList<>(rows.length);
		
		// A tax code shared by several rows maps to one object, the first one loaded.
		Map<Long,DynamicObject> taxCodeFormulaMap = Arrays.stream(rows)
				.collect(Collectors.toConcurrentMap(o->o.getLong( "id" ), o->o,(k1,k2)->k1));
		//当前单据,税种-税额Map容器
		Map<String,BigDecimal> taxTypeValueMap = new HashMap<>();

		//封装计算结果MAP，，税种-税额
		for (int i=0;i<internationalTax.size();i++){
			taxLineLogService.setCurrentTaxLine(String.valueOf(i+1));
			DynamicObject dynamicObject = internationalTax.get(i);
			//根据税种code获取相关信息
			DynamicObject taxCode = taxCodeFormulaMap.get(dynamicObject.getLong(taxDetailLineTaxCodeKey+".id"));
			//小程序print
			taxLineLogService.getCalLogger().addTaxLineTaxType(internationalTax, taxDetailLineTaxTypeKey);
			//小程序print
			taxLineLogService.getCalLogger().addTaxCode(String.valueOf(i+1), taxCode);
			// A row whose tax code is missing from the loaded set gets no formula and tax type 0,
			// so its amount is null.
			if (ObjectUtils.isEmpty(taxCode)) {
				logger.info( "---------- no "+i +" line"+"，----" + "materDynamic:" + materDynamic + "," + "taxDetailLineKey:" + taxDetailLineKey);
				TaxAmountLineVo taxAmountLineVo = new TaxAmountLineVo(calTaxLine(dos,materDynamic,null, 0L,taxLineLogService,taxTypeValueMap, i, taxDetailLineKey));
				ret.add(taxAmountLineVo);
				continue;
			}
			String billNumber = taxCode.getString( "caltaxformula.bill.number" );
			Long taxTypeId = taxCode.getLong( "taxtype.id" );

			// A tax code whose formula is defined for another bill is not evaluated here; the row
			// gets a null amount under its tax type.
			if (!billKey.equalsIgnoreCase( billNumber )) {
				TaxAmountLineVo taxAmountLineVo = new TaxAmountLineVo(calTaxLine(dos,materDynamic, null,taxTypeId,taxLineLogService,taxTypeValueMap, i, taxDetailLineKey));
				ret.add(taxAmountLineVo);
				continue;
			}
			Long formulaId = taxCode.getLong( "caltaxformula.id" );
			
			TaxAmountLineVo taxAmountLineVo = new TaxAmountLineVo(calTaxLine(dos,materDynamic, formulaId,taxTypeId,taxLineLogService,taxTypeValueMap, i, taxDetailLineKey));
			ret.add(taxAmountLineVo);
			// Only rows evaluated with this bill's formula add their tax-type value to the
			// calculation log.
			taxLineLogService.getCalLogger().addTaxTypeValueHead();
			taxLineLogService.getCalLogger().addTaxTypeValue(taxTypeId,taxAmountLineVo);
		}
		//小程序print
		taxLineLogService.getCalLogger().printLog();
		return ret;
	}
	/**
	 * Queries enabled formula-range rows for the bill and the given tax types, returning formula
	 * and tax type with their names.
	 */
	private DynamicObjectCollection getTaxLineConfing(String billKey,Object[] taxTypeValue) {
		QFilter billKeyFilters = new QFilter( "bill","=",billKey );
		QFilter taxTypeKeyFilters = new QFilter( "taxtype","in",taxTypeValue );
		QFilter enable = new QFilter( "enable","=","1" );
    	DynamicObjectCollection dos = QueryServiceHelper.query( BDTAXR_FORMULA_RANGE,"formula,taxtype,formula.name,taxtype.name",
    			new QFilter[] {billKeyFilters,taxTypeKeyFilters ,enable}); 
    	return dos;
	}
	/**
	 * 计算合计行每一个税金额
	 * @param dos 单据头实体
	 * @param materDynamic 明细行实体
	 * @param formulaId 计算公式id
	 * @param taxType 税种税额id
	 * @param taxLineLogService 算法日志容器
	 * @param taxTypeValueMap  当前单据,税种-税额MAP容器
	 * @param currentRow 明细当前第几行
	 * @param taxDetailLineKey 明细分录key
	 * @return tax line Value
	 */
	private BigDecimal calTaxLine(DynamicObject dos,DynamicObject materDynamic, Long formulaId,Long taxType, TaxLineLogService taxLineLogService, Map<String,BigDecimal> taxTypeValueMap,int currentRow, String taxDetailLineKey) {
		// Steps one and two are logged for every row; steps three and four only when a formula
		// exists.
		Map<String,Object> stepOneParams = new HashMap<>();
		stepOneParams.put( "logparam_taxtype",taxType );
		stepOneParams.put( "current_line",currentRow );
		Map<String,Object> stepTwoParams = new HashMap<>();
		stepTwoParams.put( "logparam_formula",formulaId );
		Map<String,Object> stepThreeParams = new HashMap<>();
		stepThreeParams.put( "logparam_formula",formulaId );

		//小程序print
		taxLineLogService.stepTaxLineLog(TaxLineLogStepEnum.STEP_ONE.getCode(), stepOneParams);
		taxLineLogService.stepTaxLineLog(TaxLineLogStepEnum.STEP_TWO.getCode(), stepTwoParams);
		
		if (null != formulaId) {
			// Each field the formula refers to is resolved by getValue; a key of the form
			// taxType_<id> picks up the running total from earlier rows.
			List<String> formulaKey = taxLineCalculateService.getFieldsByFormulaId( formulaId );
			logger.info( "########################## formulaKey "+formulaKey );
			Map<String,Object> params = new HashMap<>(16);
			for (String key: formulaKey) {
				params.put( key, getValue(dos,materDynamic,key,taxTypeValueMap,currentRow,taxDetailLineKey) );
			}
			//小程序print
			taxLineLogService.getCalLogger().addTaxTypeFormulaKey(params);
			stepThreeParams.put( "logparam_fieldkeysvalue",params );
			stepThreeParams.put( "logparam_fieldkey_taxtype",taxTypeValueMap );

			taxLineLogService.stepTaxLineLog(TaxLineLogStepEnum.STEP_THREE.getCode(), stepThreeParams);
			Object value = taxLineCalculateService.getTaxLineCalResult( formulaId, params );
			
			Map<String,Object> stepFourParams = new HashMap<>();
			stepFourParams.put( "logparam_amount",value );
			taxLineLogService.stepTaxLineLog(TaxLineLogStepEnum.STEP_FOUR.getCode(), stepFourParams);
			// The running total is updated before the result is converted, so later rows see it
			// even when this row returns null.
			putTaxTypeValue( taxTypeValueMap, taxType, value );
			if (ObjectUtils.isEmpty( value )) {
				return null;
			}else {
				// A non-numeric result gives a null amount rather than reaching the BigDecimal
				// constructor.
				return StringUtil.isNumeric( value.toString() )?new BigDecimal( value.toString() ):null;
			}
		}else{
			putTaxTypeValue( taxTypeValueMap, taxType, "" );
			return null;
		}
	}
	/**
	 *  根据字段从表头或分录取值
	 * @param dos 单据头实体
	 * @param materDynamic 明细行实体
	 * @param key 字段classifyField.taxamountsum
	 * @param taxTypeValueMap 当前单据,税种-税额Map容器
	 * @param currentRow 明细当前第几行
	 * @param taxDetailLineKey 明细分录key
	 * @return 字段值
	 */
	private BigDecimal getValue(DynamicObject dos,DynamicObject materDynamic, String key,Map<String, BigDecimal> taxTypeValueMap,int currentRow,String taxDetailLineKey) { 
		
		logger.info("########################## key"+key);
		logger.info("########################## taxDetailLineKey"+taxDetailLineKey);
		logger.info("########################## currentRow"+currentRow);
		logger.info("########################## taxTypeValueMap"+taxTypeValueMap);

		// Keys are tried in order. A dotted key starting with the detail line's entity name reads
		// its last segment from the detail line; for example, with entity m the key m.amount reads
		// amount. A dotted key starting with the tax-detail entry key reads the current tax row,
		// and any other dotted key gives 0.0. A taxType_ key gives the running total or 0.0, and a
		// plain key is read from the bill header.
		if( StringUtils.isNotEmpty(key)){
			String materKey = materDynamic.getDataEntityType().getName();
			logger.info("##########################"+"materKey"+materKey);
			if (key.indexOf(".") != -1 && key.startsWith( materKey )) {
				String lastKey = key.substring( key.lastIndexOf( "." )+1, key.length());
				logger.info("##########################"+"lastKey"+lastKey);
				return materDynamic.getBigDecimal( lastKey );
			}else if (key.indexOf(".") != -1 && key.startsWith( taxDetailLineKey )) {
				logger.info("##########################"+"taxDetailLineKey"+taxDetailLineKey);
				DynamicObjectCollection taxCollection = materDynamic.getDynamicObjectCollection( taxDetailLineKey );
				logger.info("##########################"+"taxCollection"+taxCollection.toString());
				String lastKey = key.substring( key.lastIndexOf( "." )+1, key.length());
				logger.info("##########################"+"lastKey"+lastKey);
				logger.info("##########################"+"value"+taxCollection.get(currentRow).getBigDecimal( lastKey ));

				// currentRow indexes the tax-detail rows, so the value comes from the row whose
				// amount is being calculated.
				return taxCollection.get(currentRow).getBigDecimal( lastKey );
			}else if ( key.indexOf( "." ) != -1 && ! key.startsWith( materKey )) {
				logger.info("##########################"+"not materKey");

				return new BigDecimal("0.0");
			}else if (key.startsWith( "taxType_" )) {
				logger.info("######################## taxtype");

				return null == taxTypeValueMap.get( key )? new BigDecimal("0.0"):taxTypeValueMap.get( key );
			}
			logger.info("######################### billhead");
			return dos.getBigDecimal( key );
		}
		logger.info("######################### default");
		return new BigDecimal("0.0");
	}
	/**
	 *  保存每一个税种对应的税额.
	 * @param taxTypeValueMap 当前单据当前合计行 税种-税额Map容器
	 * @param taxType 税种
	 * @param value 税额
	 */
	private void putTaxTypeValue(Map<String,BigDecimal> taxTypeValueMap,Long taxType,Object value) {
		// Totals are keyed taxType_<id> so formulas can refer to them; a row with tax type 0 uses
		// taxType_0.
		String taxTypeExpress = "taxType_" + taxType;
		BigDecimal bigDecimal = new BigDecimal("0.0");
		// Example for tax type 7 holding 10: value 5 makes it 15, and a non-numeric value resets
		// it to 0.0; with no prior entry, value 5 stores 5. A value that ObjectUtils.isEmpty
		// treats as empty leaves the map unchanged.
		if (!ObjectUtils.isEmpty( value )) {
			if (null != taxTypeValueMap.get(taxTypeExpress) && StringUtil.isNumeric( value.toString() )){
				taxTypeValueMap.put( taxTypeExpress,taxTypeValueMap.get( taxTypeExpress ).add(new BigDecimal(value.toString()) ));
			}else if (null == taxTypeValueMap.get(taxTypeExpress) && StringUtil.isNumeric( value.toString() )){
				taxTypeValueMap.put( taxTypeExpress, new BigDecimal( value.toString() ));
			}else {
				taxTypeValueMap.put( taxTypeExpress, bigDecimal );
			}
		}
	}
	/**
	 * Returns the tax-type id of each tax-detail row in row order, with null for a row that has no
	 * tax type, and logs the rows' tax types.
	 */
	private Long[] getTaxType(DynamicObjectCollection internationalTax,String taxTypeKey,TaxLineLogService taxLineLogService) {
		//小程序print
		taxLineLogService.getCalLogger().addTaxLineTaxType(internationalTax, taxTypeKey);
		Long[] taxTypeValue = new Long[internationalTax.size()];
		for (int i=0;i<internationalTax.size();i++){
			DynamicObject object = internationalTax.get(i).getDynamicObject( taxTypeKey );
			taxTypeValue[i] = null == object?null:object.getLong( "id" );
		}
		return taxTypeValue;
	}
}
