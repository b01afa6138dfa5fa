// Stand-in for the host platform: another app's service, tpo/DynamicRowMService, the dynamic-row settings of a template from the store.
package stubs.services;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class DynamicRowMService {
    /** The result object of the calling library (code "200") holding the dynamic-row models of the request's template, by group_no and seq_no. */
    public Object getDynRowSetList(Object requestModel) throws ReflectiveOperationException {
        Object templateId = requestModel.getClass().getMethod("getTemplateId").invoke(requestModel);
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : Store.rows("bdtaxr_template_dynrow")) {
            if (templateId != null && templateId.equals(row.getLong("template_id"))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((DynamicObject r) -> String.valueOf(r.getString("group_no"))).thenComparingLong(r -> r.getLong("seq_no")));
        Class<?> modelClass = Class.forName("kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel");
        List<Object> models = new ArrayList<>();
        for (DynamicObject r : rows) {
            JSONObject m = new JSONObject();
            m.put("id", r.getLong("id"));
            m.put("templateId", r.getLong("template_id"));
            m.put("dynRowNo", r.getString("dynrow_no"));
            m.put("startRow", r.getLong("start_row"));
            m.put("seqNo", r.getLong("seq_no"));
            m.put("groupNo", r.getString("group_no"));
            for (String p : new String[] {"rule_id:ruleId", "rule_name:ruleName", "type:type", "pluginpath:pluginpath",
                    "identitycolumn:identitycolumn", "modeltype:modeltype", "expanddirection:expandDirection"}) {
                String[] f = p.split(":");
                if (r.containsProperty(f[0]) && r.get(f[0]) != null && !"".equals(r.get(f[0]))) {
                    m.put(f[1], r.get(f[0]));
                }
            }
            models.add(TypeUtils.castToJavaBean(m, modelClass));
        }
        Class<?> result = Class.forName("kd.taxc.bdtaxr.common.declare.model.result.BaseResult");
        return result.getConstructor(String.class, String.class, Object.class).newInstance("200", null, models);
    }
}
