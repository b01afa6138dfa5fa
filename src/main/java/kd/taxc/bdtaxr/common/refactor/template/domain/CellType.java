/*
 * Plain bean describing the type of one declaration cell. Its setters store values as given, with
 * no checks, and the item map is kept by reference rather than copied.
 */
package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.util.Map;

/**
 * Type of a declaration cell (select items, base data entity, display config).
 */
public class CellType {
    private String cellId;
    private String cellType;
    private String baseEntityId;
    private String displayConfig;
    /**
     * Stays null until setItemMap is called.
     */
    private Map<String, String> itemMap;

    public String getCellId() { return cellId; }
    public void setCellId(String cellId) { this.cellId = cellId; }
    public String getCellType() { return cellType; }
    public void setCellType(String cellType) { this.cellType = cellType; }
    public String getBaseEntityId() { return baseEntityId; }
    public void setBaseEntityId(String baseEntityId) { this.baseEntityId = baseEntityId; }
    public String getDisplayConfig() { return displayConfig; }
    public void setDisplayConfig(String displayConfig) { this.displayConfig = displayConfig; }
    public Map<String, String> getItemMap() { return itemMap; }
    public void setItemMap(Map<String, String> itemMap) { this.itemMap = itemMap; }
}
