/*
 * Options for a sheet check-and-fix run: which sheet ids to check, and whether to check row and
 * column mapping consistency. There is no no-argument constructor, so both values must be given
 * when it is created.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * SheetCheckFix 配置
 *
 */
public class SheetCheckFixOptions implements Serializable {

    /**
     * sheet id
     */
    private List<Long> sheetIds;

    /**
     *  行列分组期字段 是否一致校验
     */
    private boolean checkRowColMaping;

    public SheetCheckFixOptions(List<Long> sheetIds, boolean checkRowColMaping){
        this.sheetIds = sheetIds;
        this.checkRowColMaping = checkRowColMaping;
    }
    public List<Long> getSheetIds() {
        return sheetIds;
    }

    public void setSheetIds(List<Long> sheetIds) {
        this.sheetIds = sheetIds;
    }

    /**
     * The accessors keep the field name's lowercase start after is and set.
     */
    public boolean ischeckRowColMaping() {
        return checkRowColMaping;
    }

    public void setcheckRowColMaping(boolean checkRowColMaping) {
        this.checkRowColMaping = checkRowColMaping;
    }
}
