/*
 * Serializable description of one sheet check finding and its fix. It holds the fix type, title,
 * level, suggestions, sheet identifiers, the base data involved, a cell key and a description.
 * Most setters return this so they can be chained. setSheetNumber, setFixTitle, setLevel and
 * setSuggestions return void, which ends a chain.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

public class SheetCheckFixDto implements Serializable {

    private String fixType;

    private String fixTitle;

    /**
     * Stored as free text, and nothing here checks its value.
     */
    private String level;
    /**
     * 修复建议
     */
    private String suggestions;

    private String sheetId;

    private String sheetNumber;

    private String sheetName;

    private String basedataEntity;

    private String basedataTable;

    private String basedataId;

    private String basedataNumber;

    private String cellKey;

    private String description;

    public String getSheetNumber() {
        return sheetNumber;
    }

    /**
     * Returns void, unlike setSheetId and setSheetName, so it cannot sit inside a chain of
     * setters.
     */
    public void setSheetNumber(String sheetNumber) {
        this.sheetNumber = sheetNumber;
    }

    public String getFixType() {
        return fixType;
    }

    /**
     * Returns this, so calls such as setFixType(t).setSheetId(id).setCellKey(k) build the object
     * in one expression.
     */
    public SheetCheckFixDto setFixType(String fixType) {
        this.fixType = fixType;
        return this;
    }

    public String getFixTitle() {
        return fixTitle;
    }

    /**
     * Returns void, so a chain that needs a title must call this as a separate statement.
     */
    public void setFixTitle(String fixTitle) {
        this.fixTitle = fixTitle;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSuggestions() {
        return suggestions;
    }

    /**
     * Returns void, like setLevel.
     */
    public void setSuggestions(String suggestions) {
        this.suggestions = suggestions;
    }

    public String getSheetId() {
        return sheetId;
    }

    public SheetCheckFixDto setSheetId(String sheetId) {
        this.sheetId = sheetId;
        return this;
    }

    public String getSheetName() {
        return sheetName;
    }

    public SheetCheckFixDto setSheetName(String sheetName) {
        this.sheetName = sheetName;
        return this;
    }

    public String getBasedataEntity() {
        return basedataEntity;
    }

    public SheetCheckFixDto setBasedataEntity(String basedataEntity) {
        this.basedataEntity = basedataEntity;
        return this;
    }

    public String getBasedataTable() {
        return basedataTable;
    }

    public SheetCheckFixDto setBasedataTable(String basedataTable) {
        this.basedataTable = basedataTable;
        return this;
    }

    public String getBasedataId() {
        return basedataId;
    }

    public SheetCheckFixDto setBasedataId(String basedataId) {
        this.basedataId = basedataId;
        return this;
    }

    public String getBasedataNumber() {
        return basedataNumber;
    }

    public SheetCheckFixDto setBasedataNumber(String basedataNumber) {
        this.basedataNumber = basedataNumber;
        return this;
    }

    public String getCellKey() {
        return cellKey;
    }

    public SheetCheckFixDto setCellKey(String cellKey) {
        this.cellKey = cellKey;
        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The last fluent setter. It returns this like the others.
     */
    public SheetCheckFixDto setDescription(String description) {
        this.description = description;
        return this;
    }


}
