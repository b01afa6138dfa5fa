/*
 * Renders spreadsheet templates, stored as JSON in a record's "content_tag", into Apache POI XLSX
 * workbooks or into HTML tables bound to {{...}} placeholders, and resolves field, stored-data and
 * base-data display values for them. The download methods load the template, its field map, its
 * cell-formula map and its dynamic-row list, then call buildExcel. buildExcel builds each sheet
 * through buildExport or createSheetRow, merges spans and appends a hidden TEMPLATE_ID sheet. The
 * workbook then goes to saveExcelToRedisServer or getExcelInputStream, both of which close it.
 * HTML flows from buildSbbHtml through getTableHtml to the row and cell builders. Across calls the
 * only shared state is the primary-key-type cache.
 */
package kd.taxc.bdtaxr.common.refactor.template;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;
import kd.taxc.bdtaxr.common.refactor.template.domain.Style;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.BasePointInfo;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.ExcelUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * @description：模板显示工具
 */
public class TemplateShowUtils {

	/**
	 * Number of columns and of rows a cell comment box reaches past its own cell; setComment adds
	 * it to both far anchor corners.
	 */
	private static final int COMMENT_OFF = 3;

	private static Log LOGGER = LogFactory.getLog(TemplateShowUtils.class);

	public static final String SHOW_TYPE_READ = "read";
	/**
	 * Only SHOW_TYPE_EDIT turns on input controls in the HTML builders; any other show type,
	 * SHOW_TYPE_READ included, yields read-only markup with read_ wrappers and icons.
	 */
	public static final String SHOW_TYPE_EDIT = "edit";
	/**
	 * Resolved once at class load to the user's home folder plus "template" and a trailing
	 * separator, e.g. /home/app/template/ on Unix.
	 */
	public static final String BASE_PATH = System.getProperty("user.home") + File.separator + "template"
			+ File.separator;

	public static final String BUILD_ORIGIN = "origin";
	public static final String BUILD_IMPORT = "IMPORT";
	/**
	 * buildExcel compares buildType only against BUILD_RESULT, which expands dynamic rows from the
	 * value map; BUILD_ORIGIN, BUILD_IMPORT or any other value lays rows out exactly as the
	 * template numbers them.
	 */
	public static final String BUILD_RESULT = "RESULT";
	public static final String PARA_PAGE_ID = "{PAGE_ID}";

	public static final String CELL_HYPER_LINK_DETAIL = "cellHyperLinkDetail";
	
	public static final String RULE_ID = "ruleId";
	private static final boolean parseHyperLink = false;
	
	/**
	 * Cells whose text begins with this prefix mark a dynamic row. createSheetRow leaves them
	 * blank, and buildExport reads the group and the start number from the last cell of such a
	 * row.
	 */
	public static final String DYN_ROW_NO_PRE = "dynRow#";

    /**
     * Name of the sheet that createHiddenSheet adds to every built workbook, holding the template
     * id as text in cell A1.
     */
    public static final String HIDDEN_SHEET_NAME = "TEMPLATE_ID";

	/**
	 * Indexed by a Decimal field's scale to build its Excel number format, so scale 2 picks "00"
	 * and gives "0.00"; the table covers scales 0 to 20.
	 */
	private static final String[] DECIMAL_SCALE_SUFFIX = new String[] { "", "0", "00", "000", "0000", "00000", "000000",
			"0000000", "00000000", "000000000", "0000000000", "00000000000", "000000000000", "0000000000000",
			"00000000000000", "000000000000000", "0000000000000000", "00000000000000000", "000000000000000000",
			"0000000000000000000", "00000000000000000000" };

	/**
	 * Records per entity whether its primary key is numeric. It is shared by all threads, filled
	 * lazily by isLongProp and never cleared.
	 */
	private static final Map<String, Boolean> ENTITY_PRIMARYKEY_LONGTYPE = new ConcurrentHashMap<>();

	/**
	 * Loads the template through the platform cache and builds its workbook, using fixed default
	 * row numbers as the value map; returns null when no template has that id.
	 */
	public static XSSFWorkbook buildExcel(String buildType, Long templateId) {
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,
				"bdtaxr_template_main");
		
