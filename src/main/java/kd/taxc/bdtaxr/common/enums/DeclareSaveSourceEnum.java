/*
 * Lists where a save call came from, each constant carrying a string code.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 保存方法来源
 */
public enum DeclareSaveSourceEnum {
    /**
     * 手动保存
     */
    SAVE("save"),
    /**
     * 服务端
     */
    SERVER("server"),
    /**
     * 导入
     */
    IMPORT("import");

    private String saveSource;

    DeclareSaveSourceEnum(String saveSource){
        this.saveSource=saveSource;
    }

    /**
     * Changes the shared constant everywhere it is used.
     */
    public void setSaveSource(String saveSource) {
        this.saveSource = saveSource;
    }

    public String getSaveSource() {
        return saveSource;
    }
}
