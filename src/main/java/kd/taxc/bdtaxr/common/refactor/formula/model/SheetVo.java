/*
 * Carries one report sheet's identity, parent link, number, names and its visibility and
 * calculation settings as a plain serializable bean. Visibility and calculation each exist as a
 * boolean and as a String flag, and nothing in this class keeps each pair in step.
 */
package kd.taxc.bdtaxr.common.refactor.formula.model;

import java.io.Serializable;

public class SheetVo implements Serializable {
	/**
	 * SheetCollectionVo keys its map on this id, so sheets sharing an id collapse there to the
	 * first one in list order.
	 */
	private Long id;
	private Long parentId;
	private String number;
	private String name;
	private String showName;
	/**
	 * Primitive booleans default to false, so a sheet whose flags are never set is neither visible
	 * nor calculated.
	 */
	private boolean visiable;
	private boolean calulate;

    /**
     * Independent of the booleans above; setting one of the pair does not change the other.
     */
    private String visiableFlag;
	private String calulateFlag;
	private String visiableFormula;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public boolean isVisiable() {
		return visiable;
	}

	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}

	public boolean isCalulate() {
		return calulate;
	}

	public void setCalulate(boolean calulate) {
		this.calulate = calulate;
	}

	public String getVisiableFormula() {
		return visiableFormula;
	}

	public void setVisiableFormula(String visiableFormula) {
		this.visiableFormula = visiableFormula;
	}

	public String getVisiableFlag() {
		return visiableFlag;
	}

	public void setVisiableFlag(String visiableFlag) {
		this.visiableFlag = visiableFlag;
	}

	public String getCalulateFlag() {
		return calulateFlag;
	}

	public void setCalulateFlag(String calulateFlag) {
		this.calulateFlag = calulateFlag;
	}

	@Override
	public String toString() {
		// Prints every field, including both forms of each flag and the visibility formula, so a
		// sheet can be logged in full.
		return "SheetVo{" +
				"id=" + id +
				", parentId=" + parentId +
				", number='" + number + '\'' +
				", name='" + name + '\'' +
				", showName='" + showName + '\'' +
				", visiable=" + visiable +
				", calulate=" + calulate +
				", visiableFlag='" + visiableFlag + '\'' +
				", calulateFlag='" + calulateFlag + '\'' +
				", visiableFormula='" + visiableFormula + '\'' +
				'}';
	}
}
