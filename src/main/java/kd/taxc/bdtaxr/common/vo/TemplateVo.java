/*
 * Holds one template's id, number and name together with its sheets, dynamic rows and several
 * String-keyed lookup maps as a mutable, serializable value object. Each field is written only
 * through its setter and read back unchanged through its getter, with no checks or copying.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.domain.DynamicRowCellVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;

public class TemplateVo implements Serializable{

	/**
	 * A boxed Long, so it stays null until setTemplateId is called.
	 */
	private Long templateId;
	
	private String templateNumber;
	
	private String templateName;

	private List<Sheet> template;
	
	/**
	 * Each map value is a list of rows, and each row is a list of Cell objects, grouped under a
	 * String key.
	 */
	private Map<String,List<List<Cell>>> dynamicRow;
	
	private Map<String,String> showItems;

	/**
	 * A two-level lookup in which an outer String key selects an inner map of String pairs.
	 */
	private Map<String, Map<String, String>> sheetCellMap ;

	private Map<String, String> sheetIdNames;

	/**
	 * Maps a String key to one DynamicRowCellVo; Java serialization of this object fails if a
	 * non-null field holds a value that is not Serializable.
	 */
	private Map<String,DynamicRowCellVo> dynamicRowCellMap;


	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getTemplateNumber() {
		return templateNumber;
	}

	public void setTemplateNumber(String templateNumber) {
		this.templateNumber = templateNumber;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public List<Sheet> getTemplate() {
		return template;
	}

	public void setTemplate(List<Sheet> template) {
		this.template = template;
	}

	public Map<String, List<List<Cell>>> getDynamicRow() {
		return dynamicRow;
	}

	public void setDynamicRow(Map<String, List<List<Cell>>> dynamicRow) {
		this.dynamicRow = dynamicRow;
	}

	public Map<String, String> getShowItems() {
		return showItems;
	}

	public void setShowItems(Map<String, String> showItems) {
		this.showItems = showItems;
	}

	public Map<String, Map<String, String>> getSheetCellMap() {
		return sheetCellMap;
	}

	public void setSheetCellMap(Map<String, Map<String, String>> sheetCellMap) {
		this.sheetCellMap = sheetCellMap;
	}

	public Map<String, String> getSheetIdNames() {
		return sheetIdNames;
	}

	public void setSheetIdNames(Map<String, String> sheetIdNames) {
		this.sheetIdNames = sheetIdNames;
	}

	public Map<String, DynamicRowCellVo> getDynamicRowCellMap() {
		return dynamicRowCellMap;
	}

	public void setDynamicRowCellMap(Map<String, DynamicRowCellVo> dynamicRowCellMap) {
		this.dynamicRowCellMap = dynamicRowCellMap;
	}
}
