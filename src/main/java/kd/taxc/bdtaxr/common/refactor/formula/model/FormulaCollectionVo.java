/*
 * Bundles the formula sets of one calculation into a single serializable object: coded formulas as
 * FormulaVo maps, several kinds of formula text as string maps, query formulas as nested maps, and
 * check, cell-type and document-carry formulas as lists and maps. The constructors fill all sets,
 * the six or seven main maps, or only the three document-carry sets, and anything not passed in
 * keeps the empty collection its field initializer creates. The copy constructor gives fresh
 * containers over the same elements, while clone() and the two Copy getters clone the
 * document-carry FormulaVo objects themselves.
 */
package kd.taxc.bdtaxr.common.refactor.formula.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局公式
 */
public class FormulaCollectionVo implements Serializable, Cloneable{

    //长公式编码-公式
    private Map<String, FormulaVo> formulas = new HashMap<>();
    //小公式编码-公式
    private Map<String, String> cformulas = new HashMap<>();
    //行公式
    private Map<String, String> rformulas = new HashMap<>();
    //列公式
    private Map<String, String> mformulas = new HashMap<>();
    //键值公式
    private Map<String, String> cpformulas = new HashMap<>();
    //查询公式
    private Map<String, Map<String, String>> qformulas = new HashMap<>();

    //校验公式集合
    private List<FormulaVo> checkFormulas = new ArrayList<>();

    //cellType=inputa的公式
    private Map<String,FormulaVo> celltypeFormulas = new HashMap<>();

    // 单据带出 - 常规公式
    private List<FormulaVo> dbCheckFormulas = new ArrayList<>();
    // 单据带出 - 计算及国家局税种名称公式
    private Map<String, FormulaVo> dbCalFormulas = new HashMap<>();
    // 单据带出 - 单元格带出公式
    private List<FormulaVo> dbCellFormulas = new ArrayList<>();

    //配置公式
    private Map<String, String> pformulas = new HashMap<>();

    public FormulaCollectionVo() {
    }

    /**
     * Copies each of the twelve collections into a new HashMap or ArrayList, so adding or removing
     * entries on the copy leaves old untouched; the FormulaVo elements and the inner maps of
     * qformulas stay shared, and a null collection in old becomes an empty one.
     */
    public FormulaCollectionVo(FormulaCollectionVo old) {
       this.formulas = old.getFormulas()!=null ? new HashMap<>(old.getFormulas()) : new HashMap<>(0);
       this.cformulas = old.getCformulas()!=null ? new HashMap<>(old.getCformulas()) : new HashMap<>(0);
       this.rformulas = old.getRformulas()!=null ? new HashMap<>(old.getRformulas()) : new HashMap<>(0);
       this.mformulas = old.getMformulas()!=null ? new HashMap<>(old.getMformulas()) : new HashMap<>(0);
       this.cpformulas = old.getCpformulas()!=null ? new HashMap<>(old.getCpformulas()) : new HashMap<>(0);
       this.qformulas = old.getQformulas()!=null ? new HashMap<>(old.getQformulas()) : new HashMap<>(0);
       this.checkFormulas = old.getCheckFormulas()!=null ? new ArrayList<>(old.getCheckFormulas()) : new ArrayList<>(0);
       this.celltypeFormulas = old.getCelltypeFormulas()!=null ? new HashMap<>(old.getCelltypeFormulas()) : new HashMap<>(0);
       this.dbCellFormulas = old.getDbCellFormulas()!=null ? new ArrayList<>(old.getDbCellFormulas()) : new ArrayList<>(0);
       this.dbCalFormulas = old.getDbCalFormulas()!=null ? new HashMap<>(old.getDbCalFormulas()) : new HashMap<>(0);
       this.pformulas = old.getPformulas()!=null ? new HashMap<>(old.getPformulas()) : new HashMap<>(0);
       this.dbCheckFormulas = old.getDbCheckFormulas()!=null ? new ArrayList<>(old.getDbCheckFormulas()) : new ArrayList<>(0);
    }

    /**
     * Stores the two lists and the map by reference, so later changes through the caller's
     * references show here; every other set keeps its empty default. clone() and the Copy getters
     * iterate these three, so they need them non-null.
     */
    public FormulaCollectionVo(List<FormulaVo> dbCheckFormulas, Map<String, FormulaVo> dbCalFormulas, List<FormulaVo> dbCellFormulas) {
        this.dbCheckFormulas = dbCheckFormulas;
        this.dbCalFormulas = dbCalFormulas;
        this.dbCellFormulas = dbCellFormulas;
    }

    /**
     * Keeps the six maps by reference; pformulas, checkFormulas, celltypeFormulas and the three
     * document-carry sets stay as their empty defaults.
     */
    public FormulaCollectionVo(Map<String, FormulaVo> formulas, Map<String, String> cformulas, Map<String, String> rformulas, Map<String, String> mformulas, Map<String, String> cpformulas, Map<String, Map<String, String>> qformulas) {
        this.formulas = formulas;
        this.cformulas = cformulas;
        this.rformulas = rformulas;
        this.mformulas = mformulas;
        this.cpformulas = cpformulas;
        this.qformulas = qformulas;
    }

