/*
 * Maps a stored string to the way declaration data is saved, falling back to DETAILTABLE.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 申报数据保存方式的版本:detailtable-分录;entitytable-实体头;largetextfield-大文本字段
 */
public enum DeclareDataVersionEnum {
    /**
     * 分录
     */
    DETAILTABLE("detailtable"), 
    /**
     * 实体头
     */
    ENTITYTABLE("entitytable"),
    /**
     * 大文本字段
     */
    LARGETEXTFIELD("largetextfield");

    /**
     * 申报数据保存方式的值
     */
    private String value;

    
    private DeclareDataVersionEnum(String value) {
        this.value = value;
    }

    /**
     * 通过值获取对象，找不到时返回DETAILTABLE
     * 
     * @param val 值
     * @return 枚举对象
     */
    public static DeclareDataVersionEnum getEnumByValue(String val){
        for(DeclareDataVersionEnum versionEnum : values()){
            // The match is case-sensitive and a null val never matches, so "EntityTable" or null
            // falls through to DETAILTABLE.
            if(versionEnum.getValue().equals(val)){
                return versionEnum;
            }
        }
        return DETAILTABLE;
    }
    
    
    public String getValue() {
        return value;
    }


    /**
     * Changes the shared constant for the whole program, and with it what getEnumByValue matches.
     */
    public void setValue(String value) {
        this.value = value;
    }

}
