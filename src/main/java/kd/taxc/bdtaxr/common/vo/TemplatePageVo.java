/*
 * Holds the sheets and dynamic rows of one template page as a mutable, serializable value object
 * whose setters replace whole collections.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;

public class TemplatePageVo implements Serializable{
	
	private List<Sheet> currentSheets;
	
	/**
	 * Each map value is a list of rows, and each row is a list of Cell objects, grouped under a
	 * String key.
	 */
	private Map<String, List<List<Cell>>> currentDynamicRow;

	
	public TemplatePageVo() {
		super();
	}
	
	/**
	 * Keeps the caller's list and map by reference without copying them, so later changes to those
	 * collections show through here.
	 */
	public TemplatePageVo(List<Sheet> currentSheets, Map<String, List<List<Cell>>> currentDynamicRow) {
		this.currentSheets = currentSheets;
		this.currentDynamicRow = currentDynamicRow;
	}

	public List<Sheet> getCurrentSheets() {
		return currentSheets;
	}

	public void setCurrentSheets(List<Sheet> currentSheets) {
		this.currentSheets = currentSheets;
	}

	public Map<String, List<List<Cell>>> getCurrentDynamicRow() {
		return currentDynamicRow;
	}

	public void setCurrentDynamicRow(Map<String, List<List<Cell>>> currentDynamicRow) {
		this.currentDynamicRow = currentDynamicRow;
	}

}