    /**
     * Same as the six-map constructor plus pformulas, also held by reference; only the check,
     * cell-type and document-carry sets stay empty.
     */
    public FormulaCollectionVo(Map<String, FormulaVo> formulas, Map<String, String> cformulas, Map<String, String> rformulas, Map<String, String> mformulas, Map<String, String> cpformulas, Map<String, Map<String, String>> qformulas, Map<String, String> pformulas) {
        this.formulas = formulas;
        this.cformulas = cformulas;
        this.rformulas = rformulas;
        this.mformulas = mformulas;
        this.cpformulas = cpformulas;
        this.qformulas = qformulas;
        this.pformulas = pformulas;
    }

    /**
     * Builds a fresh instance and fills only dbCalFormulas, dbCheckFormulas and dbCellFormulas, so
     * every other formula set in the result is empty, unlike the copy constructor, which carries
     * all twelve.
     */
    @Override
    public FormulaCollectionVo clone(){
        FormulaCollectionVo clone = new FormulaCollectionVo();
        this.dbCalFormulas.forEach((k,v)->{
            // Each value is cloned, so changing fields on the result's formulas does not touch
            // this instance's, though both still share formulaParseList and the maps inside
            // parseInfos, as FormulaVo.clone() copies only the parseInfos list.
            clone.getDbCalFormulas().put(k,v.clone());
        });
        this.dbCheckFormulas.forEach(v->{
            clone.getDbCheckFormulas().add(v.clone());
        });
        this.dbCellFormulas.forEach(v->{
            clone.getDbCellFormulas().add(v.clone());
        });
        return clone;
    }

    /**
     * Returns a new list of FormulaVo clones, so a caller can edit the formulas without touching
     * the stored ones.
     */
    public List<FormulaVo> getDbCellFormulasCopy(){
        List<FormulaVo> arrayList = new ArrayList<>();
        this.dbCellFormulas.forEach(v->{
            arrayList.add(v.clone());
        });
        return arrayList;
    }
    /**
     * Returns the stored list itself, so additions, removals and edits through it act on this
     * instance; the same holds for every plain getter here.
     */
    public List<FormulaVo> getDbCellFormulas() {
        return dbCellFormulas;
    }

    public void setDbCellFormulas(List<FormulaVo> dbCellFormulas) {
        this.dbCellFormulas = dbCellFormulas;
    }

    /**
     * Same cloning copy as getDbCellFormulasCopy, over the check list.
     */
    public List<FormulaVo> getDbCheckFormulasCopy() {
        List<FormulaVo> arrayList = new ArrayList<>();
        this.dbCheckFormulas.forEach(v->{
            arrayList.add(v.clone());
        });
        return arrayList;
    }
    public List<FormulaVo> getDbCheckFormulas() {
        return dbCheckFormulas;
    }

    public void setDbCheckFormulas(List<FormulaVo> dbCheckFormulas) {
        this.dbCheckFormulas = dbCheckFormulas;
    }

    /**
     * No cloning getter exists for this map; clone() is the way to get independent copies of its
     * formulas.
     */
    public Map<String, FormulaVo> getDbCalFormulas() {
        return dbCalFormulas;
    }

    public void setDbCalFormulas(Map<String, FormulaVo> dbCalFormulas) {
        this.dbCalFormulas = dbCalFormulas;
    }

    public Map<String, FormulaVo> getFormulas() {
        return formulas;
    }

    public void setFormulas(Map<String, FormulaVo> formulas) {
        this.formulas = formulas;
    }

    public Map<String, String> getCformulas() {
        return cformulas;
    }

    public void setCformulas(Map<String, String> cformulas) {
        this.cformulas = cformulas;
    }

    public Map<String, String> getRformulas() {
        return rformulas;
    }

    public void setRformulas(Map<String, String> rformulas) {
        this.rformulas = rformulas;
    }

    public Map<String, String> getMformulas() {
        return mformulas;
    }

    public void setMformulas(Map<String, String> mformulas) {
        this.mformulas = mformulas;
    }

    public Map<String, String> getCpformulas() {
        return cpformulas;
    }

    public void setCpformulas(Map<String, String> cpformulas) {
        this.cpformulas = cpformulas;
    }

    public Map<String, Map<String, String>> getQformulas() {
        return qformulas;
    }

    public void setQformulas(Map<String, Map<String, String>> qformulas) {
        this.qformulas = qformulas;
    }

    public List<FormulaVo> getCheckFormulas() {
        return checkFormulas;
    }

    public void setCheckFormulas(List<FormulaVo> checkFormulas) {
        this.checkFormulas = checkFormulas;
    }

    public Map<String, FormulaVo> getCelltypeFormulas() {
        return celltypeFormulas;
    }

    public void setCelltypeFormulas(Map<String, FormulaVo> celltypeFormulas) {
        this.celltypeFormulas = celltypeFormulas;
    }

    public Map<String, String> getPformulas() {
        return pformulas;
    }

    public void setPformulas(Map<String, String> pformulas) {
        this.pformulas = pformulas;
    }
}
