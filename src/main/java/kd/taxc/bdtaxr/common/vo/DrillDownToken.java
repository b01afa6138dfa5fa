/*
 * Holds one node of the token tree built when a formula is drilled into. Each token has a display
 * name, a numeric type code and a value. Depending on the type, it also has a cell, a parsed
 * formula or a drilled formula string, plus child tokens nested under it. A separate group of
 * flags and keys records whether the token reaches across tables, tax types, periods or
 * organisations, and which report and fetch model it points at. Equality and hashing use only the
 * name, so tokens are matched by name alone.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;

/**
 * @Description 钻取公式生成的标签
 */
public class DrillDownToken implements Serializable {

    /**
     * 公式标签
     */
    private String name;
    /**
     * 标签类型：0-其它，1-单元格，2-最小公式单元，3-最大公示单元，4-文字，5-运算符
     */
    private int type;
    /**
     * 标签实际值
     */
    private String value;
    /**
     * 钻取出来的公式字符串（只有type = 3时才有值）
     */
    private String formulaStr;

    /**
     * 公式解析后生成的对象，只有type = 2时才有值
     */
    private FormulaVo formulaVo;
    /**
     * 单元格模型，只有type = 1时才有值
     */
    private Cell cell;
    /**
     * 标签列表
     */
    private List<DrillDownToken> children = new ArrayList<>(10);

    /**
     * 是否可以下钻
     */
    private boolean couldDrillDown = false;

    /**
     * These four flags are independent booleans that default to false. The string keys below are
     * set separately, and nothing in this class ties a flag to its key.
     */
    private boolean crossFlag;//是否跨表
    private boolean crossTypeFlag;//是否跨税费
    private boolean crossPeriodFlag;//是否跨期间
    private boolean crossOrgFlag;//是否跨组织

    private String crossType;//税费信息表key-#TM_000039
    private String crossPeriod;//款所属期起key、所属期止key-#TM_000001#013f
    private String crossOrg;//主体key-#TM_000002
    private String crossSbbId;//申报表id
    private String crossModelId;//取数模型id
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FormulaVo getFormulaVo() {
        return formulaVo;
    }

    public void setFormulaVo(FormulaVo formulaVo) {
        this.formulaVo = formulaVo;
    }

    public Cell getCell() {
        return cell;
    }

    public void setCell(Cell cell) {
        this.cell = cell;
    }

    public String getFormulaStr() {
        return formulaStr;
    }

    public void setFormulaStr(String formulaStr) {
        this.formulaStr = formulaStr;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this token's children directly.
     */
    public List<DrillDownToken> getChildren() {
        return children;
    }

    /**
     * Stores the given list as is. Passing null makes getChildren return null, so code that walks
     * children must then guard against it.
     */
    public void setChildren(List<DrillDownToken> children) {
        this.children = children;
    }

    /**
     * Only name is compared. Two tokens with different types, values or children but the same name
     * are equal. Two tokens whose names are both null are also equal, because Objects.equals
     * treats two nulls as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof DrillDownToken) {
            return (Objects.equals(name, ((DrillDownToken) object).name));
        }
        return false;
    }

    /**
     * Matches equals by hashing the name alone, so a HashSet or a map keyed by tokens keeps one
     * token per name.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    public boolean isCouldDrillDown() {
        return couldDrillDown;
    }

    public void setCouldDrillDown(boolean couldDrillDown) {
        this.couldDrillDown = couldDrillDown;
    }

    public String getCrossType() {
        return crossType;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public String getCrossPeriod() {
        return crossPeriod;
    }

    public void setCrossPeriod(String crossPeriod) {
        this.crossPeriod = crossPeriod;
    }

    public String getCrossOrg() {
        return crossOrg;
    }

    public void setCrossOrg(String crossOrg) {
        this.crossOrg = crossOrg;
    }

    public String getCrossSbbId() {
        return crossSbbId;
    }

    public void setCrossSbbId(String crossSbbId) {
        this.crossSbbId = crossSbbId;
    }

    public String getCrossModelId() {
        return crossModelId;
    }

    public void setCrossModelId(String crossModelId) {
        this.crossModelId = crossModelId;
    }

    public boolean isCrossTypeFlag() {
        return crossTypeFlag;
    }

    public void setCrossTypeFlag(boolean crossTypeFlag) {
        this.crossTypeFlag = crossTypeFlag;
    }

    public boolean isCrossPeriodFlag() {
        return crossPeriodFlag;
    }

    public void setCrossPeriodFlag(boolean crossPeriodFlag) {
        this.crossPeriodFlag = crossPeriodFlag;
    }

    public boolean isCrossOrgFlag() {
        return crossOrgFlag;
    }

    public void setCrossOrgFlag(boolean crossOrgFlag) {
        this.crossOrgFlag = crossOrgFlag;
    }

    public boolean isCrossFlag() {
        return crossFlag;
    }

    public void setCrossFlag(boolean crossFlag) {
        this.crossFlag = crossFlag;
    }

}
