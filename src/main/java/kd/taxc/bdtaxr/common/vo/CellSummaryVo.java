package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

/**
 * Holds cell-summary settings: an enable flag, the total-item logic and data logic strings, the
 * fill range, the entry mode and two extra boolean switches. It is a serializable holder with no
 * logic. Defaults are the entry mode "1" (direct entry, by its field comment) and false for all
 * three booleans, the enable flag through the Java default; every string except the entry mode
 * starts null.
 */
public class CellSummaryVo implements Serializable {
	// 启用单元格合计功能
	private boolean enablecellsummary;
	// 合计项逻辑
	private String cellsummarytotallogic;
	// 合计数据逻辑
	private String cellsummarydatalogic;
	// 填报范围
	private String cellsummaryrange;
	// 录入合计方式(1=直接录入 | 2=文件上传)
	private String cellsummaryway = "1";
	// 增加合计中录入合计方式（直接录入） 增加逻辑关系
	private boolean zjhzfzglzd = false;
	// 增加合计中录入合计方式 是否录入（直接录入）
	private boolean zjhzfzszzd = false;

	/**
	 * @return 启用单元格合计功能
	 */
	public boolean isEnablecellsummary() {
		return enablecellsummary;
	}

	/**
	 * 启用单元格合计功能
	 */
	public void setEnablecellsummary(boolean enablecellsummary) {
		this.enablecellsummary = enablecellsummary;
	}

	/**
	 * @return 合计项逻辑
	 */
	public String getCellsummarytotallogic() {
		return cellsummarytotallogic;
	}

	/**
	 * 合计项逻辑
	 */
	public void setCellsummarytotallogic(String cellsummarytotallogic) {
		this.cellsummarytotallogic = cellsummarytotallogic;
	}

	/**
	 * @return 合计数据逻辑
	 */
	public String getCellsummarydatalogic() {
		return cellsummarydatalogic;
	}

	/**
	 * 合计数据逻辑
	 */
	public void setCellsummarydatalogic(String cellsummarydatalogic) {
		this.cellsummarydatalogic = cellsummarydatalogic;
	}

	/**
	 * @return 填报范围
	 */
	public String getCellsummaryrange() {
		return cellsummaryrange;
	}

	/**
	 * 填报范围
	 */
	public void setCellsummaryrange(String cellsummaryrange) {
		this.cellsummaryrange = cellsummaryrange;
	}

	/**
	 * @return 录入合计方式(1=直接录入 | 2=文件上传)
	 */
	public String getCellsummaryway() {
		return cellsummaryway;
	}

	/**
	 * 录入合计方式(1=直接录入 | 2=文件上传)
	 */
	public void setCellsummaryway(String cellsummaryway) {
		// Any string is accepted; nothing here checks that the value is "1" or "2", so readers
		// must treat other values themselves.
		this.cellsummaryway = cellsummaryway;
	}

	public boolean isZjhzfzglzd() {
		return zjhzfzglzd;
	}

	public void setZjhzfzglzd(boolean zjhzfzglzd) {
		this.zjhzfzglzd = zjhzfzglzd;
	}

	public boolean isZjhzfzszzd() {
		return zjhzfzszzd;
	}
	public void setZjhzfzszzd(boolean zjhzfzszzd) {
		this.zjhzfzszzd = zjhzfzszzd;
	}
}
