/*
 * Holds report sheets both as a list and as a map keyed by sheet id; only the list constructor
 * builds the two together.
 */
package kd.taxc.bdtaxr.common.refactor.formula.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public class SheetCollectionVo implements Serializable {
	private Map<Long, SheetVo> sheetVoMap = new HashMap<>(16);
	private List<SheetVo> sheetVos = new ArrayList<>(16);


	public SheetCollectionVo() {
	}

	public SheetCollectionVo(List<SheetVo> sheetVos) {
		this.sheetVos = sheetVos;
		if (EmptyCheckUtils.isNotEmpty(sheetVos)) {
			// On duplicate ids the first sheet in list order wins; with an empty list the default
			// empty map stays.
			this.sheetVoMap = sheetVos.stream().collect(Collectors.toMap(k -> k.getId(), v -> v, (v1, v2) -> v1));
		}
	}


	public Map<Long, SheetVo> getSheetVoMap() {
		return sheetVoMap;
	}

	/**
	 * Each setter replaces one view without updating the other.
	 */
	public void setSheetVoMap(Map<Long, SheetVo> sheetVoMap) {
		this.sheetVoMap = sheetVoMap;
	}

	public List<SheetVo> getSheetVos() {
		return sheetVos;
	}

	public void setSheetVos(List<SheetVo> sheetVos) {
		this.sheetVos = sheetVos;
	}

	public Boolean isEmpty() {
		// True only when both the map and the list are empty.
		return CollectionUtils.isEmpty(this.sheetVoMap) && CollectionUtils.isEmpty(this.sheetVos);
	}

	@Override
	public String toString() {
		return "SheetCollectionVo{" +
				"sheetVoMap=" + sheetVoMap +
				'}';
	}
}