		String fileName = templateId.toString();
		if (templateObject != null) {
			Date updateTime = (Date) templateObject.get("updateTime");
			if( updateTime != null ) {
				fileName = fileName + DateUtils.format(updateTime, "yyyyMMddHHmmssSS");
			}
			fileName = fileName + ".xlsx";
			String jsonString = templateObject.getString("content_tag");
			// Candidate fields come from every entity the template's sheets reference through
			// their metadata numbers.
			Map<String, EntityField> fieldMap = TemplateUtils.getAllEntityShow(SpreadUtils.getMetadataNumberMap(SpreadUtils.getSheets(jsonString, null)));
			Map<String, FormulaVo> formulaVoMap = CacheFormulaService.getCellFormulas(templateId);

			// 动态行
			List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);
			// getDownLoadDefaultData keys use "_" separators, so createSheetRow looks every field
			// up in "_" form; fields with no default are written as empty cells.
			XSSFWorkbook wb = buildExcel(buildType, templateId, jsonString, null, fieldMap, formulaVoMap,
					getDownLoadDefaultData(templateObject.getString("number")),dynRowList);
			return wb;
		}

		return null;
	}

	/**
	 * Returns fixed starting row numbers for dynamic row groups, chosen by template number.
	 * "CITQR2025" gets four tccit_qysds_ext keys and every other number gets a different set of
	 * three; the other seven keys are the same for all templates.
	 */
	private static Map<String,String> getDownLoadDefaultData(String number) {
		Map<String,String> valMap = new HashMap<>(16);
		if ("CITQR2025".equals(number)) {
			// A100000
			valMap.put("tccit_qysds_ext_dyn_1_rownumber", "22.1");
			valMap.put("tccit_qysds_ext_dyn2_1_rownumber", "23.1");
			valMap.put("tccit_qysds_ext_dyn3_1_rownumber", "28.1");
			valMap.put("tccit_qysds_ext_dyn5_1_rownumber", "29.1");
		} else {
			// A100000
			valMap.put("tccit_qysds_ext_dyn_1_rownumber", "7.1");
			valMap.put("tccit_qysds_ext_dyn2_1_rownumber", "8.1");
			valMap.put("tccit_qysds_ext_dyn3_1_rownumber", "13.1");
		}
		// A201020-1
		valMap.put("tccit_qysds_a201020_dyn1_1_rownumber", "1.1");
		// A201020-2
		valMap.put("tccit_qysds_a201020_dyn2_1_rownumber", "2.1");
		// A000000
		valMap.put("tccit_qysds_fzjgxx_dyn_1_rownumber", "1");
		// A100000
		valMap.put("tccit_qysds_a100000_dyn_a_1_itemno", "22.1");
		valMap.put("tccit_qysds_a100000_dyn_b_1_itemno", "31.1");
		// A105080
		valMap.put("tccit_qysds_a105080_dyna_1_itemno", "28.1");
		valMap.put("tccit_qysds_a105080_dynb_1_itemno", "29.1");
		return valMap;
	}

    /**
     * 下载excel结果
     *
     * @param templateId
     * @return
     */
    @Deprecated
	public static String downResultExcel(Long templateId, Map<String, String> valMap) {
        DynamicObject templateObject = TemplateUtils.getTemplateDynamicObjectById(templateId);
        return downResultExcel(templateObject, null, valMap, "");
    }

    /**
     * 下载excel结果
     *
     * @param templateId
     * @return
     */
    public static String downResultExcel(Long templateId, List<String> hideSheets, Map<String, String> valMap,String fileName) {
        DynamicObject templateObject = TemplateUtils.getTemplateDynamicObjectById(templateId);
        return downResultExcel(templateObject, hideSheets, valMap, fileName);
    }

	/**
	 * 下载excel结果
	 * 
	 * @param templateObject
	 * @return
	 */
	public static String downResultExcel(DynamicObject templateObject, List<String> hideSheets, Map<String, String> valMap,String fileName) {
        if (StringUtils.isEmpty(fileName)){
            // 生成文件名称
            fileName = UUID.randomUUID().toString() + ".xlsx";
        }
		String url = null;

		if (templateObject != null) {
			String jsonString = templateObject.getString("content_tag");
			Map<String, EntityField> fieldMap = TemplateUtils.getAllEntityShow(SpreadUtils.getMetadataNumberMap(SpreadUtils.getSheets(jsonString, null)));
			Long templateId = templateObject.getLong("id");
			Map<String, FormulaVo> formulaVoMap = CacheFormulaService.getCellFormulas(templateId);

			// 动态行
			List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);
			XSSFWorkbook wb = buildExcel(BUILD_RESULT, templateId, jsonString, hideSheets, fieldMap, formulaVoMap,
					valMap,dynRowList);
			url = saveExcelToRedisServer(wb, fileName);
		}
		return url;
	}

	/**
	 * Same build as the URL variant, but returns the workbook bytes as an in-memory stream; a null
	 * template returns null.
	 */
	public static InputStream downResultExcel(DynamicObject templateObject, List<String> hideSheets, Map<String, String> valMap) {
		if (templateObject == null) {
			return null;
		}
		String jsonString = templateObject.getString("content_tag");
		Map<String, EntityField> fieldMap = TemplateUtils.getAllEntityShow(SpreadUtils.getMetadataNumberMap(SpreadUtils.getSheets(jsonString, null)));
		Long templateId = templateObject.getLong("id");
		Map<String, FormulaVo> formulaVoMap = CacheFormulaService.getCellFormulas(templateId);

		// 动态行
		List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);
		XSSFWorkbook wb = buildExcel(BUILD_RESULT, templateId, jsonString, hideSheets, fieldMap, formulaVoMap,
				valMap,dynRowList);
		return getExcelInputStream(wb);
	}



	/**
	 * Variant in which the caller supplies the field and formula maps, so the caller decides which
	 * field and formula definitions apply; the dynamic-row list is still read for the template id.
	 */
	public static String downResultExcelNew(final DynamicObject template, final List<String> hideSheets, final Map<String, String> valMap,
			final Map<String, EntityField> fieldMap, final Map<String, FormulaVo> cellTypeFormulas, final String fileName) {
        String generateFileName = fileName;
		if (StringUtils.isEmpty(generateFileName)){
            // 生成文件名称
            generateFileName = UUID.randomUUID().toString() + ".xlsx";
        }
		String url = null;

		if (template != null) {
            final String jsonString = template.getString("content_tag");
            final Long templateId = template.getLong("id");
            // 动态行
            List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);
            XSSFWorkbook xssfWorkbook = buildExcel(BUILD_RESULT, templateId, jsonString, hideSheets, fieldMap, cellTypeFormulas,
					valMap, dynRowList);

			url = saveExcelToRedisServer(xssfWorkbook, generateFileName);
		}
		return url;
	}

	/**
	 * 下载excel结果，直接返回xssfWorkbook
	 *
	 * @param template
	 * @return
	 */
	public static XSSFWorkbook downResultExcel2New(final DynamicObject template, final List<String> hideSheets, final Map<String, String> valMap,
														 final Map<String, EntityField> fieldMap, final Map<String, FormulaVo> cellTypeFormulas, final String fileName) {
		String generateFileName = fileName;
		if (StringUtils.isEmpty(generateFileName)){
			// 生成文件名称
			generateFileName = UUID.randomUUID().toString() + ".xlsx";
		}
		XSSFWorkbook xssfWorkbook = null;
		String url = null;
		if (template != null) {
			final String jsonString = template.getString("content_tag");
			final Long templateId = template.getLong("id");
			List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);
			xssfWorkbook = buildExcel(BUILD_RESULT, templateId, jsonString, hideSheets, fieldMap, cellTypeFormulas,
					valMap, dynRowList);
		}
		return xssfWorkbook;
	}

	/**
	 * 下载excel结果InputStream
	 *
	 * @param template
	 * @return
	 */
	public static InputStream downResultExcelNew(final DynamicObject template, final List<String> hideSheets, final Map<String, String> valMap,
			final Map<String, EntityField> fieldMap, final Map<String, FormulaVo> cellTypeFormulas) {

		if (template == null) {
            return null;
        }
		final String jsonString = template.getString("content_tag");
		final Long templateId = template.getLong("id");
		List<String> dynRowList = DynamicRowService.getDynRowNoList(templateId);
        XSSFWorkbook xssfWorkbook = buildExcel(BUILD_RESULT, templateId, jsonString, hideSheets, fieldMap, cellTypeFormulas,
				valMap,dynRowList);
		return getExcelInputStream(xssfWorkbook);
	}

    /**
     * 下载excel结果InputStream
     * @param template
     * @return
     */
    @Deprecated
	public static InputStream getDownResultExcelFile(DynamicObject template, Map<String, String> valMap) {
	    List<String> hideSheets = new ArrayList<>();
		if (Lists.newArrayList("CITQR2023", "CITQR2023-HUBEI").contains(template.getString("number"))){
            // 判断A06779是否需要显示
			boolean exists = QueryServiceHelper.exists("tccit_qysds_a06779_bill", new QFilter[]{new QFilter("sbbid", "=", valMap.get("tcvat_nsrxx_1_id"))});
		    if (!exists){
		        hideSheets.add("A06779");
            }
        }
		return getDownResultExcelFile(template, hideSheets, valMap);

	}

	/**
	 * 下载excel结果
	 *
	 * @param template
	 * @return
	 */
	@Deprecated
	public static String getDownResultExcelFile(DynamicObject template, Map<String, String> valMap, String fileName) {
		List<String> hideSheets = new ArrayList<>();
		if (Lists.newArrayList("CITQR2023", "CITQR2023-HUBEI").contains(template.getString("number"))) {
			// 判断A06779是否需要显示
			boolean exists = QueryServiceHelper.exists("tccit_qysds_a06779_bill",
					new QFilter[] { new QFilter("sbbid", "=", valMap.get("tcvat_nsrxx_1_id")) });
			if (!exists) {
				hideSheets.add("A06779");
			}
		}
		return getDownResultExcelFile(template, hideSheets, valMap, fileName);
	}

	/**
	 * 保存xlsx到临时文件缓存
	 * 
	 * @param wb
	 * @param filepath
	 * @return
	 */
	public static String saveExcelToRedisServer(XSSFWorkbook wb, String filepath) {
		if (StringUtils.isNotEmpty(filepath) && !filepath.endsWith(".xlsx")) {
			filepath = filepath + ".xlsx";
		}
		LOGGER.info("saveExcelToRedisServer start. fileName: " + filepath);
		if (wb == null) {
			LOGGER.error("saveExcelToRedisServer XSSFWorkbook is null.");
			return null;
		}
		String url = null;
		try {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				wb.write(out);
				url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(filepath,
						new ByteArrayInputStream(out.toByteArray()), 5000);
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (wb != null) {
				try {
					wb.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
		LOGGER.info("saveExcelToRedisServer end. url:" + url);

		return url;
	}

	/**
	 * getExcelToRedisServerUrl
	 * 
	 * @param buildType
	 * @param templateId
	 * @param filepath
	 * @return
	 */
	public static String getExcelToRedisServerUrl(String buildType, Long templateId, String filepath) {
		XSSFWorkbook wb = buildExcel(buildType, templateId);
		if (wb == null) {
			return null;
		}
		return saveExcelToRedisServer(wb, filepath);

	}

	/**
	 * xlsx转换输入流
	 */
	public static InputStream getExcelInputStream(XSSFWorkbook wb) {
		LOGGER.info("getExcelInputStream start.");
		if (wb == null) {
			LOGGER.error("getExcelInputStream XSSFWorkbook is null.");
			return null;
		}
		InputStream byteArrayInputStream = null;
		try {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				wb.write(out);
				byteArrayInputStream = new ByteArrayInputStream(out.toByteArray());
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (wb != null) {
				try {
					wb.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
		LOGGER.info("getExcelInputStream end.");
		return byteArrayInputStream;
	}

	/**
	 * 下载excel结果
	 * 
	 * @param template
	 * @return
	 */
	public static String getDownResultExcelFile(DynamicObject template, List<String> hideSheets, Map<String, String> valMap,String fileName) {
		return downResultExcel(template, hideSheets, valMap, fileName);
	}

	/**
	 * 下载excel结果InputStream
	 * 
	 * @param template
	 * @return
	 */
	public static InputStream getDownResultExcelFile(DynamicObject template, List<String> hideSheets,
			Map<String, String> valMap) {
		return downResultExcel(template, hideSheets, valMap);
	}

	/**
	 * 下载excel结果
	 * 
	 * @param template
	 * @return
	 */
	public static String getDownResultExcelFileNew(final DynamicObject template, final List<String> hideSheets, final Map<String, String> valMap,
			final Map<String, EntityField> fieldMap, final Map<String, FormulaVo> cellTypeFormulas, final String fileName) {
		return downResultExcelNew(template, hideSheets, valMap, fieldMap, cellTypeFormulas, fileName);
	}

	/**
	 * 下载excel结果InputStream
	 * 
	 * @param template
	 * @return
	 */
	public static InputStream getDownResultExcelFileNew(final DynamicObject template, final List<String> hideSheets, final Map<String, String> valMap,
			final Map<String, EntityField> fieldMap, final Map<String, FormulaVo> cellTypeFormulas) {
		return downResultExcelNew(template, hideSheets, valMap, fieldMap, cellTypeFormulas);
	}

	/**
	 * 下载excel结果
	 *
	 * @param templateId
	 * @return
	 */
	@Deprecated
	public static String getDownResultExcelFile(Long templateId, Map<String, String> valMap, String fileName) {
		// Passes no hidden sheets, so every visible template sheet is exported.
		return getDownResultExcelFile(templateId, null, valMap,fileName);
	}

	/**
	 * 下载excel结果
	 *
	 * @param templateId
	 * @return
	 */
	public static String getDownResultExcelFile(Long templateId, List<String> hideSheets, Map<String, String> valMap, String fileName) {
		return downResultExcel(templateId, hideSheets, valMap,fileName);
	}

	/**
	 * Maps "sheet#row#col" to an entity field for a template. Candidate fields come from every
	 * entity registered for the template's type, built with "#" as key separator. A missing
	 * template yields an empty map.
	 */
	public static Map<String, EntityField> queryTemplateField(Long templateId) {
		Map<String, EntityField> map = new HashMap<String, EntityField>(16);
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,
				"bdtaxr_template_main");
		if (templateObject != null) {

			DynamicObject typeObject = (DynamicObject) templateObject.get("type");
			String type = typeObject.getString("id");
			Map<String, EntityField> fieldMap = new HashMap<String, EntityField>(16);
			Map<String, String> listTab = TemplateUtils.queryEntityByTypeId(type);
			for (Entry<String, String> entity : listTab.entrySet()) {
				fieldMap.putAll(TemplateUtils.getEntityFieldMapForAllImportCheck(entity.getKey(), "#", null));
			}
			String jsonString = templateObject.getString("content_tag");
			return queryTemplateField(fieldMap, jsonString);
		}
		return map;
	}
	
	/**
	 * Collects stored values for a template type, an organization and a period. Main-table rows
	 * must match the org, the type, a period start on or after the first day of startdate and a
	 * period end on or before the last day of enddate. The id under key mainTable + "_1_id" then
	 * filters every other entry entity by sbbid. All maps are merged, and later entities overwrite
	 * equal keys.
	 */
	public static Map<String, String> queryData(Long orgId, String templateTypeId, Date startdate, Date enddate) {
		Map<String, String> dataMap = new HashMap<String, String>();
		if( templateTypeId == null ) {
			return dataMap;
		}
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,
				"tpo_template_type");
		String mainTable = typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("org", "=", orgId);
		QFilter skssqqFilter = new QFilter("skssqq", ">=", DateUtils.getDayFirst(startdate));
		QFilter skssqzFilter = new QFilter("skssqz", "<=", DateUtils.getDayLast(enddate));
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		Map<String, String> mainMap = TemplateUtils.dataToMap(mainTable, "_",
				new QFilter[] { orgFilter, skssqqFilter, skssqzFilter , templateFilter});
		dataMap.putAll(mainMap);
		DynamicObjectCollection entityList = typeObject.getDynamicObjectCollection("entryentity");
		String mainId = mainMap.get(mainTable + "_" + "1" + "_" + "id");
		QFilter sbbIdFilter = new QFilter("sbbid", "=", mainId);
		if (entityList != null && !entityList.isEmpty()) {
			for (DynamicObject dobj : entityList) {
				String entityId = dobj.getString("entityid");
				if( mainTable.equals(entityId) ) {
					continue;
				}
				Map<String, String> dMap = TemplateUtils.dataToMap(entityId, "_", new QFilter[] { sbbIdFilter });
				dataMap.putAll(dMap);
			}
		}
		return dataMap;
	}
	
	/**
	 * 根据模板ID和主表单pk，获取关联数据
	 * @param templateId
	 * @param mainPk
	 * @param splitStr
	 * @return
	 */
	public static Map<String, String> queryData(Long templateId, String mainPk, String splitStr) {
		Map<String, String> dataMap = new HashMap<String, String>();
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,
				"bdtaxr_template_main");
		if( templateObject == null) {
			return dataMap;
		}
		String mainTable = "";
		DynamicObject type = templateObject.getDynamicObject("type");
		if (type != null) {
			mainTable = type.getString("maintable");
		}
		QFilter pkIdFilter = new QFilter("id", "=", Long.parseLong(mainPk));
		Map<String, String> mainMap = TemplateUtils.dataToMapForExport(mainTable, splitStr,
				new QFilter[] { pkIdFilter });
		dataMap.putAll(mainMap);
		
		Map<String, String> metadataMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
		// Without formula metadata only the main record's values are returned.
		if( metadataMap == null || metadataMap.isEmpty()) {
			return dataMap;
		}
		
		QFilter stringSbbIdFilter = new QFilter("sbbid", "=", mainPk);
		QFilter longSbbIdFilter = new QFilter("sbbid", "=", Long.parseLong(mainPk));
		for (String entityId : metadataMap.keySet()) {
			if (mainTable.equals(entityId)) {
				continue;
			}
			// sbbid为长整型的实体使用长整型过滤
			if (DeclareConstant.LONG_SBBID_ENTITIES.contains(entityId)) {
				Map<String, String> dMap = TemplateUtils.dataToMapForExport(entityId, splitStr,
		                new QFilter[] {longSbbIdFilter});
				dataMap.putAll(dMap);
			} else {
				Map<String, String> dMap = TemplateUtils.dataToMapForExport(entityId, splitStr,
						new QFilter[] { stringSbbIdFilter });
				dataMap.putAll(dMap);
			}
		}
		return dataMap;
	}
	
	/**
	 * Same as the template-id lookup, but the entity list comes from the template type's
	 * entryentity rows; a null type id returns an empty map.
	 */
	public static Map<String, String> queryData(String templateTypeId, String mainPk, String splitStr) {
		Map<String, String> dataMap = new HashMap<String, String>();
		if( templateTypeId == null ) {
			return dataMap;
		}
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,
				"tpo_template_type");
		String mainTable = typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("id", "=", Long.parseLong(mainPk));
		Map<String, String> mainMap = TemplateUtils.dataToMapForExport(mainTable, splitStr,
				new QFilter[] { orgFilter});
		dataMap.putAll(mainMap);
		DynamicObjectCollection entityList = typeObject.getDynamicObjectCollection("entryentity");
		QFilter sbbIdFilter = new QFilter("sbbid", "=", mainPk);
		QFilter sbbIdFilter1 = new QFilter("sbbid", "=", Long.parseLong(mainPk));
		if (entityList != null && !entityList.isEmpty()) {
			for (DynamicObject dobj : entityList) {
				String entityId = dobj.getString("entityid");
				if( mainTable.equals(entityId) ) {
					continue;
				}
				QFilter qFilter;
				if (DeclareConstant.LONG_SBBID_ENTITIES.contains(entityId)){
                    qFilter = sbbIdFilter1;
                }else {
                    qFilter = sbbIdFilter;
                }
				Map<String, String> dMap = TemplateUtils.dataToMapForExport(entityId, splitStr,
						new QFilter[] {qFilter});
				dataMap.putAll(dMap);
			}
		}
		return dataMap;
	}

	/**
	 * Parses a decimal integer and returns 0 for anything unparsable, including null, blank text
	 * and " 5" with its leading space.
	 */
	public static Integer getInteger(String str) {
		try {
			return Integer.valueOf(str);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 获取模板Excel数据
	 * 
	 * @param templateId
	 * @return
	 */
	public static Map<String, String> getTemplateExcelDataMap(Long templateId) {
		try {
			XSSFWorkbook wb = buildExcel(BUILD_IMPORT, templateId);
			if (wb == null) {
				return new HashMap<String, String>(0);
			}
			return ExcelUtils.readDataToMap(wb, false, null);
		} catch (Exception e) {
			throw new KDBizException(e, new ErrorCode("", e.toString()));
		}
	}

	/**
	 * Like queryTemplateField(Long, String), except the candidate entities come from the
	 * template's formula metadata instead of its type. entityTemplate names the entity the
	 * template record is loaded from.
	 */
	public static Map<String, EntityField> queryTemplateFieldByTmpId(Long templateId, String entityTemplate) {
		Map<String, EntityField> map = new HashMap<String, EntityField>(16);
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId, entityTemplate);
		if (templateObject != null) {
			Map<String, EntityField> fieldMap = new HashMap<String, EntityField>(16);
			Map<String, String> listTab = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
			for (Entry<String, String> entity : listTab.entrySet()) {
				fieldMap.putAll(TemplateUtils.getEntityFieldMapForAllImportCheck(entity.getKey(), "#", null));
			}
			String jsonString = templateObject.getString("content_tag");
			return queryTemplateField(fieldMap, jsonString);
		}
		return map;
	}

	/**
	 * entityTemplate names the entity to load the template from; candidate fields come from the
	 * type's entities with "#" separators.
	 */
	public static Map<String, EntityField> queryTemplateField(Long templateId, String entityTemplate) {
		Map<String, EntityField> map = new HashMap<String, EntityField>(16);
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId, entityTemplate);
		if (templateObject != null) {
			DynamicObject typeObject = (DynamicObject) templateObject.get("type");
			String type = typeObject.getString("id");
			Map<String, EntityField> fieldMap = new HashMap<String, EntityField>(16);
			Map<String, String> listTab = TemplateUtils.queryEntityByTypeId(type);
			for (Entry<String, String> entity : listTab.entrySet()) {
				fieldMap.putAll(TemplateUtils.getEntityFieldMapForAllImportCheck(entity.getKey(), "#", null));
			}
			String jsonString = templateObject.getString("content_tag");
			return queryTemplateField(fieldMap, jsonString);
		}
		return map;
	}

	/**
	 * 查询模板字段
	 * 
	 * @param fieldMap
	 * @param jsonString
	 * @return
	 */
	public static Map<String, EntityField> queryTemplateField(Map<String, EntityField> fieldMap, String jsonString) {
		Map<String, EntityField> map = new LinkedHashMap<String, EntityField>(16);
		LinkedHashMap<String, LinkedHashMap> jsonMap = SpreadUtils.getTemplateSheetMapFromJsonString(jsonString);
		Iterator<Entry<String, LinkedHashMap>> iterator = jsonMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, LinkedHashMap> entry = iterator.next();
			if (null == entry || isContainsExcludeSheet(entry) || SpreadUtils.isSheetInvisible(entry)) {
				continue;
			}
			String sheetName = (String) entry.getValue().get("name");
			Map<String, List<Cell>> dataMap = SpreadUtils.getDataCell(entry,
					SpreadUtils.parseStyles(JSONObject.parseObject(jsonString)), new ArrayList<>());
			for (Entry<String, List<Cell>> data : dataMap.entrySet()) {
				for (Cell cell : data.getValue()) {
					String text = cell.getText();
					if (StringUtils.isNotEmpty(text) && !text.startsWith("${")) {
						text = "${" + text + "}";
					}
					if (null != text && text.endsWith("}%")) {
						text = text.substring(0, text.length() - 1);
					}
					EntityField entityField = fieldMap.get(text);
					if (entityField != null) {
						// 处理格式部分
						if (cell.getStyle() != null) {
							// The formatter is written onto the EntityField instance held by
							// fieldMap, so when several cells share one field the last matched
							// cell's format wins.
							entityField.setExcelFormatter(cell.getStyle().getFormatter());
						}
						map.put(sheetName + "#" + cell.getRow() + "#" + cell.getCol(), entityField);
					}
				}
			}
		}
		return map;
	}

	/**
	 * Excludes a sheet when its map key equals the localized text of the roster-information sheet
	 * name; that is the only name checked.
	 */
	private static boolean isContainsExcludeSheet(Entry<String, LinkedHashMap> entry) {
		boolean check = false;
		if (null != entry) {
			Set<String> set = new HashSet<>();
			set.add(ResManager.loadKDString("名册信息表", "TemplateShowUtils_0", "taxc-bdtaxr-common", new Object[0]));
			check = set.contains(entry.getKey());
		}
		return check;
	}

	/**
	 * 构建申报表html文件用于渲染显示
	 * 
	 * @param listSheet
	 * @param fieldMap
	 * @param cellTypeMap
	 * @param showType
	 * @param pageId
	 * @return
	 */
	public static String buildSbbHtml(List<Sheet> listSheet, Map<String, EntityField> fieldMap,
			Map<String, FormulaVo> cellTypeMap, String showType, String pageId) {

		// These defaults show the warning panel and the remark links and pass no dynamic row
		// models, so every row renders as a plain template row.
		return buildSbbHtml(listSheet, fieldMap, cellTypeMap, showType, pageId, true, true, Collections.emptyList(), null);
	}

	/**
	 * 构建申报表html文件用于渲染显示
	 *
	 * @param listSheet
	 * @param fieldMap
	 * @param cellTypeMap
	 * @param showType
	 * @param pageId
	 * @return
	 */
	public static String buildSbbHtml(List<Sheet> listSheet, Map<String, EntityField> fieldMap,
									  Map<String, FormulaVo> cellTypeMap, String showType, String pageId,
									   boolean needWarn, boolean needRemark, List<BasePointInfo> floatBasePointList,
									   List<DynamicRowModel> dynamicRowModelList) {
		// Builds the declaration view: an optional risk-warning block, then a tab strip only when
		// there is more than one sheet, with the first tab active, then one table per sheet with
		// only the first visible. Tab ids join a prefix, pageId and sheet id, e.g.
		// "tab-item-content" + "p1" + "s2", so several pages can share one document.
		StringBuilder sb = new StringBuilder();
		sb.append("<div class=\"taxDeclaration\">");
		sb.append("<div class=\"declareTable\">");
		if (needWarn) {
			sb.append(buildRiskEarlyWarning(pageId));
		}
		// The top margin is 20px for a single sheet and drops to 10px once the tab strip sits
		// above the content.
		String style = "margin-top: 20px;";

		// tab页控制
		if (listSheet.size() > 1) {
			sb.append("<div class=\"_3kovUH3b\">");
			// 放置二级标题
			sb.append("  <div style=\"border-bottom:1px solid rgba(227, 227, 227, 0.9)\" class=\"_14gRBkXY\">");
			sb.append("    <div class=\"_9IbcKm6A\">");
			sb.append("      <div style=\"display: flex\" class=\"_2jmOZxVo\">");

			for (int i = 0; listSheet.size() > 1 && i < listSheet.size(); i++) {
				Sheet sheet = listSheet.get(i);

				sb.append(
						"<div style=\"display: flex;height: 24px;align-items: center;cursor: pointer;\" class=\"_39ZryrqT tab-item-hover tab-item-content theme ")
						.append(i == 0 ? "tab-active" : "").append("\" ");
				sb.append(" id=\"tab-item-content").append(pageId).append(sheet.getId()).append('"');
				sb.append(" pageid=\"").append(pageId).append('"');
				sb.append(" tabid=\"").append(sheet.getId()).append("\">");
				sb.append("<span style=\"padding:0 12px;white-space: nowrap\" class=\"_11249s7w\">")
						.append(sheet.getName()).append("<span class=\"riskCircle\"></span></span>");
				sb.append("</div>");
			}

			sb.append("      </div>");// </div>
			sb.append("    </div>");// </div>
			sb.append("  </div>");// </div>
			sb.append("  <ul class=\"_2hLXwAlh\"/>");
			sb.append("</div>");

			style = "margin-top: 10px;";
		}
		sb.append("<div class=\"tcvat-content\" style=\"height: calc(100% - 20px);").append(style).append('"')
				.append(" pageid=\"").append(pageId).append("\">");
		boolean show = true;
		for (Sheet sheet : listSheet) {
			sb.append(getTableHtml(sheet, show, fieldMap, cellTypeMap, showType, pageId, needRemark, dynamicRowModelList));
			show = false;
		}
		sb.append("</div>");
		sb.append("</div>");
		sb.append("</div>");

		return sb.toString();
	}

	/**
	 * 构建Excel
	 * 
	 * @param buildType
	 * @param templateId
	 * @param jsonString
	 * @param fieldMap
	 * @param formulaVoMap
	 * @param valMap
	 * @return
	 */
	public static XSSFWorkbook buildExcel(String buildType, Long templateId, String jsonString,
										  List<String> hideSheets, Map<String, EntityField> fieldMap,
										  Map<String, FormulaVo> formulaVoMap,
										  Map<String, String> valMap,List<String> dynRowList) {
		// Builds a fresh workbook: sheets are ordered by their "index" property and each gets
		// column widths, rows and merged regions, then the hidden TEMPLATE_ID sheet is appended.
		// In RESULT mode dynamic rows are expanded from valMap and merges are remapped to output
		// rows; otherwise rows keep their template numbers. One cellStyleMap serves every sheet,
		// so each entity field gets a single style.
		XSSFWorkbook wb = new XSSFWorkbook();

		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setBorderBottom(BorderStyle.THIN);
		cellStyle.setBorderLeft(BorderStyle.THIN);
		cellStyle.setBorderTop(BorderStyle.THIN);
		cellStyle.setBorderRight(BorderStyle.THIN);
		XSSFColor color = new XSSFColor(Color.BLACK, null);
		cellStyle.setBottomBorderColor(color);
		cellStyle.setLeftBorderColor(color);
		cellStyle.setTopBorderColor(color);
		cellStyle.setRightBorderColor(color);
		

		LinkedHashMap<String, LinkedHashMap> jsonMap = SpreadUtils.getTemplateSheetMapFromJsonString(jsonString);
		Iterator<Entry<String, LinkedHashMap>> iterator = jsonMap.entrySet().iterator();
		
		// The TreeMap keyed by "index" gives ascending sheet order. A missing index counts as 0,
		// and of two sheets with the same index only the later one is kept.
		Map<Integer, Entry<String, LinkedHashMap>> sheetMap = new TreeMap<Integer, Entry<String, LinkedHashMap>>();
		JSONObject jsonObject = JSONObject.parseObject(jsonString);

		// 避免重复产生样式
		Map<String, XSSFCellStyle> cellStyleMap = new HashMap<String, XSSFCellStyle>(16);
		
		// Excluded sheets and those hidden by the template or listed in hideSheets are not created
		// at all.
		while (iterator.hasNext()) {
			Entry<String, LinkedHashMap> entry = iterator.next();
			if (null == entry || isContainsExcludeSheet(entry)) {
				continue;
			}
			if (SpreadUtils.isSheetInvisible(entry, hideSheets)){
				continue;
			}
			sheetMap.put(Integer.valueOf(entry.getValue().getOrDefault("index", "0").toString()), entry);
		}

		List<Integer> rowList = new ArrayList<Integer>();
		for (Entry<Integer, Entry<String, LinkedHashMap>> sheetEntry : sheetMap.entrySet()) {

			Entry<String, LinkedHashMap> entry = sheetEntry.getValue();

			String name = (String) entry.getValue().get("name");
			XSSFSheet sheet = wb.createSheet(name);
			sheet.setDefaultColumnWidth(20);

			Map<String, List<Cell>> dataMap = SpreadUtils.getDataCell(entry, SpreadUtils.parseStyles(jsonObject),dynRowList);
			List<Integer> colWidthList = SpreadUtils.parseColumns(entry, 30);

			int index = 0;
			for (Integer width : colWidthList) {
				// Template widths are scaled by 30 and capped at 65280, which is 255 × 256, the
				// largest width POI accepts; e.g. width 100 becomes 3000, and 3000 would give
				// 90000 and is capped.
				int w = width * 30;
				if (w > 65280) {
					sheet.setColumnWidth(index++, 65280);
				} else {
					sheet.setColumnWidth(index++, w);
				}
			}

			// Filled by buildExport: each template row number maps to the output rows made from
			// it, so a dynamic template row can map to several rows or to none.
			Map<Integer, List<Integer>> rowTemplateRowMap = new HashMap<>();

			// 模板行对应业务行
			if (BUILD_RESULT.equals(buildType)) {
				buildExport(wb, sheet, dataMap, fieldMap, formulaVoMap, valMap, rowTemplateRowMap, cellStyleMap);
			} else {
				for (Entry<String, List<Cell>> data : dataMap.entrySet()) {
					String dataRow = data.getKey();

					int createRow;
					// In this layout a key holding '#' places the row at the number after the
					// first '#', e.g. "x#12" writes row 12, and a plain key is the row number
					// itself.
					if (dataRow.contains("#")) {
						// 获取动态行号，对应Excel真实行号
						createRow = Integer.parseInt(dataRow.substring(dataRow.indexOf('#') + 1));
					} else {
						// 普通行号，对应Excel真实行号
						createRow = Integer.parseInt(dataRow);
					}
					createSheetRow(wb, sheet, createRow, data, fieldMap, formulaVoMap, valMap, null, cellStyleMap);
				}
			}

			// 处理单元格合并,单元格对应业务行
			List<Cell> spanList = SpreadUtils.getSpanCell(entry);
			if (BUILD_RESULT.equals(buildType)) {
				// In RESULT mode a span's template rows are translated through rowTemplateRowMap.
				// A one-row span is merged separately on each output row it produced: columns 2–4
				// of template row 5 that became rows 7 and 8 give two regions. A multi-row span
				// becomes one block from the first output row over as many rows as were produced:
				// rows 3→[3] and 4→[4,5,6] give rows 3–6. Spans that produced no rows are not
				// merged.
				for (Cell cell : spanList) {
					rowList.clear();

					// 模板行
					int row = cell.getRow();
					int rowCount = cell.getRowCount();

					for (int i = 0; i < rowCount; i++) {
						// 模板行对应的业务行
						List<Integer> integers = rowTemplateRowMap.get(row + i);
						if (integers != null) {
							rowList.addAll(integers);
						}
					}
					
					if (rowList.size() > 0) {
						Integer firstRow = rowList.get(0);
						int lastRow = 0;
						if (rowCount == 1) {
							for (Integer fr : rowList) {

								CellRangeAddress region = new CellRangeAddress(fr, fr, cell.getCol(),
										cell.getCol() + cell.getColCount() - 1);
								// 单个单元格无需合并
								if (cell.getRowCount() == 1 && cell.getColCount() == 1) {
									// POI rejects a merged region of a single cell, so 1×1 spans
									// are skipped.
									continue;
								}
								sheet.addMergedRegion(region);
							}
						}
						else {
							lastRow = firstRow + rowList.size() - 1;
							CellRangeAddress region = new CellRangeAddress(firstRow, lastRow, cell.getCol(),
									cell.getCol() + cell.getColCount() - 1);
							sheet.addMergedRegion(region);
						}
					}
				}
			} 
			else {
				for (Cell cell : spanList) {
					CellRangeAddress region = new CellRangeAddress(cell.getRow(), cell.getRow() + cell.getRowCount() - 1,
							cell.getCol(), cell.getCol() + cell.getColCount() - 1);
					sheet.addMergedRegion(region);
				}
			}
		}

		// 创建模板标识页签
		createHiddenSheet(wb, templateId);
		return wb;
	}
	/**
	 * 自动创建隐藏页签
	 *
	 * @param wb
	 * @param templateId
	 */
	private static void createHiddenSheet(XSSFWorkbook wb, Long templateId) {
		// Stores the template id as text in A1 of a hidden TEMPLATE_ID sheet. A second call on the
		// same workbook fails, because POI refuses duplicate sheet names.
		XSSFSheet sheet = wb.createSheet(HIDDEN_SHEET_NAME);
		// 设置隐藏页签的列宽
		sheet.setDefaultColumnWidth(20);
		XSSFRow row = sheet.createRow(0);
		// 第一列放置模板id
		XSSFCell cell= row.createCell(0);
		cell.setCellValue(templateId.toString());

		//设置隐藏
		wb.setSheetHidden(wb.getSheetIndex(HIDDEN_SHEET_NAME),true);
	}

	/**
	 * 导出
	 *
	 * @param wb
	 * @param sheet
	 * @param dataMap
	 * @param fieldMap
	 * @param formulaVoMap
	 * @param valMap
	 * @param rowTemplateRowMap
	 */
	private static void buildExport(XSSFWorkbook wb, XSSFSheet sheet, Map<String, List<Cell>> dataMap,
			Map<String, EntityField> fieldMap, Map<String, FormulaVo> formulaVoMap, Map<String, String> valMap,
			Map<Integer, List<Integer>> rowTemplateRowMap, Map<String, XSSFCellStyle> cellStyleMap) {
		// Writes the sheet in RESULT layout. Output rows are numbered one after another from the
		// first template row, so when dynamic rows expand or vanish every later row shifts by the
		// difference, and the iteration order of dataMap decides the output order.
		String oldSplitStr = "_";
		String newSplitStr = "#";
		String splitStr = newSplitStr;
		Set<String> rowSet = new HashSet<>(0);
		// The separator comes from the first valMap key only: "#" unless that key lacks it, then
		// "_". rowSet holds each key cut at its last separator, so "dyn_1#2#amt" contributes
		// "dyn_1#2", marking dynamic row 2 of group dyn_1 as present. With a null or empty valMap
		// rowSet stays empty and no dynamic rows are written.
		if ((valMap != null) && (!valMap.isEmpty())) {
			for (String k : valMap.keySet()) {
				if (!k.contains(newSplitStr)) {
					splitStr = oldSplitStr;
				}
				break;
			}

			String splitStr1 = splitStr;
			rowSet = valMap.keySet().stream().map(s -> s.substring(0, s.lastIndexOf(splitStr1)))
					.collect(Collectors.toSet());
		}

		// index is the next output row, seeded with the first data row's number.
		int index = -1;
		for (Entry<String, List<Cell>> data : dataMap.entrySet()) {
			String dataRow = data.getKey();

			int createRow;
			boolean isDynRow = false;
			if (dataRow.contains("#")) {
				// 获取动态行号，对应Excel真实行号
				createRow = Integer.parseInt(dataRow.substring(dataRow.indexOf('#') + 1));
				isDynRow = true;
			} else {
				// 普通行号，对应Excel真实行号
				createRow = Integer.parseInt(dataRow);
			}

			if (index == -1) {
				index = createRow;
			}

			if (isDynRow) {
				List<Cell> cells = data.getValue();
				Cell cell = cells.get(cells.size() - 1);
				String text = cell.getText();
				// 动态行号在${dynRow#dyn_1#1},一般预留一列
				String dynRowNo = text.substring(text.indexOf('#') + 1);
				// The text after the first '#' names the group and the start number, e.g.
				// "dynRow#dyn_1#1" gives group "dyn_1" and start 1.
				if (StringUtils.isNotBlank(dynRowNo)) {
					String[] split = dynRowNo.split("#");
					int ewblxh = Integer.parseInt(split[1]);
					String dynRowId = split[0] + splitStr + ewblxh;
					// Writes one output row for each consecutive number present in rowSet,
					// starting at the template's number and stopping at the first gap; with
					// "dyn_1#1" and "dyn_1#2" present but not "dyn_1#3", two rows are written. If
					// the start number is absent, the template row yields no output.
					while (rowSet.contains(dynRowId)) {
						createSheetRow(wb, sheet, index, data, fieldMap, formulaVoMap, valMap, ewblxh, cellStyleMap);
						List<Integer> integers = rowTemplateRowMap.computeIfAbsent(createRow, key -> new ArrayList<>());
						integers.add(index);
						index++;
						ewblxh++;
						dynRowId = split[0] + splitStr + ewblxh;
					}
				}
			} else {
				// A static row is written at the next output position and recorded for merge
				// remapping.
				createSheetRow(wb, sheet, index, data, fieldMap, formulaVoMap, valMap, null, cellStyleMap);
				List<Integer> integers = rowTemplateRowMap.computeIfAbsent(createRow, key -> new ArrayList<>());
				integers.add(index);
				index++;
			}
		}
	}

	/**
	 * @param wb
	 * @param sheet
	 * @param index
	 * @param data
	 * @param fieldMap
	 * @param formulaVoMap
	 * @param valMap
	 * @param ewblxh 第几个动态行元素 null为非动态行,非null动态行
	 */
	private static void createSheetRow(XSSFWorkbook wb, XSSFSheet sheet, int index, Entry<String, List<Cell>> data,
			Map<String, EntityField> fieldMap, Map<String, FormulaVo> formulaVoMap, Map<String, String> valMap,
			Integer ewblxh, Map<String, XSSFCellStyle> cellStyleMap) {
		// Creates one output row at index and fills it from the template cells. Marker cells are
		// skipped, text is resolved to an entity field, and each cell gets a style and any
		// comment. Values come from valMap with dropdown, combo and base-data display conversions.
		// For dynamic rows ewblxh replaces the middle key segment, so one template row serves
		// every element.
		String oldSplitStr = "_";
		String newSplitStr = "#";
		XSSFRow row = sheet.createRow(index);
		XSSFCreationHelper creationHelper = wb.getCreationHelper();
		for (Cell cell : data.getValue()) {
			XSSFCell hSSFCell = row.createCell(cell.getCol());
			String text = cell.getText();
			// 当前g格式本身带空格的问题，后续看是否需要做这个处理，目前没有只有前后空格的问题
			if (StringUtils.isNotBlank(text)) {
				// Only leading and trailing whitespace is removed; inner spaces stay as they are
				// in the template.
				text = text.trim();
			}
			// 特殊判断，处理字段带百分号场景，兼容百分比的情况
			// 这里处理了之后，不影响原始数据
			if(StringUtils.isNotEmpty(text) && text.endsWith("%")){
				// {demoentryField}%
				text = text.substring(0, text.length()-1);
			}
			// 动态行标识单元格不处理
			if (StringUtils.isNotBlank(text) && text.startsWith(DYN_ROW_NO_PRE)) {
				continue;
			}
			EntityField field = null;
			//真实的key
			String cellKey = text;
			String cellKeyOld = text;
			//${demoentry#field}转为demoentry#field
			if(StringUtils.isNotEmpty(text) && text.startsWith("${") && text.endsWith("}")){
				// "${tab#1#amt}" becomes "tab#1#amt"; cellKeyOld keeps this unmodified key for the
				// formula fallback below.
				cellKey = text.replace("${","").replace("}","");
				cellKeyOld = cellKey;
			}
			String[] cellKeys = null;
			// Only in dynamic rows: "tab#1#amt" with ewblxh 3 becomes "tab#3#amt". The first and
			// last segments are kept, so a key with more than three segments loses its middle
			// ones.
			if (StringUtils.isNotEmpty(text) && cellKey.contains(newSplitStr)&& ewblxh != null) {
				// {模板标识#行号#字段标识} 第三段字段标识
				cellKeys = cellKey.split(newSplitStr);
				cellKey = cellKeys[0] + newSplitStr + ewblxh + newSplitStr + cellKeys[cellKeys.length - 1];
			}
			if ((fieldMap != null) && (!fieldMap.isEmpty())) {
				field = fieldMap.get(cellKey);
			}
			// When the rewritten key has no field, the definition for element 1 ("tab#1#amt") is
			// used, so fields only need to be defined for the first dynamic row.
			if (field == null && ewblxh != null && (fieldMap != null) && cellKeys != null) {
				String newKey = cellKeys[0] + newSplitStr + "1" + newSplitStr + cellKeys[cellKeys.length - 1];
				field = fieldMap.get(newKey);
			}

			// The comment is taken from the template cell and attached to every output row written
			// from it.
			setComment(sheet, creationHelper, hSSFCell, cell.getComment());

			// 预设样式，动态行重复行号，造成样式重复设置。
			XSSFCellStyle xssfCellStyle = null;
			// Field cells share one style per entity#field key across the whole workbook, built
			// from the first cell seen for that field; other cells get a new style every time.
			if(field != null){
				String colkey = field.getEntityId() + "#" + field.getFieldId();
				if(cellStyleMap != null){
					xssfCellStyle = cellStyleMap.get(colkey);
				}
				if (xssfCellStyle == null) {
					xssfCellStyle = getCellStyle(wb, field, cell.getStyle());
					cellStyleMap.put(colkey, xssfCellStyle);
				}
			}
			else {
				xssfCellStyle = getCellStyle(wb, field, cell.getStyle());
			}
			hSSFCell.setCellStyle(xssfCellStyle);
			if (field == null) {
				// 不是模板字段
				hSSFCell.setCellValue(text);
			} else {
				FormulaVo formulaVo = null;
				if ((formulaVoMap != null) && (!formulaVoMap.isEmpty())) {
					formulaVo = formulaVoMap.get(cellKey);
				}
				// The formula fallback uses the unmodified template key, i.e. the element-1 form.
				if (formulaVo == null && ewblxh != null && (formulaVoMap != null) && cellKeys != null) {
					String newKey = cellKeyOld;
					formulaVo = formulaVoMap.get(newKey);
				}

				// 保存时，字段key 可能页存在，继承关联，表头重复字段，使用时需要维护规范
				String getValueKey = cellKey;
				// If the first valMap key has no '#', the lookup key switches to '_', e.g.
				// "tab#3#amt" becomes "tab_3_amt". A missing key yields "", while a null or empty
				// valMap leaves the template text in the cell.
				if ((valMap != null) && (!valMap.isEmpty())) {
					for (String k : valMap.keySet()) {
						if (!k.contains(newSplitStr)) {
							getValueKey = getValueKey.replace(newSplitStr, oldSplitStr);
						}
						break;
					}
					text = valMap.getOrDefault(getValueKey, "");
				}
				// cobovalue keeps the stored raw value before any dropdown mapping replaces text,
				// because the combo branch below needs the raw codes.
				String cobovalue = text;

				// Cell types "2", "3" and "4" carry an option list. The stored value is replaced
				// by its display text, or "" when it is not listed, and a list validation is
				// attached to this output cell.
				if (formulaVo != null && ("2".equals(formulaVo.getCellType())
						|| "3".equals(formulaVo.getCellType()) || "4".equals(formulaVo.getCellType()))) {
					// 创建下拉列表选项
					Map<String, String> stringStringMap = parseCellType(formulaVo.getFormulaName());
					text = stringStringMap.getOrDefault(text, "");

					// 获取所有选项值的长度

					if (stringStringMap.values().stream().collect(Collectors.joining()).length() > 200) {
						// Excel caps an inline list at 255 characters, so when the display texts
						// together exceed 200 characters the list is written to a hidden sheet and
						// referenced by range instead.
						setDropDownBox(wb, sheet.getSheetName(), stringStringMap.values().toArray(new String[] {}),
								index, index, cell.getCol(), cell.getCol());
					}else {
						// The validation is placed on the output row and the template column.
						CellRangeAddressList regions = new CellRangeAddressList(index, index,
								cell.getCol(), cell.getCol());
						DataValidationHelper helper = sheet.getDataValidationHelper();
						DataValidationConstraint constraint = helper
								.createExplicitListConstraint(stringStringMap.values().toArray(new String[] {}));
						DataValidation validation = helper.createValidation(constraint, regions);
						sheet.addValidationData(validation);
					}
				}

				// Combo fields: stored "1,3" becomes "[1],[3]", and every combo item whose
				// bracketed value appears adds its localized name, giving e.g. "X,Z"; with no
				// match the text is left as it was.
				if ("Combo".equals(field.getFieldType())) {
					String v = "[" + cobovalue.replaceAll(",", "],[") + "]";
					List<String> itemList = new ArrayList<>();
					for (ValueMapItem item : field.getComboItems()) {
						if (v.contains("[" + item.getValue() + "]")) {
							itemList.add(item.getName().getLocaleValue());
						}
					}
					if(EmptyCheckUtils.isNotEmpty(itemList)){
						text = String.join(",", itemList);
					}
				} else if (null != formulaVo && "5".equals(formulaVo.getCellType())
						|| null != formulaVo && "Unit".equals(field.getFieldType())) {
					// 基础资料显示文本
					String dataBaseKey = getValueKey + "_text";
					// Base-data cells (type "5", or Unit fields with a formula) show display text.
					// A valMap entry under the value key plus "_text" wins. Otherwise the first
					// option's key is the entity and its value the display pattern: the row whose
					// id is the stored value is queried and getDisplayText fills the pattern. A
					// non-numeric stored value queries id 0.
					if ((valMap != null) && (!valMap.isEmpty())) {
						if (valMap.containsKey(dataBaseKey)) { // 直接缓存有
							text = valMap.getOrDefault(dataBaseKey, "");
						} else { // 这个属于兼容，基础资料直接取了ID显示
							if (formulaVo == null) {
								continue;
							}
							Map<String, String> itemMap = parseCellType(formulaVo.getFormulaName());
							if (itemMap != null) {
								Entry<String, String> cellTypeEntry = itemMap.entrySet().iterator().next();
								String key = cellTypeEntry.getKey();

								// 本次字段
								List<String> selectFieldList = parseBaseDataFieldList(cellTypeEntry.getValue());
								// 查询基础资料数据
								DynamicObject object = QueryServiceHelper.queryOne(key, String.join(",", selectFieldList),
										new QFilter[] { new QFilter("id", "=", StringUtils.isNumeric(text) ? Long.parseLong(text) : 0L) });
								text = getDisplayText(cellTypeEntry.getValue(), object);
							}
						}
					}
				}
				hSSFCell.setCellValue(text);
			}
		}
	}

	/**
	 * Attaches the template comment to the cell in a box anchored at the cell and reaching
	 * COMMENT_OFF columns and rows past it; a blank comment adds nothing.
	 */
	private static void setComment(org.apache.poi.ss.usermodel.Sheet sheet, CreationHelper creationHelper, org.apache.poi.ss.usermodel.Cell excelCell, String comment) {
		if (StringUtil.isNotBlank(comment)) {
			ClientAnchor clientAnchor = creationHelper.createClientAnchor();
			//设置批注的范围，从当前单元格起宽度3和高度3
			clientAnchor.setCol1(excelCell.getColumnIndex());
			clientAnchor.setRow1(excelCell.getRowIndex());
			clientAnchor.setCol2(excelCell.getColumnIndex() + COMMENT_OFF);
			clientAnchor.setRow2(excelCell.getRowIndex() + COMMENT_OFF);

			Comment cellComment = sheet.createDrawingPatriarch().createCellComment(clientAnchor);
			//输入批注信息
			cellComment.setString(creationHelper.createRichTextString(comment));
			excelCell.setCellComment(cellComment);
		}
	}

	/**
	 * * 设置下拉框
	 *
	 * @param wb        excel实例
	 * @param typeName  sheet名称
	 * @param values    下拉数据
	 * @param firstRow  开始row
	 * @param lastRow   结束row
	 * @param firstCol  开始col
	 * @param lastCol   结束col
	 */
	public static void setDropDownBox(XSSFWorkbook wb, String typeName, String[] values, Integer firstRow, Integer lastRow, Integer firstCol, Integer lastCol) {
		//记录sheet数量，作为隐藏页签的下标
		int sheetTotal = wb.getNumberOfSheets();
		// Option lists go to one shared sheet named "hiddenSheet". The first call creates it, and
		// because createSheet appends, the sheet count taken beforehand is its index. Each later
		// list takes the next free column of row 0. Null or empty values add nothing.
		if (values != null && values.length != 0) {
			// 创建隐藏页签
			String hiddenSheetName = "hiddenSheet";

			// Each option list gets the next free column of "hiddenSheet", rows 1 to 65535.
			XSSFSheet hiddenSheet = wb.getSheet(hiddenSheetName);
			int col = 0;
			if (hiddenSheet == null) {
				hiddenSheet = wb.createSheet(hiddenSheetName);
				// 隐藏自动创建的sheet
				wb.setSheetHidden(sheetTotal, true);
			} else {
				// The column comes from row 0's last cell number, so after lists in A and B the
				// next goes to C; this relies on every list having a value in row 0.
				col = hiddenSheet.getRow(0).getLastCellNum();
			}
			// 写入下拉数据
			for (int i = 0; i< values.length; i++){
				XSSFRow row = hiddenSheet.getRow(i) == null ? hiddenSheet.createRow(i) : hiddenSheet.getRow(i);
				XSSFCell cell = row.createCell(col);
				cell.setCellValue(values[i]);
			}
			//确定下拉数据位置
			String colName = CellReference.convertNumToColString(col);
			// The constraint covers rows 1 to 65535 of that column, e.g.
			// "hiddenSheet!$C$1:$C$65535"; rows past the list are blank.
			String strFormula = hiddenSheetName + "!$" + colName + "$1:$" + colName + "$65535";
			//设置下拉数据约束
			XSSFDataValidationConstraint constraint = new XSSFDataValidationConstraint(
					DataValidationConstraint.ValidationType.LIST, strFormula);
			//输入位置
			CellRangeAddressList regions = new CellRangeAddressList(firstRow, lastRow, firstCol, lastCol);

			//生成下拉框
			DataValidationHelper help = new XSSFDataValidationHelper(hiddenSheet);

			DataValidation validation = help.createValidation(constraint, regions);

			//获取sheet设置数据
			XSSFSheet sheet1 = wb.getSheet(typeName);
			// The target sheet is found by name, so typeName must match the output sheet name
			// exactly.
			sheet1.addValidationData(validation);
		}
	}

	/**
	 * 组装风险预警div
	 * 
	 * @param pageId
	 * @return
	 */
	private static String buildRiskEarlyWarning(String pageId) {
		// 风险预警图标
		StringBuilder sb = new StringBuilder();

		// Emits a risk-warning icon and a hidden popup whose body is a client-side template:
		// {{riskwarningSize}} chooses the empty or filled styles, and {{each riskwarning}} repeats
		// one list item per risk. Element ids end in pageId, so several pages can coexist.
		sb.append("<div id=\"warn_open_").append(pageId)
				.append("\" class=\"{{riskwarningSize==0?\"taxRiskWarningImgNo\":\"taxRiskWarningImg\"}}\" ")
				.append("style=\"height:26px;width:26px;top:10px;\"></div>");

		sb.append("<div class=\"riskWarning\" style=\"display:none;\" id=\"taxDeclarationWarn_").append(pageId)
				.append("\">");

		// 风险预警弹窗内的主体内容
		sb.append(
				"<div style=\"background:white;position: relative;\" class=\"riskTitle {{riskwarningSize==0?\"norisk\":\"\"}}\"><div class=\"titleContent\" style=\" padding-left: 20px\">");
		sb.append(ResManager.loadKDString("风险预警事项（{{riskwarningSize}}）", "TemplateShowUtils_1", "taxc-bdtaxr-common", new Object[0]));
		sb.append("<span id=\"warn_close_").append(pageId)
				.append("\" class=\"taxRiskWarningClose\" style=\"float: right;width: 40px;height:40px;\">");
		sb.append("</span></div></div>");
		sb.append("<ul class=\"riskContent {{riskwarningSize==0?\"contentno\":\"\"}}\">");
		sb.append("<div class=\"contentimg\"></div>");
		sb.append("<div class=\"{{riskwarningSize==0?\"contentnotext\":\"contenthave\"}}\">");
		sb.append(ResManager.loadKDString("优秀！暂无风险预警～", "TemplateShowUtils_2", "taxc-bdtaxr-common", new Object[0])).append("</div>");
		sb.append("{{each riskwarning as risk}}");
		sb.append("<li id=\"riskItem").append(pageId).append("{{$index}}\">");
		sb.append("<div class=\"contentTitle\" riskjump={{risk.jump}}>{{risk.title}}</div>");
		sb.append("<div class=\"content\">{{risk.content}}</div><span class=\"items\">{{risk.items}}</span>");
		sb.append("</li>");
		sb.append("{{/each}}");
		sb.append("</ul>");
		sb.append("</div>");
		return sb.toString();
	}

	/**
	 * 获取模板表格html
	 * 
	 * @param sheet
	 * @param fieldMap
	 * @param cellTypeMap
	 * @param showType
	 * @param pageId
	 * @return
	 */
	private static String getTableHtml(Sheet sheet, boolean show, Map<String, EntityField> fieldMap,
			Map<String, FormulaVo> cellTypeMap, String showType, String pageId, boolean needRemark, List<DynamicRowModel> dynamicRowModelList) {
		// Produces one fixed-layout table for a sheet. A hidden header row fixes the column
		// widths. Each template row then renders as a plain row or, when it matches a dynamic row
		// model, as one row per entry of that model's data. Hidden tables get display:none, and a
		// sheet without rows yields "".
		StringBuilder sb = new StringBuilder();
		List<List<Cell>> rowList = sheet.getRowList();
		if (!rowList.isEmpty()) {

			// 最大列宽1500px
			int maxWidth = 1500;
			// Columns with a positive width keep it and the rest share what remains of 1500px: 10
			// columns with 4 set to 600 in total give the others (1500-600)/6 = 150px. When every
			// column has a width, the table is exactly their sum.
			int sumWidth = sheet.getColWidthList().stream().filter(a -> a > 0).mapToInt(Integer::intValue).sum();

			// 设置了额过滤一下
			int count = (int) sheet.getColWidthList().stream().filter(a -> a > 0).count();
			int defaultWidth = -1;
			if (sheet.getColNum() > count) {
				defaultWidth = (maxWidth - sumWidth) / (sheet.getColNum() - count);
			} else {
				maxWidth = sumWidth;
			}

			sb.append("<table id=\"sbb_tab").append(pageId).append(sheet.getId()).append("\" ");
			sb.append(" pageid=\"").append(pageId).append('"');
			sb.append(" style=\"table-layout:fixed;width:").append(maxWidth).append("px;");
			if (!show) {
				sb.append("display:none;");
			}
			sb.append("\">");

			sb.append("<thead><tr style=\"visibility: hidden;\" mce_style=\"display:none\">");
			// 表头列宽占位
			for (int i = 0; i < sheet.getColNum(); i++) {

				Integer width = defaultWidth;
				if (sheet.getColWidthList().size() >= (i + 1)) {
					width = sheet.getColWidthList().get(i);
				}

				sb.append("<th");
				if (width > 0) {
					sb.append("  style=\"width: ").append(width).append("px;\"");
				}
				sb.append('>');

				sb.append("<div style=\"width:").append(width).append("px;height:1px;\">&nbsp;</div>");
				sb.append("</th>");

			}
			sb.append("</tr></thead>");

			for (int i = 0; i < rowList.size(); i++) {
				List<Cell> cellList = rowList.get(i);

				// j + startRow gives each rendered row its own data-row number, which
				// getDynCellHtml builds into the placeholder keys.
				DynamicRowModel dynamicRow = getDynRowData(cellList, dynamicRowModelList);
				if (null != dynamicRow) {
					List<Map<String, String>> dynRowData = dynamicRow.getRowList();
					if (!CollectionUtils.isEmpty(dynRowData)) {
						for (int j = 0; j < dynRowData.size(); j++) {
							Map<String, String> map = dynRowData.get(j);
							sb.append(getDynRowHtml(sheet, fieldMap, map, showType, cellList, needRemark, cellTypeMap, j + dynamicRow.getStartRow()));
						}
					}
				} else {
					sb.append(getRowHtml(sheet, fieldMap, cellTypeMap, showType, cellList, needRemark));
				}


			}
			sb.append("</table>");
		}
		return sb.toString();
	}

	/**
	 * Returns the first model, in list order, whose number appears in the text of any cell of the
	 * row; returns null when no cell matches or no models were given.
	 */
	private static DynamicRowModel getDynRowData(List<Cell> cellList, List<DynamicRowModel> dynamicRowModelList) {
		for (Cell cell : cellList) {
			if (StringUtils.isNotBlank(cell.getText()) && dynamicRowModelList != null) {
				for (DynamicRowModel rowModel : dynamicRowModelList) {
					// Matching requires the model number not to be followed by a further digit, so
					// "dyn_10" does not match a model numbered "dyn_1". The first model in list order wins.
					if (containsDynRowNo(cell.getText(), rowModel.getDynRowNo())) {
						return rowModel;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Checks every occurrence of dynRowNo. Against "dyn_1", the text "dyn_10#1" fails because '0'
	 * follows the only occurrence, while "dyn_1#1" passes because '#' follows.
	 */
	private static boolean containsDynRowNo(String text, String dynRowNo) {
		int from = text.indexOf(dynRowNo);
		while (from >= 0) {
			int end = from + dynRowNo.length();
			if (end >= text.length() || !Character.isDigit(text.charAt(end))) {
				return true;
			}
			from = text.indexOf(dynRowNo, from + 1);
		}
		return false;
	}

	/**
	 * 返回htmlCell
	 *
	 * @param sheet
	 * @param fieldMap
	 * @param map		行数据，不含前缀
	 * @param showType
	 * @param cellList
	 * @param needRemark
	 * @param cellTypeMap
	 * @param rowIndex
	 * @return
	 */
	private static String getDynRowHtml(Sheet sheet, Map<String, EntityField> fieldMap, Map<String, String> map,
											   String showType, List<Cell> cellList, boolean needRemark, Map<String, FormulaVo> cellTypeMap, long rowIndex) {
		// Renders one data row of a dynamic group. Each template cell becomes a td with its span,
		// its alignment (0 left, 1 center, 2 right) and, for field cells, a td_ id. The content
		// comes from getDynCellHtml with this row index.
		StringBuilder sb = new StringBuilder();
		sb.append("<tr style=\"height:40px;" );

		sb.append("\">");
		for (int i = 0; i < cellList.size(); i++) {
			Cell cell = cellList.get(i);
			StringUtil.getMatchContent(cell.getText());
			EntityField entityField = fieldMap.get(StringUtil.getMatchContent(cell.getText()));

			sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
					.append(cell.getRowCount()).append('"');
			Style style = cell.getStyle();
			boolean locked = false;
			if (style != null) {
				if (style.gethAlign() != null) {
					if (0 == style.gethAlign()) {
						sb.append(" align=\"left\"");
					}
					if (1 == style.gethAlign()) {
						sb.append(" align=\"center\"");
					}
					if (2 == style.gethAlign()) {
						sb.append(" align=\"right\"");
					}
				}
				if (style.getLocked() != null && style.getLocked()) {
					locked = true;
				}
			}
			if (entityField != null) {
				sb.append(" id=\"td_").append(entityField.getFieldId()).append('"');
				sb.append(" sheetid=\"").append(sheet.getId()).append('"');
			}

			sb.append('>');
			sb.append(getDynCellHtml(sheet.getId(), cell, fieldMap, cellTypeMap, showType, locked, needRemark,
					rowIndex, map));
			sb.append("</td>");
		}
		sb.append("</tr>");
		return sb.toString();
	}

	/**
	 *
	 * @param sheet
	 * @param fieldMap
	 * @param cellTypeMap
	 * @param showType
	 * @param cellList
	 * @param needRemark
	 * @return
	 */
	private static String getRowHtml(Sheet sheet, Map<String, EntityField> fieldMap,Map<String, FormulaVo> cellTypeMap,String showType,
												 List<Cell> cellList, boolean needRemark) {
		// When one cell spans every column and several rows, its td is followed by rowCount − 1
		// empty rows so later rows line up; rowCount 3 emits two empty tr elements. Otherwise
		// every cell becomes a td in one tr.
		StringBuilder sb = new StringBuilder();
		int colNum = sheet.getColNum();
		// 整行在一个单元格
		if (cellList.size() == 1 && cellList.get(0).getColCount() == colNum) {
			Cell cell1 = cellList.get(0);
			sb.append("<tr style=\"height:40px;" );
			sb.append("\">");
			createTd(sb, sheet, cell1, fieldMap,cellTypeMap,showType,needRemark);
			sb.append("</tr>");
			int placeHolderRow = cell1.getRowCount() - 1;
			for (int i = 0; i < placeHolderRow; i++) {
				sb.append("<tr style=\"height:40px;" );
				sb.append("\"></tr>");
			}
			return sb.toString();
		}
		sb.append("<tr style=\"height:40px;" );
		sb.append("\">");
		for (Cell cell : cellList) {
			createTd(sb, sheet, cell, fieldMap,cellTypeMap,showType,needRemark);
		}
		sb.append("</tr>");
		return sb.toString();
	}


	/**
	 * Appends one td with colspan and rowspan from the cell, an align from hAlign 0, 1 or 2, and a
	 * td_ id plus sheetid when the text resolves to a field. The content comes from getCellHtml; a
	 * locked style makes it read-only.
	 */
	public static void createTd(StringBuilder sb, Sheet sheet, Cell cell, Map<String, EntityField> fieldMap, Map<String, FormulaVo> cellTypeMap, String showType, boolean needRemark) {
		EntityField entityField = fieldMap.get(StringUtil.getMatchContent(cell.getText()));
		sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
				.append(cell.getRowCount()).append('"');
		Style style = cell.getStyle();
		boolean locked = false;
		if (style != null) {
			if (style.gethAlign() != null) {
				if (0 == style.gethAlign()) {
					sb.append(" align=\"left\"");
				}
				if (1 == style.gethAlign()) {
					sb.append(" align=\"center\"");
				}
				if (2 == style.gethAlign()) {
					sb.append(" align=\"right\"");
				}
			}
			if (style.getLocked() != null && style.getLocked()) {
				locked = true;
			}
		}
		if (entityField != null) {
			sb.append(" id=\"td_").append(entityField.getFieldId()).append('"');
			sb.append(" sheetid=\"").append(sheet.getId()).append('"');
		}

		sb.append('>');
		sb.append(getCellHtml(sheet.getId(), cell, fieldMap, cellTypeMap, showType, locked, needRemark));
		sb.append("</td>");
	}


    /**
	 * 获取动态表格html
	 * 
	 * @param sheet
	 * @param fieldMap
	 * @param cellTypeMap
	 * @param showType
	 * @param pageId
	 * @return
	 */
	private static String getDynamicTableHtml(Sheet sheet, boolean show, Map<String, EntityField> fieldMap,
			Map<String, FormulaVo> cellTypeMap, String showType, String pageId, boolean needRemark, Map<String, BasePointInfo> pointInfoMap) {
		// Same width and header layout as getTableHtml, but every row is tagged dynamic and cells
		// carry operate markers. For a field key like "dyn_1#2#amt" whose group is in
		// pointInfoMap, row "1" gets no marker, the first such cell of row "2" gets operate="add",
		// and the first such cell of any other row gets operate="addanddelete". Field keys here
		// need at least one '#'.
		StringBuilder sb = new StringBuilder();
		List<List<Cell>> rowList = sheet.getRowList();
		if (!rowList.isEmpty()) {

			// 最大列宽1500px
			int maxWidth = 1500;
			int sumWidth = sheet.getColWidthList().stream().filter(a -> a > 0).mapToInt(Integer::intValue).sum();

			// 设置了额过滤一下
			int count = (int) sheet.getColWidthList().stream().filter(a -> a > 0).count();
			int defaultWidth = -1;
			if (sheet.getColNum() > count) {
				defaultWidth = (maxWidth - sumWidth) / (sheet.getColNum() - count);
			} else {
				maxWidth = sumWidth;
			}

			sb.append("<table id=\"sbb_tab").append(pageId).append(sheet.getId()).append("\" ");
			sb.append(" pageid=\"").append(pageId).append('"');
			sb.append(" style=\"table-layout:fixed;width:").append(maxWidth).append("px;");
			if (!show) {
				sb.append("display:none;");
			}
			sb.append("\">");

			sb.append("<thead><tr style=\"visibility: hidden;\" mce_style=\"display:none\">");
			// 表头列宽占位
			for (int i = 0; i < sheet.getColNum(); i++) {

				Integer width = defaultWidth;
				if (sheet.getColWidthList().size() >= (i + 1)) {
					width = sheet.getColWidthList().get(i);
				}

				sb.append("<th");
				if (width > 0) {
					sb.append("  style=\"width: ").append(width).append("px;\"");
				}
				sb.append('>');

				sb.append("<div style=\"width:").append(width).append("px;height:1px;\">&nbsp;</div>");
				sb.append("</th>");

			}
			sb.append("</tr></thead>");

			for (List<Cell> cellList : rowList) {
				// 动态行单元格按行号标记增行、增删操作
				sb.append("<tr style=\"height:40px;").append("\"operation=\"dynamic");
				sb.append("\">");
				boolean addFlag = false;
				boolean addAndDeleteFlag = false;
				for (Cell cell : cellList) {
					EntityField entityField = fieldMap.get(StringUtil.getMatchContent(cell.getText()));
					if (null == entityField) {
						sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
								.append(cell.getRowCount()).append('"');
					} else {
						// 取字段key中的行号
						String fieldId = cell.getText().replace("${", "").replace("}", "");
						String[] split = fieldId.split("#");
						String rowIndex = split[1];
						if (pointInfoMap.containsKey(split[0])){
							if ("1".equals(rowIndex)){
								sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
										.append(cell.getRowCount()).append('"');
							} else if ("2".equals(rowIndex)){
								if (!addFlag){
									sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
											.append(cell.getRowCount()).append('"').append("\"").append("operate=").append("\"add\"");
								}else {
									sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
											.append(cell.getRowCount()).append('"');
								}
								addFlag = true;
							}else{
								if (!addAndDeleteFlag){
									sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
											.append(cell.getRowCount()).append('"').append("\"").append("operate=").append("\"addanddelete\"");
								}else {
									sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
											.append(cell.getRowCount()).append('"');
								}
								addAndDeleteFlag = true;
							}
						} else{
							sb.append("<td colspan=\"").append(cell.getColCount()).append("\" rowspan=\"")
								.append(cell.getRowCount()).append('"');
						}
					}
					Style style = cell.getStyle();
					boolean locked = false;
					if (style != null) {
						if (style.gethAlign() != null) {
							if (0 == style.gethAlign()) {
								sb.append(" align=\"left\"");
							}
							if (1 == style.gethAlign()) {
								sb.append(" align=\"center\"");
							}
							if (2 == style.gethAlign()) {
								sb.append(" align=\"right\"");
							}
						}
						if (style.getLocked() != null && style.getLocked()) {
							locked = true;
						}
					}
					if (entityField != null) {
						sb.append(" id=\"td_").append(entityField.getFieldId()).append('"');
						sb.append(" sheetid=\"").append(sheet.getId()).append('"');
					}

					sb.append('>');
					sb.append(getCellHtml(sheet.getId(), cell, fieldMap, cellTypeMap,
							showType, locked, needRemark));
					sb.append("</td>");
				}
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		return sb.toString();
	}

	/**
	 *
	 * @param sheetId
	 * @param cell
	 * @param fieldMap
	 * @param cellTypeMap
	 * @param showType
	 * @param locked
	 * @param needRemark
	 * @return
	 */
	private static String getDynCellHtml(String sheetId, Cell cell, Map<String, EntityField> fieldMap,
										 Map<String, FormulaVo> cellTypeMap, String showType, boolean locked, boolean needRemark, long rowIndex, Map<String, String> map) {
		// Replaces each ${key} in the cell text with markup bound to a per-row placeholder, using
		// every ${...} key whether or not fieldMap knows it. The placeholder joins the first
		// segment, the row index and the last segment with "_": "dyn_1#1#amt" at row 5 becomes
		// "dyn_1_5_amt", so each rendered row binds its own value. Text, base-data and link types
		// produce controls.
		String text = cell.getText();
		if (StringUtils.isEmpty(text)) {
			return toNbsp(cell.getText());
		}
		List<String> fieldKeyList = new ArrayList<String>();
		if (text.contains("${")) {
			String[] str = text.split("\\$\\{");
			for (String s : str) {
				int index = s.indexOf('}');
				if (index > 0) {
					String key = s.substring(0, index);
					fieldKeyList.add(key);
				}
			}
		}
		if (fieldKeyList.isEmpty()) {
			return toNbsp(cell.getText());
		}
		// Read-only unless in edit mode and unlocked; a locked cell in edit mode still shows its
		// value, in a div.
		boolean readOnly = (!SHOW_TYPE_EDIT.equals(showType) || locked);
		Map<String, String> itemMap = new LinkedHashMap<String, String>();
		for (String fieldKey : fieldKeyList) {
			StringBuilder sb = new StringBuilder();

			// 转换一下key 属性部分
			String[] ary = fieldKey.split("#");
			// 转换key，避免重复
			String newFieldKey = String.format("%s_%s_%s", ary[0], rowIndex, ary[ary.length - 1]);

			// 注意 云表单没有对 field 进行类型处理
			EntityField entityField = fieldMap.get(fieldKey);
			if (!SHOW_TYPE_EDIT.equals(showType)) {
				sb.append("<div class=\"tcvat-read-cell\" style=\"display:inline\" id=\"read_").append(newFieldKey)
						.append("\">");
			}
			FormulaVo formulaVo = cellTypeMap.get(fieldKey);
			String celltype = "1";
			String title = "";
			if (formulaVo != null) {
				celltype = formulaVo.getCellType();
				try{
					itemMap = parseCellType(formulaVo.getFormulaName());
				}catch (Exception e) {
                    // Malformed option JSON is rethrown with the formula key and its configuration
                    // in the message, so the faulty template cell can be found.
                    throw new RuntimeException(String.format(
							ResManager.loadKDString("“%1$s”单元格格式配置错误“%2$s”",
									"TemplateShowUtils_3", "taxc-bdtaxr-common", new Object[0]),
                            formulaVo.getFormulaKey(), formulaVo.getFormulaName()), e);
				}
				// 不为空时需要显示提示
				if (!StringUtils.isEmpty(StringUtils.trimToEmpty(formulaVo.getContent()))) {
					// Non-blank formula content adds a tooltip bound to the placeholder plus
					// "_title".
					title = " title=\"{{" + newFieldKey + "_title}}\" ";
				}
			}

			// 文本
			if ("1".equals(celltype)) {
				sb.append("<div class=\"tcvat-bor\" style=\"display:inline\" ").append(title).append('>');
				if (readOnly) {
					sb.append("{{").append(newFieldKey).append("}}");
				} else {

					if (locked) { // 后加的锁定单元格处理
						sb.append("<div style=\"width:100%;\"");
						sb.append(" cellid=\"").append(newFieldKey).append("\" ");
						sb.append(" sheetid=\"").append(sheetId).append("\" ");
						sb.append(" >{{").append(newFieldKey).append("}}</div> ");
					} else {
						sb.append("<input type=\"text\" style=\"width:100%;\" ");

						// Decimal inputs get an oninput handler that removes every character other
						// than digits, '.' and '-'.
						if ("Decimal".equals(entityField.getFieldType())) {
							sb.append(" oninput =\"value=value.replace(/[^\\d.-]/g,'')\"");
						}

						sb.append(" cellid=\"").append(newFieldKey).append("\" ");
						sb.append(" sheetid=\"").append(sheetId).append("\" ");
						sb.append(" value=\"{{").append(newFieldKey).append("}}\" /> ");
					}
					if (needRemark) {
						sb.append("<a href=\"javascript:void(0);\" class=\"remarkClass\" style=\"display:none\"");
						sb.append(" cellid=\"").append(newFieldKey).append("\" id=\"remark_").append(newFieldKey)
								.append(ResManager.loadKDString("\">添加修改备注</a>", "TemplateShowUtils_4", "taxc-bdtaxr-common", new Object[0]));
					}
				}
				sb.append("</div>");
			}

			// 基础资料
			if ("5".equals(celltype)) {
				sb.append("<div class=\"tcvat-base\" style=\"display:inline;width:100%;position: relative;\" ").append(title);
				sb.append('>');
				String baseId = null;
				String basetext = null;
				// The last option supplies the base entity id and the display property.
				for (Entry<String, String> item : itemMap.entrySet()) {
					baseId = item.getKey();
					basetext = item.getValue();
				}
				if (readOnly) {
					sb.append("{{").append(newFieldKey).append("_text}}");
				} else {
					sb.append(" <input class=\"tcvat-read-input-base\" type=\"text\" ");
					sb.append(" cellid=\"").append(newFieldKey).append('"');
					sb.append(" value=\"").append("{{").append(newFieldKey).append("_text}}").append('"');
					sb.append(" />");
					sb.append(" <i class=\"tcvat-icon-base\"");
					sb.append(" cellid=\"").append(newFieldKey).append('"');
					sb.append(" baseEntityId=\"").append(baseId).append('"');
					sb.append(" displayProp=\"").append(basetext).append('"');
					sb.append(" ></i>");
				}
				sb.append("</div>");
			}

			// 超链接
			if ("6".equals(celltype)) {
				sb.append("<div class=\"tcvat-href\"  style=\"display:inline\">").append(title);
				sb.append("<a href=\"javascript:void(0);\"");
				sb.append(" cellid=\"").append(newFieldKey).append("\" ");
				if (itemMap != null && itemMap.entrySet().iterator().hasNext()) {
					Entry<String, String> cellTypeEntry = itemMap.entrySet().iterator().next();
					sb.append(" hreftype=\"").append(cellTypeEntry.getKey()).append("\" ");
					sb.append(" hrefpara='").append(cellTypeEntry.getValue()).append("' ");
				}
				sb.append('>');
				sb.append("{{").append(newFieldKey).append("}}</a>");
				sb.append("</div>");
			}
			if (!SHOW_TYPE_EDIT.equals(showType)) {
				sb.append("<i class=\"tcvat-icon\"");
				sb.append("  id=\"icon_").append(newFieldKey).append('"');
				sb.append("  cellid=\"").append(newFieldKey).append("\"></i>");
				sb.append("</div>");
			}
			// The ${key} form is replaced when present; otherwise the bare key text is.
			if (text.contains("${" + fieldKey + "}")) {
				text = text.replace("${" + fieldKey + "}", sb.toString());
			} else {
				text = text.replace(fieldKey, sb.toString());
			}

			if (null != itemMap) {
				itemMap.clear();
			}
		}
		text = "<div class=\"tcvat-cell\">" + text + "</div>";
		return text;
	}
	
	/**
	 * 组装每个单格html
	 * 
	 * @param cell
	 * @param fieldMap
	 * @param cellTypeMap
	 * @param showType
	 * @return
	 */
	private static String getCellHtml(String sheetId, Cell cell, Map<String, EntityField> fieldMap,
			Map<String, FormulaVo> cellTypeMap, String showType, boolean locked, boolean needRemark) {
		// ${fieldKey}.
		String text = cell.getText();
		if (null != text && (text.contains("tcret_ccxws_zb_hb") || text.contains("tcret_ccxws_zb_hb#1#jmse")
				|| text.contains("tcret_ccxws_zb_hb#1#taxtype"))) {//测试用
			LOGGER.info("find it===========###");
		}
		// Builds the inner markup for one cell. Each ${key} that fieldMap knows, or the whole text
		// when it is itself a key, is replaced by a control bound to {{fieldId}}. Types "3" and
		// "4" give checkboxes, with the radio flag set for "4"; "2" gives a select, "6" a link,
		// "5" a base-data picker, and anything else a text input or read-only value. Text with no
		// known key goes through toNbsp.
		if (StringUtils.isEmpty(text)) {
			return toNbsp(cell.getText());
		}
		List<String> fieldKeyList = new ArrayList<String>();
		// Splitting on "${" leaves each key before its '}': "a ${t#1#x} b ${t#1#y}" yields "t#1#x"
		// and "t#1#y". Keys absent from fieldMap stay as literal text.
		if (text.contains("${")) {
			String[] str = text.split("\\$\\{");
			for (String s : str) {
				int index = s.indexOf('}');
				if (index > 0) {
					String key = s.substring(0, index);
					if (fieldMap.containsKey(key)) {
						fieldKeyList.add(key);
					}
				}
			}
		} else if (fieldMap.containsKey(text)) {
			fieldKeyList.add(text);
		}
		if (fieldKeyList.isEmpty()) {
			return toNbsp(cell.getText());
		}
		boolean readOnly = (!SHOW_TYPE_EDIT.equals(showType) || locked);
		Map<String, String> itemMap = new LinkedHashMap<String, String>();
		for (String fieldKey : fieldKeyList) {
			StringBuilder sb = new StringBuilder();

			EntityField entityField = fieldMap.get(fieldKey);
			if (!SHOW_TYPE_EDIT.equals(showType)) {
				sb.append("<div class=\"tcvat-read-cell\" style=\"display:inline\" id=\"read_")
						.append(entityField.getFieldId()).append("\">");
			}
			FormulaVo formulaVo = cellTypeMap.get(fieldKey);
			String celltype = "1";
			String title = "";
			if (formulaVo != null) {
				celltype = formulaVo.getCellType();
				try{
					itemMap = parseCellType(formulaVo.getFormulaName());
				}catch (Exception e) {
                    throw new RuntimeException(String.format(
							ResManager.loadKDString("“%1$s”单元格格式配置错误“%2$s”",
									"TemplateShowUtils_3", "taxc-bdtaxr-common", new Object[0]),
                            formulaVo.getFormulaKey(), formulaVo.getFormulaName()), e);
				}
				// 不为空时需要显示提示
				if (!StringUtils.isEmpty(StringUtils.trimToEmpty(formulaVo.getContent()))) {
					title = " title=\"{{" + entityField.getFieldId() + "_title}}\" ";
				}
			}

			// 复选框
			if ("3".equals(celltype) || "4".equals(celltype)) {

				sb.append("<div class=\"tcvat-combo\" style=\"display:inline\" ").append(title);
				sb.append(" id=\"checkbox").append(entityField.getFieldId()).append("\">");
				for (Entry<String, String> item : itemMap.entrySet()) {
					sb.append("<input type=\"checkbox\" ");
					sb.append(" cellid=\"").append(entityField.getFieldId()).append('"');
					sb.append(" value=\"").append(item.getKey()).append('"');
					sb.append(" radio=\"").append("4".equals(celltype)).append('"');
                    // The template condition marks the option whose value equals the field's
                    // current value.
                    sb.append(" {{ if ").append(entityField.getFieldId()).append("=='").append(item.getKey()).append("' }}");
					sb.append(" checked");
                    sb.append(" {{ /if }}");
					if (readOnly) {
						sb.append(" disabled=\"true\"");
					}
					sb.append("/>");
					sb.append("<span>").append(item.getValue()).append("</span>");
				}
				sb.append("</div>");

			} else if ("2".equals(celltype)) {

				sb.append("<div class=\"tcvat-select\" style=\"display:inline\" ").append(title);
				sb.append(" id=\"select").append(entityField.getFieldId()).append("\">");
				sb.append("<select style=\"width:100%;\" cellid=\"").append(entityField.getFieldId()).append('"');
				if (readOnly) {
					sb.append(" disabled=\"true\"");
				}
				sb.append('>');
				for (Entry<String, String> item : itemMap.entrySet()) {
					sb.append("<option value=\"").append(item.getKey()).append('"');
                    sb.append(" {{ if ").append(entityField.getFieldId()).append("=='").append(item.getKey()).append("' }}");
					sb.append(" selected='selected'");
                    sb.append(" {{ /if }}");
					sb.append(" >");
					sb.append(item.getValue());
					sb.append("</option>");
				}
				sb.append("</select>");
				sb.append("</div>");
			}

			// 超链接
			else if ("6".equals(celltype)) {
				sb.append("<div class=\"tcvat-href\"  style=\"display:inline\">").append(title);
				sb.append("<a href=\"javascript:void(0);\"");
				sb.append(" cellid=\"").append(entityField.getFieldId()).append("\" ");
				if (itemMap != null && itemMap.entrySet().iterator().hasNext()) {
					Entry<String, String> cellTypeEntry = itemMap.entrySet().iterator().next();
					sb.append(" hreftype=\"").append(cellTypeEntry.getKey()).append("\" ");
					sb.append(" hrefpara='").append(cellTypeEntry.getValue()).append("' ");
				}
				sb.append('>');
				sb.append("{{").append(entityField.getFieldId()).append("}}</a>");
				sb.append("</div>");
			}

			// 基础资料
			else if ("5".equals(celltype)) {
				sb.append("<div class=\"tcvat-base\" style=\"display:inline;width:100%;position: relative;\" ").append(title);
				sb.append('>');
				String baseId = null;
				String basetext = null;
				// The last option supplies the base entity id and the display property.
				for (Entry<String, String> item : itemMap.entrySet()) {
					baseId = item.getKey();
					basetext = item.getValue();
				}
				if (readOnly) {
					sb.append("{{").append(entityField.getFieldId()).append("_text}}");
				} else {
					sb.append(" <input class=\"tcvat-read-input-base\" type=\"text\" ");
					sb.append(" cellid=\"").append(entityField.getFieldId()).append('"');
					sb.append(" value=\"").append("{{").append(entityField.getFieldId()).append("_text}}").append('"');
					sb.append(" />");
					sb.append(" <i class=\"tcvat-icon-base\"");
					sb.append(" cellid=\"").append(entityField.getFieldId()).append('"');
					sb.append(" baseEntityId=\"").append(baseId).append('"');
					sb.append(" displayProp=\"").append(basetext).append('"');
					sb.append(" ></i>");
				}
				sb.append("</div>");
			}

			// 文本
			else {
				sb.append("<div class=\"tcvat-bor\" style=\"display:inline\" ").append(title).append('>');
				if (readOnly) {
					sb.append("{{").append(entityField.getFieldId()).append("}}");
				} 
				else {

					if (locked) { // 后加的锁定单元格处理
						sb.append("<div style=\"width:100%;\"");
						sb.append(" cellid=\"").append(entityField.getFieldId()).append("\" ");
						sb.append(" sheetid=\"").append(sheetId).append("\" ");
						sb.append(" >{{").append(entityField.getFieldId()).append("}}</div> ");
					} else {
						sb.append("<input type=\"text\" style=\"width:100%;\" ");

						if ("Decimal".equals(entityField.getFieldType())) {
							sb.append(" oninput =\"value=value.replace(/[^\\d.-]/g,'')\"");
						}

						sb.append(" cellid=\"").append(entityField.getFieldId()).append("\" ");
						sb.append(" sheetid=\"").append(sheetId).append("\" ");
						sb.append(" value=\"{{").append(entityField.getFieldId()).append("}}\" /> ");
					}
					if (needRemark) {
						sb.append("<a href=\"javascript:void(0);\" class=\"remarkClass\" style=\"display:none\"");
						sb.append(" cellid=\"").append(entityField.getFieldId()).append("\" id=\"remark_")
								.append(entityField.getFieldId())
								.append(ResManager.loadKDString("\">添加修改备注</a>", "TemplateShowUtils_4", "taxc-bdtaxr-common", new Object[0]));
					}
				}
				sb.append("</div>");
			}
			if (!SHOW_TYPE_EDIT.equals(showType)) {
				sb.append("<i class=\"tcvat-icon\"");
				sb.append("  id=\"icon_").append(entityField.getFieldId()).append('"');
				sb.append("  cellid=\"").append(entityField.getFieldId()).append("\"></i>");
				sb.append("</div>");
			}
			if (text.contains("${" + fieldKey + "}")) {
				text = text.replace("${" + fieldKey + "}", sb.toString());
			} else {
				text = text.replace(fieldKey, sb.toString());
			}

			if (null != itemMap) {
				itemMap.clear();
			}
		}
		text = "<div class=\"tcvat-cell\">" + text + "</div>";
		return text;
	}

	/**
	 * 获取单元格样式
	 * 
	 * @param wb
	 * @param field
	 * @return
	 */
	public static XSSFCellStyle getCellStyle(XSSFWorkbook wb, EntityField field, Style style) {
		// Creates a new style on every call, with thin black borders and text format. Decimal
		// fields get "0" for a scale below 1, or "0." plus that many zeros, so scale 2 gives
		// "0.00"; a "@" formatter forces text again. Alignment follows hAlign 0/1/2 and vAlign;
		// any other hAlign, and a null style, fall back to centering.
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setBorderBottom(BorderStyle.THIN);
		cellStyle.setBorderLeft(BorderStyle.THIN);
		cellStyle.setBorderTop(BorderStyle.THIN);
		cellStyle.setBorderRight(BorderStyle.THIN);
		XSSFColor color = new XSSFColor(Color.BLACK, null);
		cellStyle.setBottomBorderColor(color);
		cellStyle.setLeftBorderColor(color);
		cellStyle.setTopBorderColor(color);
		cellStyle.setRightBorderColor(color);
		XSSFDataFormat fmt = wb.createDataFormat();
		// Text is the starting format, so every field type other than Decimal, including Text,
		// Date, Basedata and unknown types, ends up as text.
		cellStyle.setDataFormat(fmt.getFormat("TEXT"));
		if (field != null) {
			if ("Text".equals(field.getFieldType())) {
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			} else if ("Date".equals(field.getFieldType())) {
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			} else if ("Decimal".equals(field.getFieldType())) {
				if (field.getScale() < 1) {
					cellStyle.setDataFormat(fmt.getFormat("0"));
				} else {
					String formatSuffix = DECIMAL_SCALE_SUFFIX[field.getScale()];
					cellStyle.setDataFormat(fmt.getFormat("0." + formatSuffix));
				}
			} else if ("Basedata".equals(field.getFieldType())) {
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			}
		}
		// 对于强制要求按文本处理的字段，手动设置一下，
		if (style != null) {
			if ("@".equals(style.getFormatter())) {
				cellStyle.setDataFormat(fmt.getFormat("TEXT"));
			}

		}
		if (style != null) {
			if (null != style.getWordWrap()) {
				cellStyle.setWrapText(style.getWordWrap());
			}
			if (style.gethAlign() != null) {
				switch (style.gethAlign()) {
					case 0:
						cellStyle.setAlignment(HorizontalAlignment.LEFT);
						break;
					case 1:
						cellStyle.setAlignment(HorizontalAlignment.CENTER);
						break;
					case 2:
						cellStyle.setAlignment(HorizontalAlignment.RIGHT);
						break;
					default:
						setCellDefaultAlignmentByFieldType(cellStyle, null, field, 1);
						break;
				}
			}
			if (style.getvAlign() != null) {
				// vAlign goes straight to VerticalAlignment.forInt, so it must be a valid POI
				// alignment code.
				cellStyle.setVerticalAlignment(VerticalAlignment.forInt(style.getvAlign()));
			}
		} else {
			// Without a style, horizontal and vertical alignment are both centered.
			setCellDefaultAlignmentByFieldType(cellStyle, null, field, 1);
			setCellDefaultAlignmentByFieldType(cellStyle, null, field, 2);
		}
		return cellStyle;
	}

	/**
	 * 把空格转换成nbsp，防止浏览器自动除去
	 * 
	 * @param str
	 * @return
	 */
	private static String toNbsp(String str) {
		// Only leading spaces become "&nbsp;", e.g. "  12" becomes "&nbsp;&nbsp;12". Null gives a
		// single "&nbsp;", and text not starting with a space is returned unchanged.
		if (str == null) {
			return "&nbsp;";
		}
		if (!str.startsWith(" ")) {
			return str;
		}
		char value[] = str.toCharArray();
		int start = 0, last = str.length() - 1;
		while ((start <= last) && (value[start] <= ' ')) {
			start++;
		}
		String strt = str.substring(0, start).replaceAll(" ", "&nbsp;");

		if (start == 0) {
			return str;
		} else if (start >= last) {
			return "";
		}
		return strt + str.substring(start);
	}

	/**
	 * 单元格格式转换下拉
	 * 
	 * @param json
	 * @return
	 */
	public static Map<String, String> parseCellType(String json) {
		// Parses option JSON into an ordered value→text map:
		// [{"val":"Y","text":"Yes"},{"val":"N","text":"No"}] gives {Y=Yes, N=No}, a single object
		// gives one entry, and blank input gives an empty map. A repeated val keeps its first
		// position but takes the last text. Invalid JSON makes fastjson throw.
		LinkedHashMap<String, String> itemMap = new LinkedHashMap<String, String>();
		if (StringUtils.isNotEmpty(json)) {
			Object jsonObject = JSONObject.parse(json);
			if (jsonObject instanceof JSONArray) {
				JSONArray jSONArray = (JSONArray) jsonObject;
				for (int i = 0; i < jSONArray.size(); i++) {
					JSONObject jon = (JSONObject) jSONArray.get(i);
					itemMap.put(jon.getString("val"), jon.getString("text"));
				}
			} else if (jsonObject instanceof JSONObject) {
				JSONObject jon = (JSONObject) jsonObject;
				itemMap.put(jon.getString("val"), jon.getString("text"));
			}
		}
		return itemMap;
	}

	/**
	 * 单元格格式转换下拉
	 * 
	 * @param json
	 * @return
	 */
	public static Map<String, String> parseCellTypeMap(String json) {
		// Parses a base-data configuration into the keys val, text, version, multiselect,
		// language, multiselectsplit, refprops, refbasefieldid and listfilter. Blank values become
		// "" and the separator defaults to "、". For an array every element overwrites the same
		// keys, so the last element wins; for a single object version is stored as read, possibly
		// null.
		LinkedHashMap<String, String> itemMap = new LinkedHashMap<String, String>();
		if (StringUtils.isNotEmpty(json)) {
			Object jsonObject = JSONObject.parse(json);
			if (jsonObject instanceof JSONArray) {
				JSONArray jSONArray = (JSONArray) jsonObject;
				for (int i = 0; i < jSONArray.size(); i++) {
					JSONObject jon = (JSONObject) jSONArray.get(i);
					itemMap.put("val", jon.getString("val"));
					itemMap.put("text", jon.getString("text"));
					// 基础资料及参照版本
					String version = jon.getString("version");
					itemMap.put("version", StringUtil.isBlank(version) ? "" : version);
					String multiSelect = jon.getString("multiselect");
					itemMap.put("multiselect", StringUtil.isBlank(multiSelect) ? "" : multiSelect);
					String language = jon.getString("language");
					itemMap.put("language", StringUtil.isBlank(language) ? "" : language);
					String refprops = jon.getString("refprops");

                    // 基础资料分隔符 默认中文的、
                    String multiselectsplit = jon.getString("multiselectsplit");
                    itemMap.put("multiselectsplit", StringUtil.isBlank(multiselectsplit) ? "、" : multiselectsplit);
                    itemMap.put("refprops", StringUtil.isBlank(refprops) ? "" : refprops);

					// 基础资料参照主属性
					String refbasefieldid = jon.getString("refbasefieldid");
					itemMap.put("refbasefieldid", StringUtil.isBlank(refbasefieldid) ? "" : refbasefieldid);

					// 基础资料过滤条件
					String listfilter = jon.getString("listfilter");
					itemMap.put("listfilter", StringUtil.isBlank(listfilter) ? "" : listfilter);

				}
			} else if (jsonObject instanceof JSONObject) {
				JSONObject jon = (JSONObject) jsonObject;
				itemMap.put("val", jon.getString("val"));
				itemMap.put("text", jon.getString("text"));
				// 基础资料及参照版本
				itemMap.put("version", jon.getString("version"));
				String multiSelect = jon.getString("multiselect");
				itemMap.put("multiselect", StringUtil.isBlank(multiSelect) ? "" : multiSelect);
				String language = jon.getString("language");
				itemMap.put("language", StringUtil.isBlank(language) ? "" : language);

                String multiselectsplit = jon.getString("multiselectsplit");
                itemMap.put("multiselectsplit", StringUtil.isBlank(multiselectsplit) ? "、" : multiselectsplit);

				// 基础资料关联属性
				String refprops = jon.getString("refprops");
				itemMap.put("refprops", StringUtil.isBlank(refprops) ? "" : refprops);
				// 基础资料参照主属性
				String refbasefieldid = jon.getString("refbasefieldid");
				itemMap.put("refbasefieldid", StringUtil.isBlank(refbasefieldid) ? "" : refbasefieldid);
				// 基础资料过滤条件
				String listfilter = jon.getString("listfilter");
				itemMap.put("listfilter", StringUtil.isBlank(listfilter) ? "" : listfilter);

			}
		}
		return itemMap;
	}

	/**
	 * Returns "id" plus each distinct {name} in the display pattern, in order: "{number}-{name}"
	 * gives [id, number, name], and a pattern without braces gives [id].
	 */
	public static List<String> parseBaseDataFieldList(String basetext) {
		List<String> selectFieldList = new ArrayList<String>();
		selectFieldList.add("id");
		if (basetext.contains("{")) {
			String[] str = basetext.split("\\{");
			for (String s : str) {
				int index = s.indexOf('}');
				if (index > 0) {
					String selectField = s.substring(0, index);
					if (!selectFieldList.contains(selectField)) {
						selectFieldList.add(selectField);
					}
				}
			}
		}
		return selectFieldList;
	}

	/**
	 * Copies the entries into an Object-valued map when the platform's StringUtils.isNotBlank
	 * accepts the map; otherwise returns an empty map.
	 */
	public static Map<String, Object> convertMap(Map<String, String> valueMap) {
		Map<String, Object> resultMap = new HashMap<>();
		if (StringUtils.isNotBlank(valueMap)) {
			for (Entry<String, String> entry : valueMap.entrySet()) {
				resultMap.put(entry.getKey(), entry.getValue());
			}
		}
		return resultMap;
	}

	/**
	 * 获取基础资料显示文本
	 * @param value 存储的Id
	 * @param formulaName 显示格式
	 * @param businessMap 业务结果
	 * @return
	 */
	public static String getBaseDataDisplayText(String value, String formulaName, Map<String, String> businessMap) {
		// Reads the entity ("val"), the display pattern ("text") and the separator from the
		// configuration, then splits the stored value on "、" into Long ids. Those rows are queried
		// in the chosen language, and their non-blank display texts are joined. "101、102" with
		// pattern "{name}" gives the two names joined by the separator. An empty configuration
		// returns null; a non-numeric id throws NumberFormatException.
		Map<String, String> formulaMap = parseCellTypeMap(formulaName);
		if (!formulaMap.isEmpty()) {
			String fieldName = formulaMap.get("text");
			String tableName = formulaMap.get("val");
            // 显示文本的分隔符
			String multiselectsplit = formulaMap.get("multiselectsplit");

			// 获取语言
			String language = getLanguage(businessMap, formulaMap);
			List<String> selectFieldList = parseBaseDataFieldList(fieldName);
			List<Long> idList = Stream.of(value.split("、"))
					.filter(org.apache.commons.lang3.StringUtils::isNotEmpty)
					.map((v) -> Long.parseLong(v))
					.collect(Collectors.toList());
			QFilter qFilter = new QFilter("id", "in", idList);
			DynamicObjectCollection resultCollection = queryData(tableName
					, String.join(",", selectFieldList), new QFilter[] {qFilter}
					, language);
			String baseDataDisplayText = resultCollection.stream()
					.map((result) -> getDisplayText(fieldName, result))
					.filter(org.apache.commons.lang3.StringUtils::isNotBlank)
					.collect(Collectors.joining(multiselectsplit));
			return baseDataDisplayText;
		}
		return null;
	}

	/**
	 * 查询数据
	 * @param tableName
	 * @param selectFields
	 * @param qFilters
	 * @param language
	 */
	public static DynamicObjectCollection queryData(String tableName, String selectFields, QFilter[] qFilters, String language) {
		// With a language, the query runs through ORM with that language hint so localized fields
		// come back in it; otherwise QueryServiceHelper runs it in the default way.
		DynamicObjectCollection objectList = null;
		if (StringUtils.isNotBlank(language)) {
			ORM orm = ORM.create();
			Lang lang = Lang.from(language);
			orm.hint().setLang(lang);
			objectList = orm.query(tableName,
					selectFields, qFilters);
		} else {
			objectList = QueryServiceHelper.query(tableName,
					selectFields, qFilters);
		}
		return objectList;
	}

	/**
	 * 查询数据
	 * @param tableName
	 * @param selectFields
	 * @param qFilters
	 * @param language
	 * @return
	 */
	public static DataSet queryDataSet(String tableName, String selectFields, QFilter[] qFilters, String language) {
		// Same language rule as queryData; the path without a language passes this class's name as
		// the first argument to queryDataSet.
		DataSet dataSet = null;
		if (StringUtils.isNotBlank(language)) {
			ORM orm = ORM.create();
			Lang lang = Lang.from(language);
			orm.hint().setLang(lang);
			dataSet = orm.queryDataSet(tableName,
					selectFields, qFilters);
		} else {
			dataSet = QueryServiceHelper.queryDataSet(TemplateShowUtils.class.getName(), tableName, selectFields, qFilters, null);
		}
		return dataSet;
	}

	/**
	 * 动态获取语言
	 * @param businessMap 业务数据
	 * @param itemMap 配置数据
	 * @return java.lang.String
	 */
	public static String getLanguage(Map<String, String> businessMap, Map<String, String> itemMap) {
		// The business data's "language" wins; the configuration's value is used only when that is
		// null or empty. With neither the result is null.
		String language = null;
		if (businessMap != null) {
			language = businessMap.get("language");
		}
		if (StringUtil.isEmpty(language) && itemMap != null) {
			language = itemMap.get("language");
		}
		return language;
	}

	public static List<Long> getBaseDataIdList(String value) {
		// Splits on "、", drops blank parts and parses the rest as Long: "1、、2" gives [1, 2], and a
		// non-numeric part throws.
		return Stream.of(value.split("、")).filter(org.apache.commons.lang3.StringUtils::isNotBlank)
				.map((v) -> Long.parseLong(v)).collect(Collectors.toList());
	}

	/**
	 * 获取基础资料显示文本
	 *
	 * @param value 基础资料值
	 * @param dataBase 基础资料的text
	 * @return java.lang.String
	 */
	public static String getBaseDataDisplayText(String value, Map<String, String> dataBase) {
		// Maps each id to its text in dataBase, skipping ids with no text or blank text, and joins
		// with "、"; "1、2" with only 1→"A" known gives "A".
		return getBaseDataIdList(value).stream()
				.filter((v)-> StringUtil.isNotBlank(dataBase.get(v.toString())) )
				.map((v) -> dataBase.get(v.toString()))
				.collect(Collectors.joining("、"));
	}

	/**
	 * 获取基础资料某个属性
	 *
	 * @param value
	 * @param dataBase
	 * @param field
	 * @param typeMap
	 * @return java.lang.String
	 */
	public static String getBaseDataPropertyValue(String value, Map<String, DynamicObject> dataBase, String field, Map<String, EntityField> typeMap) {
		// Formats one property of each found base-data row through TemplateUtils.dataFormatPreSave
		// with that field's definition and joins with "、"; ids without a row are skipped.
		return getBaseDataIdList(value).stream()
				.filter((v)-> ObjectUtils.isNotEmpty(dataBase.get(v.toString())))
				.map((v) -> TemplateUtils.dataFormatPreSave(dataBase.get(v.toString()).get(field), typeMap.get(field)))
				.collect(Collectors.joining("、"));
	}

	/**
	 * Splits on "、" and keeps ids as Long when the entity's key is numeric, or as strings
	 * otherwise. Unparsable numeric ids are logged and dropped, so "1、x" gives [1].
	 */
	public static List<Object> getBaseDataIdListByEntityId(String value, String entityId) {
		boolean isLongProp = isLongProp(entityId);
		List<Object> idList = new ArrayList<>(10);
		String[] values = value.split("、");
		for (String strValue : values) {
			if (!StringUtil.isBlank(strValue)) {
				if (isLongProp) {
					try {
						Long langValue = Long.valueOf(strValue);
						idList.add(langValue);
					} catch (Throwable e) {
						LOGGER.error("getBaseDataIdListByEntityId格式转换错误");
					}
				} else {
					idList.add(strValue);
				}
			}
		}
		return idList;
	}

	/**
	 * Returns the value as a Long for entities with numeric keys when it parses; otherwise returns
	 * the original string.
	 */
	public static Object getBaseDataOneIdListByEntityId(String value, String entityId) {
		boolean isLongProp = isLongProp(entityId);
		if (isLongProp) {
			try {
				return Long.valueOf(value);
			} catch (Throwable e) {
				LOGGER.error("getBaseDataOneIdListByEntityId格式转换错误");
			}
		}
		return value;
	}

	/**
	 * 获取基础资料显示文本
	 *
	 * @param value   基础资料值
	 * @param dataBase 基础资料的text
	 * @param entityId
	 * @return java.lang.String
	 */
	public static String getBaseDataDisplayTextByEntityId(String value, Map<String, String> dataBase, String entityId) {
		return getBaseDataDisplayTextByEntityId(value, dataBase, entityId, null);
	}

	/**
	 * 获取基础资料显示文本
	 *
	 * @param value   基础资料值
	 * @param dataBase 基础资料的text
	 * @param entityId
	 * @return java.lang.String
	 */
	public static String getBaseDataDisplayTextByEntityId(String value, Map<String, String> dataBase, String entityId, String separator) {
		// A value containing "、" is looked up id by id and joined with separator, skipping unknown
		// ids. A single id is looked up directly and gives null when absent. Ids match by
		// toString, so Long 5 and "5" hit the same entry.
		separator = StringUtil.isNotBlank(separator) ? separator : "、";
		if (value.indexOf("、") >= 0) {
			return getBaseDataIdListByEntityId(value, entityId).stream()
					.filter((v) -> StringUtil.isNotBlank(dataBase.get(v.toString())))
					.map((v) -> dataBase.get(v.toString()))
					.collect(Collectors.joining(separator));
		} else {
			Object object = getBaseDataOneIdListByEntityId(value, entityId);
			return dataBase.get(object.toString());
		}
	}

	/**
	 * Same as getBaseDataPropertyValue, but id types follow the entity's primary-key type.
	 */
	public static String getBaseDataPropertyValueByEntityId(String value, Map<String, DynamicObject> dataBase, String field, Map<String, EntityField> typeMap, String entityId) {
		return getBaseDataIdListByEntityId(value, entityId).stream()
				.filter((v)-> ObjectUtils.isNotEmpty(dataBase.get(v.toString())))
				.map((v) -> TemplateUtils.dataFormatPreSave(dataBase.get(v.toString()).get(field), typeMap.get(field)))
				.collect(Collectors.joining("、"));

	}

	/**
	 * Keys count as numeric unless the entity's primary key is a VarcharProp. Concurrent first
	 * calls may each load the metadata; both write the same answer.
	 */
	private static boolean isLongProp(String entityId) {
		Boolean value = ENTITY_PRIMARYKEY_LONGTYPE.get(entityId);
		if (value == null) {
			// 元数据获取失败时按长整型主键处理，不缓存
			try {
				value = Boolean.TRUE;
				MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityId);
				if (entityType != null && entityType.getPrimaryKey() instanceof VarcharProp) {
					value = Boolean.FALSE;
				}
				ENTITY_PRIMARYKEY_LONGTYPE.put(entityId, value);
			} catch (Throwable t) {

			}
		}
		return value;
	}

	/**
	 *  获取业务格式化结果
	 *
	 * @param display
	 * @param result
	 * @return
	 */
	public static String getDisplayText(String display, DynamicObject result) {
		// Fills {property} placeholders with the row's values, writing "null" for null values,
		// then compares the result with the pattern stripped of all placeholders. If the two are
		// equal the result is "". "{number}-{name}" with "A1" and "Foo" gives "A1-Foo", but with
		// both values empty both forms are "-" and the result is "". A pattern with no
		// placeholders also gives "".
		if (result == null) {
			return "";
		}
		String displayEmpty = display;
		IDataEntityType objType = result.getDataEntityType();
		DataEntityPropertyCollection propertyCollection = objType.getProperties();
		for (IDataEntityProperty property : propertyCollection) {
			display = display.replace('{' + property.getName() + '}',
					(result.getString(property.getName())) == null ? "null" :
							result.getString(property.getName()));
			displayEmpty = displayEmpty.replace('{' + property.getName() + '}', "");
		}

		if (!display.equals(displayEmpty)) {
			return display;
		}
		return "";
	}

	/**
	 * 获取业务格式化结果，单次扫描显示模板替换字段
	 *
	 * @param display 显示模板，例如 "{field1}-{field2}"
	 * @param result 动态对象结果
	 * @param entityName 实体标识
	 * @return 格式化后的显示文本
	 */
	public static String getDisplayTextFast(String display, DynamicObject result, String entityName) {
		// Single-pass form of the entity-aware getDisplayText. Each property's value, with combo
		// names from getPropertyValue, is computed once. The pattern is then scanned once, copying
		// text and replacing every closed {name} that is a property of the row. Unknown {name}
		// parts stay in both the result and the comparison copy, so they alone never make the
		// result non-empty.
		if (result == null || StringUtils.isEmpty(display)) {
			return "";
		}

		IDataEntityType objType = result.getDataEntityType();
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
		DataEntityPropertyCollection propertyCollection = objType.getProperties();

		// 预构建属性值映射以便快速查找
		Map<String, String> propertyValueMap = new HashMap<>(propertyCollection.size());
		// 预构建字段名集合用于验证
		Set<String> validPropertyNames = new HashSet<>(propertyCollection.size());

		for (IDataEntityProperty property : propertyCollection) {
			String propName = property.getName();
			validPropertyNames.add(propName);
			propertyValueMap.put(propName, getPropertyValue(result, property, entityType));
		}

		// 单次遍历构建实际结果和empty模板
		StringBuilder actualSb = new StringBuilder(display.length());
		StringBuilder emptySb = new StringBuilder(display.length());

		int length = display.length();
		int i = 0;
		while (i < length) {
			char currentChar = display.charAt(i);

			if (currentChar == '{') {
				// 查找闭合}
				int startIndex = i;
				i++;
				while (i < length && display.charAt(i) != '}') {
					i++;
				}

				if (i < length) {
					// 找到{...}模式
					String propKey = display.substring(startIndex + 1, i);

					if (validPropertyNames.contains(propKey)) {
						// 有效字段：替换为实际值
						actualSb.append(propertyValueMap.get(propKey));
						// 为empty检查使用空字符串（字段在记录中存在）
						emptySb.append("");
					} else {
						// 字段不在记录中：原样保留
						actualSb.append(display, startIndex, i + 1);
						emptySb.append(display, startIndex, i + 1);
					}
					i++; // 跳过}
				} else {
					// 未闭合{-按字面字符处理
					actualSb.append(currentChar);
					emptySb.append(currentChar);
					i++;
				}
			} else {
				// 对于非字段内容直接复制字符
				actualSb.append(currentChar);
				emptySb.append(currentChar);
				i++;
			}
		}

		String actualResult = actualSb.toString();
		String emptyResult = emptySb.toString();

		// 没有已解析的字段时实际结果与空模板相同
		return !actualResult.equals(emptyResult) ? actualResult : "";
	}

	/**
	 * Same as the two-argument version, but values go through getPropertyValue, so combo fields
	 * show their localized item names.
	 */
	public static String getDisplayText(String display, DynamicObject result, String entityName) {
		if (result == null) {
			return "";
		}
		String displayEmpty = display;
		IDataEntityType objType = result.getDataEntityType();
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
		DataEntityPropertyCollection propertyCollection = objType.getProperties();
		for (IDataEntityProperty property : propertyCollection) {
			display = display.replace('{' + property.getName() + '}',
					getPropertyValue(result, property, entityType));
			displayEmpty = displayEmpty.replace('{' + property.getName() + '}', "");
		}

		if (!display.equals(displayEmpty)) {
			return display;
		}
		return "";
	}

	/**
	 * Reads the row value as a string, "null" when absent. When the entity declares the property
	 * as a ComboProp, a matching item value is swapped for its localized name; unmatched values
	 * stay as they are.
	 */
	private static String getPropertyValue(DynamicObject result,IDataEntityProperty property,MainEntityType entityType) {
		String propertyValue = (result.getString(property.getName())) == null ? "null" :
				result.getString(property.getName());
		if (entityType.getProperties().containsKey(property.getName())
				&& entityType.getProperty(property.getName()) instanceof ComboProp) {
			ComboProp iDataEntityProperty =  (ComboProp) entityType.getProperty(property.getName());
			Map<String, String> valueMap = new HashMap<String, String>(16);
			for ( ValueMapItem comboItem : iDataEntityProperty.getComboItems()) {
				String key = comboItem.getValue();
				valueMap.put(key, comboItem.getName().getLocaleValue());
			}
			propertyValue = valueMap.getOrDefault(propertyValue, propertyValue);
		}
		return propertyValue;
	}

	/**
	 * 设置单元格对齐方式类型
	 *
	 * @param cellStyle
	 * @param style
	 * @param fieldType
	 * @param alignmentType
	 */
	private static void setCellDefaultAlignmentByFieldType(XSSFCellStyle cellStyle, Style style, EntityField fieldType,
														   int alignmentType) {
		// When a field is given, alignmentType 1 centers horizontally and 2 vertically; without a
		// field both are centered. Every caller in this class passes a null style, so only the POI
		// style changes. With a style, Decimal fields would be set to hAlign 2 (right) and other
		// fields to 1.
		if (cellStyle != null) {
			if (fieldType != null) {
				if (1 == alignmentType) {
					// 所有字段类型居中
					cellStyle.setAlignment(HorizontalAlignment.CENTER);
				}
				if (2 == alignmentType) {
					cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
				}
			} else {
				cellStyle.setAlignment(HorizontalAlignment.CENTER);
				cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
			}
		}
		if (style != null) {
			if (fieldType != null) {
				if (1 == alignmentType) {
					if ("Decimal".equals(fieldType.getFieldType())) {
						style.sethAlign(2);
					} else {
						style.sethAlign(1);
					}
				}
				if (2 == alignmentType) {
					style.setvAlign(1);
				}
			} else {
				style.sethAlign(1);
				style.setvAlign(1);
			}
		}
	}

	/**
	 * 根据缓存的字段替换数据
	 * 
	 * @param type
	 * @param json
	 * @param pageCache
	 * @param keyToValue
	 * @return
	 */
	public static String replaceJson(String type, String json, IPageCache pageCache, boolean keyToValue) {
		// With keyToValue each ${key} in the column map is turned into ${value} throughout the
		// JSON, and otherwise the reverse; an empty json returns "".
		if (!StringUtils.isEmpty(json)) {
			Map<String, String> colsMap = getColsMap(type, json, pageCache);
			Set<Entry<String, String>> entry = colsMap.entrySet();
			Iterator<Entry<String, String>> it = entry.iterator();
			while (it.hasNext()) {
				Entry<String, String> ent = it.next();
				// id 关键key
				if (keyToValue) {
					json = json.replace("${" + ent.getKey() + "}", "${" + ent.getValue() + "}");
				} else {
					json = json.replace("${" + ent.getValue() + "}", "${" + ent.getKey() + "}");
				}
			}
			return json;
		}
		return "";
	}

	/**
	 * 根据模板类型缓存的字段, 获取字段映射
	 * 
	 * @param type
	 * @param templateJson
	 * @param pageCache
	 * @return
	 */
	private static Map<String, String> getColsMap(String type, String templateJson, IPageCache pageCache) {
		// 取缓存
		Map<String, String> colsMap = TreeUtils.getCache(pageCache, type + "allField", Map.class);
		// The field map is cached in the page cache under type + "allField", so later calls on the
		// same page reuse it even when templateJson differs. A null type with nothing cached gives
		// an empty map.
		if (colsMap != null) {
			return colsMap;
		}
		if (type != null) {
			// 正常流程应该进这个分支
			Map<String, String> listTab = SpreadUtils.getMetadataNumberMap(SpreadUtils.getSheets(templateJson, null));
			colsMap = TemplateUtils.getAllEntityFieldMap(listTab);
			TreeUtils.putCache(pageCache, type + "allField", colsMap);
			return colsMap;
		}
		return new HashMap<String, String>();
	}

	/**
	 * 解析单元格公式
	 *
	 * @param formulaString
	 * @param fieldMap
	 * @param editFlag
	 * @param sbbid
	 * @return K为单元格 V为公式
	 */
	public static Map<String, FormulaVo> parseCellTypeFormula(String formulaString, Map<String, EntityField> fieldMap,
			String editFlag, Object sbbid) {
		// Returns a new empty map regardless of its arguments.
		return new HashMap<>();
	}

	/**
	 * parseCellTypeFormulaList
	 * 其他单元格的公式
	 * @param formulaVoMap
	 * @return
	 */
	public static List<FormulaVo> parseCellTypeFormulaList(Map<String, FormulaVo> formulaVoMap) {
		// Collects the map's values into a list in the map's iteration order.
		return formulaVoMap.entrySet().stream().map(v -> v.getValue()).collect(Collectors.toList());
	}

	private static String wrapPrefix(String path) {
		// Builds "/tenantId/accountId/yyyyMMdd" from the request context and today's date; path is
		// appended only when it does not already begin with that prefix.
		String tenantId = RequestContext.get().getTenantId();
		String accountId = RequestContext.get().getAccountId();
		String date = DateUtils.format(new Date(), "yyyyMMdd");
		StringBuilder prefix = new StringBuilder();
		prefix.append('/').append(tenantId).append('/').append(accountId).append('/').append(date);
		if (!path.startsWith(prefix.toString())) {
			prefix.append(path);
		}
		return prefix.toString();
	}



}
