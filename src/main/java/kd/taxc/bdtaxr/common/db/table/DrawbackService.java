/*
 * Builds the field values of a drawback declaration main row as a map keyed
 * tcetr_declare_main#1#field, so the main row is always row 1 of that table. A blank id gets a
 * freshly generated id. A given id is also looked up so that its stored bill number can be kept.
 * The period start fills both month and skssqq, and ewblxh is always "1". createDeclareMain
 * forwards to createDrawback without its templateId.
 */
package kd.taxc.bdtaxr.common.db.table;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.handler.NsrDeclareHandler;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * The drawback declaration main record (tcetr_declare_main: org, type, month, skssqq, skssqz, billno,
 * batchno and sourcetype from the extend params). The tables of its template carry the declaration id in "sbbid"
 * (and in "maindataid", with their row in "sequence", where the table has them).
 */
public class DrawbackService implements NsrDeclareHandler {
    public static final String TCETR_DECLARE_MAIN = "tcetr_declare_main";

    @Override
    public Map<String, String> createDeclareMain(String id, String billNo, String type, String orgId, String startData,
            String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId) {
        return createDrawback(id, billNo, type, orgId, startData, endData, isCreate, extendParams);
    }

    /**
     * A stored row with this id keeps its bill number; a new one (isCreate) is numbered as the drawback import
     * numbers it, MONTH in the rule becoming the period's yyyyMM. The extend params are written last.
     */
    public static Map<String, String> createDrawback(String id, String billNo, String type, String orgId, String startData,
            String endData, boolean isCreate, Map<String, Object> extendParams) {
        Map<String, String> map = new HashMap<>();
        // The stored row is read only when an id is given; queryDrawback parses that id with
        // Long.valueOf, which throws on text that is not a number.
        DynamicObject stored = StringUtil.isBlank(id) ? null : queryDrawback(id);
        set(map, "id", StringUtil.isBlank(id) ? String.valueOf(DBServiceHelper.genLongIds(TCETR_DECLARE_MAIN, 1)[0]) : id);
        // The bill number comes from the caller first, then from the stored row, and is newly
        // generated only if isCreate is set; otherwise no billno key is set at all. For a start of
        // the form YYYY-MM-DD, removing the dashes and keeping the first six characters gives
        // YYYYMM, which replaces MONTH.
        if (StringUtil.isNotBlank(billNo)) {
            set(map, "billno", billNo);
        } else if (stored != null) {
            set(map, "billno", stored.getString("billno"));
        } else if (isCreate) {
            set(map, "billno", DeclareServiceHelper.generateSBBNo(TCETR_DECLARE_MAIN).replace("MONTH", startData.replace("-", "").substring(0, 6)));
        }
        set(map, "org", orgId);
        set(map, "type", type);
        set(map, "month", startData);
        set(map, "skssqq", startData);
        set(map, "skssqz", endData);
        set(map, "ewblxh", "1");
        if (extendParams != null) {
            // Extend params are written last, so a key such as org or month among them overrides
            // the value set above. A null value stays null; any other value becomes its
            // String.valueOf text.
            extendParams.forEach((k, v) -> set(map, k, v == null ? null : String.valueOf(v)));
        }
        return map;
    }

    private static void set(Map<String, String> map, String field, String value) {
        map.put(TCETR_DECLARE_MAIN + "#1#" + field, value);
    }

    public static DynamicObject queryDrawback(String id) {
        return QueryServiceHelper.queryOne(TCETR_DECLARE_MAIN, "*", new QFilter[]{new QFilter("id", QCP.equals, Long.valueOf(id))});
    }
}
