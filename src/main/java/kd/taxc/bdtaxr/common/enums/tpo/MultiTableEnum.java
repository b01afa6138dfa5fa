/*
 * Describes the two declaration models whose data is split into separate tables, giving each one's
 * main, detail, large-detail and base-data table names. A static block loads every tpo_model row's
 * id and number into MODEL_MAP once, when the class is first initialized. The id-based lookups go
 * from id to model number through that map and then to the matching constant. The modelId held in
 * each constant plays no part in those lookups; it is only returned by getModelId.
 */
package kd.taxc.bdtaxr.common.enums.tpo;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public enum MultiTableEnum {
    TSCOO1("TSC001", "tpo_declare_main_tsc", "tpo_declare_detail_tsc", 1472330177106149376L, "tpo_declare_bigdata_tsc", "tpo_declare_base"),
    TSD001("TSD001", "tpo_declare_main_tsd", "tpo_declare_detail_tsd", 1532683517396254720L, "", "tpo_draft_database");

    private String model;
    private String declareMainTable;
    private String declareDetailTabled;
    private Long modelId;

    /**
     * Empty for TSD001, so a caller gets "" rather than null when that model has no large-detail
     * table.
     */
    private String bigDetailDataTable;

    private String baseDataTable;
    /**
     * 申报模型id 与 number 记录
     */
    public static Map<String, String> MODEL_MAP = new HashMap<>(10);

    static {
        // Runs after both constants are built and queries all tpo_model rows with no filter. Rows
        // with an empty id or number are skipped. If the query throws, the class fails to
        // initialize and every later use of MultiTableEnum fails with it.
        DynamicObjectCollection coll = QueryServiceHelper.query("tpo_model", "id,number", null);
        if (coll != null) {
            for (DynamicObject obj : coll) {
                String fid = obj.getString("id");
                String fnumber = obj.getString("number");
                if (StringUtil.isNotEmpty(fid) && StringUtil.isNotEmpty(fnumber)) {
                    MODEL_MAP.put(fid, fnumber);
                }
            }
        }
    }

    MultiTableEnum(String model, String declareMainTable, String declareDetailTabled, Long modelId, String bigDetailDataTable, String baseDataTable) {
        this.model = model;
        this.declareMainTable = declareMainTable;
        this.declareDetailTabled = declareDetailTabled;
        this.modelId = modelId;
        this.bigDetailDataTable = bigDetailDataTable;
        this.baseDataTable = baseDataTable;
    }

    public Long getModelId() {
        return modelId;
    }

    /**
     * Compares case-insensitively, so "tsd001" returns TSD001, whereas getDeclareTable matches the
     * model number exactly; a null number returns null.
     */
    public static MultiTableEnum getMultiTableByModelNumber(String number) {
        for (MultiTableEnum tableEnum : values()) {
            if (tableEnum.model.equalsIgnoreCase(number)) {
                return tableEnum;
            }
        }
        return null;
    }

    /**
     * 根据申报模型id 获取 申报主表和明细表，没有则不分表
     */
    public static DeclareTable getDeclareTable(Long modelId) {
        if (modelId == null) {
            return null;
        }
        String model = MODEL_MAP.get(modelId.toString());
        if (StringUtil.isEmpty(model)) {
            return null;
        }
        for (MultiTableEnum value : values()) {
            if (value.model.equals(model)) {
                // Passes the main, detail, base-data and then large-detail table, an order that
                // differs from this enum's constructor. For example, a model id whose number is
                // TSD001 gives tpo_declare_main_tsd, tpo_declare_detail_tsd, tpo_draft_database
                // and "".
                return new DeclareTable(value.declareMainTable, value.declareDetailTabled,value.baseDataTable, value.bigDetailDataTable);
            }
        }
        return null;
    }
    /**
     * 根据申报模型number 获取 申报模型id
     */
    public static Long getModelIdByNumber(String number) {
        // Walks every map entry, so the cost grows with the number of models. HashMap order is
        // unspecified, so if two ids share a number either may be returned. Long.valueOf throws if
        // the stored id is not numeric.
        for (Map.Entry<String, String> entry : MODEL_MAP.entrySet()) {
            if(entry.getValue().equals(number)) {
                return Long.valueOf(entry.getKey());
            }
        }
        return null;
    }

    /**
     * 根据申报模型id 获取 申报明细表，没有则明细数据未分表
     */
    public static String getDetailTable(Long modelId) {
        if (modelId == null) {
            return null;
        }
        String model = MODEL_MAP.get(modelId.toString());
        if (StringUtil.isEmpty(model)) {
            return null;
        }
        for (MultiTableEnum value : values()) {
            if (value.model.equals(model)) {
                return value.declareDetailTabled;
            }
        }
        return null;
    }

    /**
     * 根据申报模型id 获取 申报模型number
     */
    public static String getModelNumberById(String id) {
        // Gives the same result as MODEL_MAP.get(id) but through a full scan; because stored keys
        // are never null, a null id returns null.
        for (Map.Entry<String, String> entry : MODEL_MAP.entrySet()) {
            if(entry.getKey().equals(id)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public String getDeclareMainTable() {
        return declareMainTable;
    }

    public String getDeclareDetailTabled() {
        return declareDetailTabled;
    }

    public String getModel() {
        return model;
    }

    public String getBigDetailDataTable() {
        return bigDetailDataTable;
    }

    public String getBaseDataTable() {
        return baseDataTable;
    }
}
