/*
 * Carries the state of one formula calculation over a declaration template: parameter maps, the
 * template's current amounts and metadata, the cell being evaluated and the cell keys involved,
 * cell formats and field types, the dynamic rows generated for this declaration, the formula
 * groups and a trimmed sheet collection. It is a mutable serializable bean with no logic; a caller
 * fills it through one of two constructors and the setters, and formula code reads from it.
 * sheetVos is the only field given a value at declaration, so it holds an empty SheetCollectionVo
 * under either constructor until replaced.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.refactor.formula.model.SheetCollectionVo;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * @Description: 公式计算Vo
 */
public class FormulaCalVo implements Serializable {

	/**
	 * Fixed serialization version id; changing it makes streams written under the old id fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2860815905613628061L;

	/**
     * 参数
     */
    private Map<String, Object> paramMap;
    
    /**
     * 业务参数
     */
    private Map<String, Object> businessParam;

    /**
     * 当前模板的金额
     */
    private Map<String, String> dataMap;

    /**
     * 金额metadataMap
     */
    private Map<String, String> metadataMap;

    /**
     * Identifies the template whose amounts are held in dataMap; set by the six-argument
     * constructor or setTemplateId.
     */
    private Long templateId;

    /**
     * 当前单元格key
     */
    private String cellKey;

    /**
     * 本次计算涉及的cellKey集合
     */
    private List<String> cellKeyList;

    /**
     * 当前单元格值
     */
    private String cellValue;

    /**
     * 当前模板的格式
     */
    private Map<String, CellFormatModel> allCellFormat;

    /**
     * 类型
     */
    private Map<String, EntityField> metaTypeMap;

    /**
     * 本次申报中生成的动态行
     */
    private List<DynamicRowModel> dynRowList;

    /**
     * Not set by either constructor; stays null until setTempRelationVo is called.
     */
    private TempRelationVo tempRelationVo;
    /**
     * 本次申报中所有的公式组
     */
    FormulaCollectionVo formulas;

    /**
     * 本次申报要提供给计算的sheet信息，剔除冗余信息，只保留单元格信息
     */
    private SheetCollectionVo sheetVos = new SheetCollectionVo();
    
    /**
     * 申报请求模型
     */
    private DeclareRequestModel requestModel;

    /**
     * Leaves every field null except sheetVos, which its initializer fills.
     */
    public FormulaCalVo() {
        super();
    }

    /**
     * Sets the six given fields by reference; cellKey, cellKeyList, cellValue, the format and type
     * maps, formulas, tempRelationVo and requestModel stay null.
     */
    public FormulaCalVo(Map<String, Object> paramMap, Map<String, Object> businessParam, Map<String, String> dataMap, Map<String, String> metadataMap, Long templateId, List<DynamicRowModel> dynRowList) {
        this.paramMap = paramMap;
        this.businessParam = businessParam;
        this.dataMap = dataMap;
        this.metadataMap = metadataMap;
        this.templateId = templateId;
        this.dynRowList = dynRowList;
    }

    public List<DynamicRowModel> getDynRowList() {
        return dynRowList;
    }

    public void setDynRowList(List<DynamicRowModel> dynRowList) {
        this.dynRowList = dynRowList;
    }

    public Map<String, Object> getBusinessParam() {
		return businessParam;
	}

	public void setBusinessParam(Map<String, Object> businessParam) {
		this.businessParam = businessParam;
	}

	public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getCellKey() {
        return cellKey;
    }

    public void setCellKey(String cellKey) {
        this.cellKey = cellKey;
    }

    public List<String> getCellKeyList() {
        return cellKeyList;
    }

    public void setCellKeyList(List<String> cellKeyList) {
        this.cellKeyList = cellKeyList;
    }

    public String getCellValue() {
        return cellValue;
    }

    public void setCellValue(String cellValue) {
        this.cellValue = cellValue;
    }

    public Map<String, CellFormatModel> getAllCellFormat() {
        return allCellFormat;
    }

    public void setAllCellFormat(Map<String, CellFormatModel> allCellFormat) {
        this.allCellFormat = allCellFormat;
    }

    public Map<String, EntityField> getMetaTypeMap() {
        return metaTypeMap;
    }

    public void setMetaTypeMap(Map<String, EntityField> metaTypeMap) {
        this.metaTypeMap = metaTypeMap;
    }

    public TempRelationVo getTempRelationVo() {
        return tempRelationVo;
    }

    public void setTempRelationVo(TempRelationVo tempRelationVo) {
        this.tempRelationVo = tempRelationVo;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public Map<String, String> getMetadataMap() {
        return metadataMap;
    }

    public void setMetadataMap(Map<String, String> metadataMap) {
        this.metadataMap = metadataMap;
    }

	/**
	 * formulas has package access, so code in this package may read or assign it directly instead
	 * of through these accessors.
	 */
	public FormulaCollectionVo getFormulas() {
		return formulas;
	}

	public void setFormulas(FormulaCollectionVo formulas) {
		this.formulas = formulas;
	}

	/**
	 * Returns the live collection, so callers adding sheets change this object.
	 */
	public SheetCollectionVo getSheetVos() {
		return sheetVos;
	}

	public void setSheetVos(SheetCollectionVo sheetVos) {
		this.sheetVos = sheetVos;
	}

	public DeclareRequestModel getRequestModel() {
		return requestModel;
	}

	public void setRequestModel(DeclareRequestModel requestModel) {
		this.requestModel = requestModel;
	}
    
}
