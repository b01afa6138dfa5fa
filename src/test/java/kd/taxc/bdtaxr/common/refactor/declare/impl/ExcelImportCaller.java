package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.refactor.declare.ImportHandlerFactory;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/** The importing app's part: the Excel cells "sheet#row#col" in reading order, handed to the type's handler. */
public class ExcelImportCaller {

    public static ValidDataResultVo validExcelData(String type, JSONObject cells, DynamicObject template) {
        Map<String, String> excel = new LinkedHashMap<>();
        cells.forEach((k, v) -> excel.put(k, v == null ? null : String.valueOf(v)));
        return ImportHandlerFactory.createHandler(type).validExcelData(excel, template);
    }
}
