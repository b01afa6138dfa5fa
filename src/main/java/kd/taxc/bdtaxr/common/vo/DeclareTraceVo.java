/*
 * Describes where a declaration cell's value is traced from. It holds the current sheet and cell,
 * the source template, declaration, org and period types with a period offset, and the source
 * sheet and cell together with display names for the sheet, row and column. It is a serializable
 * holder with no logic; all strings start null and the offset starts at 0.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

/**
 * 申报数据追踪
 */
public class DeclareTraceVo implements Serializable {
	/**
	 * The cur fields name the cell being traced and the src fields name the cell it comes from;
	 * they pair up as sheet id plus cell key.
	 */
	private String curSheetId; // 当前表id
    private String curCellKey; // 当前单元格key

    private String srcTemplateType; // 模板类型
    private String srcDeclareType; // 申报类型
    private String srcOrgType; // 组织
    private String srcPeriodType; // 区间属性
    /**
     * A primitive int, so an offset that was never set reads as 0 and looks the same as an
     * explicit zero.
     */
    private int srcPeriodOffset; // 时间偏移量

    private String srcSheetId; // 来源表id
    private String srcCellKey; // 来源单元格key
    /**
     * The name fields are for display and are separate from srcSheetId and srcCellKey; nothing
     * here keeps them consistent with those ids.
     */
    private String srcSheetName; // 来源报表名称
    private String srcRowName; // 来源行名称
    private String srcColName; // 来源列名称

    public String getCurSheetId() {
        return curSheetId;
    }

    public void setCurSheetId(String curSheetId) {
        this.curSheetId = curSheetId;
    }

    public String getCurCellKey() {
        return curCellKey;
    }

    public void setCurCellKey(String curCellKey) {
        this.curCellKey = curCellKey;
    }

    public String getSrcSheetId() {
        return srcSheetId;
    }

    public void setSrcSheetId(String srcSheetId) {
        this.srcSheetId = srcSheetId;
    }

    public String getSrcCellKey() {
        return srcCellKey;
    }

    public void setSrcCellKey(String srcCellKey) {
        this.srcCellKey = srcCellKey;
    }

    public String getSrcSheetName() {
        return srcSheetName;
    }

    public void setSrcSheetName(String srcSheetName) {
        this.srcSheetName = srcSheetName;
    }

    public String getSrcRowName() {
        return srcRowName;
    }

    public void setSrcRowName(String srcRowName) {
        this.srcRowName = srcRowName;
    }

    public String getSrcColName() {
        return srcColName;
    }

    public void setSrcColName(String srcColName) {
        this.srcColName = srcColName;
    }

    public String getSrcTemplateType() {
        return srcTemplateType;
    }

    public void setSrcTemplateType(String srcTemplateType) {
        this.srcTemplateType = srcTemplateType;
    }

    public String getSrcPeriodType() {
        return srcPeriodType;
    }

    public void setSrcPeriodType(String srcPeriodType) {
        this.srcPeriodType = srcPeriodType;
    }

    public int getSrcPeriodOffset() {
        return srcPeriodOffset;
    }

    /**
     * Negative and positive values are both stored unchecked.
     */
    public void setSrcPeriodOffset(int srcPeriodOffset) {
        this.srcPeriodOffset = srcPeriodOffset;
    }

	public String getSrcOrgType() {
		return srcOrgType;
	}

	public void setSrcOrgType(String srcOrgType) {
		this.srcOrgType = srcOrgType;
	}

	public String getSrcDeclareType() {
		return srcDeclareType;
	}

	public void setSrcDeclareType(String srcDeclareType) {
		this.srcDeclareType = srcDeclareType;
	}

}
