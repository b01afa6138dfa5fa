// Stand-in for the host platform: base of import plug-ins. The host calls beforeSave with the parsed bills,
// then save, which writes each bill to the store (references given by number are looked up).
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BatchImportPlugin {
    protected ImportContext ctx;
    private String billFormId;

    /** What the host does for an import: rows of JSON (row i starts at sheet row i + 1), then the log and the result. */
    public Map<String, Object> runImport(String billFormId, String appId, List<Map<String, Object>> rows) {
        this.billFormId = billFormId;
        this.ctx = new ImportContext(appId);
        MainEntityType type = host.Store.type(billFormId);
        List<ImportBillData> datas = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            datas.add(new ImportBillData(new JSONObject(rows.get(i)), i + 1, new ImportEntityMapping(type)));
        }
        ImportLogger logger = new ImportLogger();
        beforeSave(datas, logger);
        ApiResult result = save(datas, logger);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("log", logger.getLogs());
        out.put("result", result.getData());
        return out;
    }

    public String getBillFormId() {
        return billFormId;
    }

    public String getDefaultKeyFields() {
        return "number";
    }

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        List<Map<String, Object>> results = new ArrayList<>();
        MainEntityType type = host.Store.type(billFormId);
        for (ImportBillData data : rowdatas) {
            Map<String, Object> r = new LinkedHashMap<>();
            try {
                JSONObject json = new JSONObject(new LinkedHashMap<>(data.getData()));
                for (IDataEntityProperty p : type.getProperties()) {
                    Object v = json.get(p.getName());
                    if (p instanceof BasedataProp && v instanceof Map && ((Map<?, ?>) v).get("id") == null) {
                        List<DynamicObject> found = host.Store.select(((BasedataProp) p).getBaseEntityId(),
                                new QFilter[]{new QFilter("number", "=", ((Map<?, ?>) v).get("number"))}, null);
                        json.put(p.getName(), found.isEmpty() ? null : found.get(0).getPkValue());
                    }
                }
                DynamicObject saved = SaveServiceHelper.save(new DynamicObject[]{host.Store.fromJson(type, json)})[0];
                r.put("success", true);
                r.put("id", saved.getPkValue());
            } catch (RuntimeException e) {
                logger.log(data.getStartIndex(), e.getMessage()).fail();
                r.put("success", false);
            }
            results.add(r);
        }
        return ApiResult.success(results);
    }
}
