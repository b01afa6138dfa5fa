// Stand-in for the host platform: opens a form with its plug-in the way the host does, dispatches the user's
// events to it, and answers what the view recorded plus the model's data.
package host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillModel;
import kd.bos.mvc.cache.PageCache;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public final class FormRunner {
    private static final List<String> OPEN = java.util.Arrays.asList("afterCreateNewData", "afterCopyData", "loadData", "afterLoadData");
    private static FormView last;

    private FormRunner() {
    }

    /** The view of the last form run (for "$view"/"$cache" arguments of later calls). */
    public static FormView lastView() {
        return last;
    }

    /** Forgets the last view (a new scenario starts without one). */
    static void reset() {
        last = null;
    }

    /** Runs a scenario's form step: {"form", "plugin", "customParams", "data", "parent", "controls", "events"}. */
    public static Map<String, Object> run(JSONObject step) {
        Map<String, Object> data = step.getJSONObject("data");
        if (step.containsKey("controls")) {
            data = data == null ? new JSONObject() : new JSONObject(new LinkedHashMap<>(data));
            data.put("$controls", step.getJSONObject("controls"));
        }
        return run(step.getString("plugin"), step.getString("form"), step.getString("pageId"), step.getJSONObject("customParams"), data,
                step.get("parent"), step.getJSONArray("events"));
    }

    public static Map<String, Object> run(String pluginClass, String formId, Map<String, Object> customParams,
                                          Map<String, Object> data, Object parentView, List<Object> events) {
        return run(pluginClass, formId, null, customParams, data, parentView, events);
    }

    /**
     * Opens form {@code formId} with plug-in {@code pluginClass} (preOpenForm, initialize, registerListener, then the
     * new-data phase unless an event opens the data otherwise), then dispatches {@code events}, each a list such as
     * ["afterCreateNewData"], ["loadData"], ["propertyChanged", field, value(, row)], ["click", key],
     * ["itemClick", opKey], ["beforeDoOperation", opKey], ["afterDoOperation", opKey], ["customEvent", name, args],
     * ["closedCallBack", actionId, returnData], ["clientCallBack", id], ["beforeF7Select", field(, row)], ["refresh", listKey] (the host shows a list).
     *
     * @param customParams the form's custom parameters (whole JSON numbers become Long)
     * @param data         the model's initial row; "$controls" in it declares controls that are not fields
     *                     (key: "BillList" | {"type": "BillList", "entity": ..} | "Container" | "CustomControl" | "Control" ...)
     * @param pageId       the form's page id, or null for a new one
     * @param parentView   null, an {@link IFormView}, or {"formId", "pageId", "billFormId", "customParams", "pageCache", "parent"}
     *                     for a parent page (with what its cache holds and its own parent page)
     * @return {"view": what the view recorded, "data": the model's row, "dataChanged", "errors", "parent"}
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> run(String pluginClass, String formId, String pageId, Map<String, Object> customParams,
                                          Map<String, Object> data, Object parentView, List<Object> events) {
        Map<String, Object> raw = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
        Object controls = raw.remove("$controls");
        MainEntityType type = Store.type(formId);
        Store.inferFields(type, new JSONObject(raw));
        DynamicObject stored = raw.size() == 1 && raw.containsKey("id") ? Store.find(formId, raw.get("id")) : null;
        DynamicObject entity = stored != null ? stored : Store.fromJson(type, new JSONObject(raw));

        IFormView parent = parentView instanceof IFormView ? (IFormView) parentView
                : parentView instanceof Map ? parent((Map<String, Object>) parentView) : null;
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        p.setCustomParams(longs(customParams));
        p.setAppId(type.getAppId());
        p.setServiceAppId(type.getAppId());
        if (pageId != null) {
            p.setPageId(pageId);
        }
        if (parent != null) {
            p.setParentPageId(parent.getPageId());
            p.setParentFormId(parent.getFormShowParameter().getFormId());
        }
        FormView view = new FormView(p, parent);
        last = view;
        BillModel model = new BillModel(type, entity);
        view.setModel(model);
        if (controls instanceof Map) {
            view.declareControls((Map<String, Object>) controls);
        }
        List<Object> errors = new ArrayList<>();
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            view.addPlugin(plugin);
            model.addPropertyChangeListener(plugin::propertyChanged);
            PreOpenFormEventArgs pre = new PreOpenFormEventArgs(p);
            plugin.preOpenForm(pre);
            if (pre.isCancel()) {
                view.record("cancelOpen", "message", pre.getCancelMessage());
            } else {
                List<Object> all = new ArrayList<>();
                all.add(JSON.parseArray("[\"$open\"]"));
                boolean opens = false;
                for (Object e : events == null ? new ArrayList<>() : events) {
                    opens |= OPEN.contains(String.valueOf(((List<Object>) e).get(0)));
                }
                if (!opens) {
                    all.add(JSON.parseArray("[\"afterCreateNewData\"]"));
                }
                all.addAll(events == null ? new ArrayList<>() : events);
                for (Object e : all) {
                    try {
                        dispatch(plugin, view, model, (List<Object>) e);
                    } catch (Throwable t) {
                        Map<String, Object> err = new LinkedHashMap<>();
                        err.put("event", e);
                        err.put("error", t.getClass().getSimpleName() + ": " + t.getMessage());
                        errors.add(err);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            errors.add(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        out.put("view", view.toMap());
        out.put("data", Json.plain(model.getDataEntity()));
        out.put("dataChanged", model.isDataChanged());
        if (!errors.isEmpty()) {
            out.put("errors", errors);
        }
        if (parent instanceof FormView) {
            out.put("parent", ((FormView) parent).toMap());
        }
        return out;
    }

    private static void dispatch(AbstractFormPlugin plugin, FormView view, BillModel model, List<Object> e) {
        String name = String.valueOf(e.get(0));
        EventObject ev = new EventObject(model);
        switch (name) {
            case "$open":
                plugin.initialize();
                plugin.registerListener(new EventObject(view));
                break;
            case "afterCreateNewData":
                plugin.afterCreateNewData(ev);
                bind(plugin, ev);
                break;
            case "afterCopyData":
                plugin.afterCopyData(ev);
                bind(plugin, ev);
                break;
            case "loadData":
            case "afterLoadData":
                LoadDataEventArgs load = new LoadDataEventArgs(model, model.getDataEntity());
                plugin.loadData(load);
                model.setDataEntity(load.getDataEntity());
                plugin.afterLoadData(ev);
                bind(plugin, ev);
                break;
            case "beforeBindData":
                plugin.beforeBindData(ev);
                break;
            case "afterBindData":
                plugin.afterBindData(ev);
                break;
            case "propertyChanged":
                focus(model, String.valueOf(e.get(1)), e);
                model.setValue(String.valueOf(e.get(1)), value(e.get(2)));
                break;
            case "click":
                Control c = view.getControl(String.valueOf(e.get(1)));
                if (c != null) {
                    c.click();
                }
                break;
            case "itemClick":
                BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new Donothing(view.getEntityId(), String.valueOf(e.get(1))));
                plugin.beforeDoOperation(before);
                if (before.isCancel()) {
                    view.record("operationCancelled", "operateKey", e.get(1));
                } else {
                    afterOperation(plugin, view, model, String.valueOf(e.get(1)));
                }
                break;
            case "beforeDoOperation":
                BeforeDoOperationEventArgs b = new BeforeDoOperationEventArgs(new Donothing(view.getEntityId(), String.valueOf(e.get(1))));
                plugin.beforeDoOperation(b);
                if (b.isCancel()) {
                    view.record("operationCancelled", "operateKey", e.get(1));
                }
                break;
            case "afterDoOperation":
                afterOperation(plugin, view, model, String.valueOf(e.get(1)));
                break;
            case "customEvent":
                boolean keyed = e.size() > 3;
                Object args = e.get(keyed ? 3 : 2);
                plugin.customEvent(new CustomEventArgs(view, keyed ? String.valueOf(e.get(1)) : null, String.valueOf(e.get(keyed ? 2 : 1)),
                        args == null || args instanceof String ? (String) args : JSON.toJSONString(args)));
                break;
            case "closedCallBack":
                plugin.closedCallBack(new ClosedCallBackEvent(view, String.valueOf(e.get(1)), returnData(e.size() > 2 ? e.get(2) : null)));
                break;
            case "clientCallBack":
                plugin.clientCallBack(new ClientCallBackEvent(view, String.valueOf(e.get(1))));
                break;
            case "refresh":
                Control list = view.getControl(String.valueOf(e.get(1)));
                if (list instanceof kd.bos.list.BillList) {
                    ((kd.bos.list.BillList) list).refresh();
                }
                break;
            case "beforeF7Select":
                String field = String.valueOf(e.get(1));
                focus(model, field, e);
                f7(view, model, field);
                break;
            default:
                throw new IllegalArgumentException("unknown form event " + name);
        }
    }

    private static void bind(AbstractFormPlugin plugin, EventObject ev) {
        plugin.beforeBindData(ev);
        plugin.afterBindData(ev);
    }

    /** An entry field's event may name the row (the last element); that row becomes the entry's current row. */
    private static void focus(BillModel model, String field, List<Object> e) {
        String entry = model.entryOf(field);
        int at = "propertyChanged".equals(e.get(0)) ? 3 : 2;
        if (entry != null && e.size() > at) {
            model.setEntryCurrentRowIndex(entry, ((Number) e.get(at)).intValue());
        }
    }

    /** The operation runs on the form's row, then afterDoOperation gets its result. */
    private static void afterOperation(AbstractFormPlugin plugin, FormView view, BillModel model, String opKey) {
        OperationResult result = OperationServiceHelper.executeOperate(opKey, view.getEntityId(),
                new DynamicObject[]{model.getDataEntity()}, OperateOption.create());
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new Donothing(view.getEntityId(), opKey), opKey, result));
    }

    private static void f7(FormView view, BillModel model, String field) {
        Control c = view.getControl(field);
        IDataEntityProperty prop = model.getProperty(field);
        if (!(c instanceof BasedataEdit) || !(prop instanceof BasedataProp)) {
            throw new IllegalArgumentException(field + " is not a reference field");
        }
        ListShowParameter lp = ShowFormHelper.createShowListForm(((BasedataProp) prop).getBaseEntityId(), false);
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(c, prop, lp);
        ((BasedataEdit) c).fireBeforeF7Select(evt);
        if (evt.isCancel()) {
            view.record("f7Cancelled", "field", field);
            return;
        }
        lp.getListFilterParameter().getQFilters().addAll(evt.getCustomQFilters());
        view.showForm(lp);
    }

    /** A list of picked rows (ids, or {"id", "name"}) becomes the rows a list form returns; a map stays a map. */
    private static Object returnData(Object v) {
        if (v instanceof JSONArray) {
            ListSelectedRowCollection rows = new ListSelectedRowCollection();
            for (Object x : (JSONArray) v) {
                rows.add(x instanceof JSONObject ? new ListSelectedRow(((JSONObject) x).get("id"), ((JSONObject) x).getString("name"))
                        : new ListSelectedRow(x, null));
            }
            return rows;
        }
        return v instanceof JSONObject ? new LinkedHashMap<>((JSONObject) v) : v;
    }

    private static Object value(Object v) {
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("$entity")) {
            return Store.find(((JSONObject) v).getString("$entity"), ((JSONObject) v).get("id"));
        }
        return v instanceof Integer ? Long.valueOf((Integer) v) : v;
    }

    private static Map<String, Object> longs(Map<String, Object> params) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (params != null) {
            params.forEach((k, v) -> out.put(k, v instanceof Integer ? Long.valueOf((Integer) v) : v));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static IFormView parent(Map<String, Object> m) {
        FormShowParameter p = m.containsKey("billFormId") ? new ListShowParameter() : new FormShowParameter();
        p.setFormId((String) m.get("formId"));
        if (m.get("pageId") != null) {
            p.setPageId(String.valueOf(m.get("pageId")));
        }
        if (m.get("customParams") instanceof Map) {
            p.setCustomParams(longs((Map<String, Object>) m.get("customParams")));
        }
        if (m.get("pageCache") instanceof Map) {
            ((Map<String, Object>) m.get("pageCache")).forEach((k, v) -> new PageCache(p.getPageId()).put(k, String.valueOf(v)));
        }
        if (p instanceof ListShowParameter) {
            ((ListShowParameter) p).setBillFormId((String) m.get("billFormId"));
            return new ListView(p, null);
        }
        return new FormView(p, m.get("parent") instanceof Map ? parent((Map<String, Object>) m.get("parent")) : null);
    }
}
