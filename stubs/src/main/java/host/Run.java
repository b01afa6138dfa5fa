// Stand-in for the host platform: the runner. Loads a scenario into the store and runs its steps, printing JSON.
package host;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

/** Usage: java -cp ... host.Run scenario.json */
public final class Run {
    private Run() {
    }

    public static void main(String[] args) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        System.out.println(Json.print(run(JSON.parseObject(text, Feature.OrderedField))));
    }

    /** Runs a scenario and answers one result per step. */
    public static List<Object> run(JSONObject scenario) {
        JSONObject ctx = scenario.getJSONObject("context");
        ctx = ctx == null ? new JSONObject() : ctx;
        RequestContext.set(ctx.getLongValue("userId") == 0 ? 1L : ctx.getLongValue("userId"),
                ctx.getLongValue("orgId") == 0 ? 100L : ctx.getLongValue("orgId"), ctx.getString("lang"), ctx.getString("accountId"));
        Store.clear();
        Params.clear();
        MessageQueue.clear();
        FormRunner.reset();
        INSTANCES.clear();
        Store.load(scenario);
        JSONObject params = scenario.getJSONObject("params");
        if (params != null) {
            params.forEach(Params::set);
        }
        List<Object> results = new ArrayList<>();
        JSONArray steps = scenario.getJSONArray("run");
        for (int i = 0; steps != null && i < steps.size(); i++) {
            results.add(step(steps.getJSONObject(i)));
        }
        return results;
    }

    private static Map<String, Object> step(JSONObject step) {
        Map<String, Object> out = new LinkedHashMap<>();
        int before = Store.written().size();
        int sentBefore = MessageQueue.sent().size();
        int ranBefore = Schedule.runs().size();
        try {
            if (step.containsKey("operation")) {
                out.put("operation", step.getString("operation"));
                List<DynamicObject> rows = new ArrayList<>();
                JSONArray rs = step.getJSONArray("rows");
                for (int i = 0; rs != null && i < rs.size(); i++) {
                    rows.add(Store.fromJson(Store.type(step.getString("entity")), rs.getJSONObject(i)));
                }
                JSONArray validators = step.getJSONArray("validators");
                String op = step.getString("operation");
                String entity = step.getString("entity");
                out.put("result", validators == null ? OperationRunner.run(op, entity, step.getString("plugin"), rows)
                        : OperationRunner.run(op, entity, step.getString("plugin"), rows, validators));
            } else if (step.containsKey("form")) {
                out.put("form", step.getString("form"));
                out.put("result", FormRunner.run(step));
            } else {
                String call = step.getString("call");
                out.put("call", call);
                newArgs = step.getJSONArray("new"); // constructor args of the instance, when the class has no no-arg one
                instance = step.getString("instance"); // steps naming the same instance call one object
                callView = null;
                Object result = call(call, step.getJSONArray("args"));
                out.put("result", result instanceof kd.bos.mvc.form.FormView // an open page: what its view has recorded so far
                        ? Json.plain(((kd.bos.mvc.form.FormView) result).toMap()) : result);
                if (callView != null) {
                    out.put("view", callView.toMap()); // what the view given as "$view"/"$cache" recorded
                }
                if (step.getBooleanValue("echo")) {
                    out.put("args", lastArgs); // the arguments as the call left them (maps and beans it filled in)
                }
            }
        } catch (Throwable e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            out.put("error", t.getClass().getSimpleName() + ": " + t.getMessage());
            if (Boolean.getBoolean("host.trace")) {
                t.printStackTrace();
            }
        }
        out.put("written", written(before));
        List<Map<String, Object>> sent = MessageQueue.sent();
        if (sent.size() > sentBefore) {
            out.put("sent", sent.subList(sentBefore, sent.size()));
        }
        List<Map<String, Object>> ran = Schedule.runs();
        if (ran.size() > ranBefore) {
            out.put("tasks", ran.subList(ranBefore, ran.size()));
        }
        return out;
    }

    private static List<Object> written(int from) {
        List<Object> out = new ArrayList<>();
        List<String> lines = Store.written();
        for (String line : lines.subList(from, lines.size())) {
            String[] p = line.split(" ", 3);
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("op", p[0]);
            w.put("entity", p[1]);
            Object pk = Store.type(p[1]).getPrimaryKey() instanceof kd.bos.entity.property.VarcharProp ? p[2] : Long.valueOf(p[2]);
            DynamicObject row = "save".equals(p[0]) ? Store.find(p[1], pk) : null;
            w.put("row", row == null ? pk : row);
            out.add(w);
        }
        return out;
    }

    private static Object[] lastArgs;
    private static kd.bos.mvc.form.FormView callView;

    /** Calls Class.method (static, or on a new instance) with the JSON args converted to its parameter types. */
    public static Object call(String target, JSONArray args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> cls = Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        int n = args == null ? 0 : args.size();
        Exception last = null;
        List<Method> candidates = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            candidates.add(m);
        }
        // the overload the JSON args fit best first (numbers to numbers, texts to texts), then the most specific
        candidates.sort(java.util.Comparator.comparingInt((Method m) -> misfits(m.getParameterTypes(), args))
                .thenComparingLong(m -> java.util.Arrays.stream(m.getParameterTypes()).filter(t -> t == Object.class).count()));
        for (Method m : candidates) {
            if (!m.getName().equals(name) || m.getParameterCount() != n) {
                continue;
            }
            Object[] converted;
            try {
                converted = convert(m.getGenericParameterTypes(), args);
            } catch (RuntimeException e) {
                last = e;
                continue;
            }
            Object self = Modifier.isStatic(m.getModifiers()) ? null : INSTANCES.get(instance);
            if (!Modifier.isStatic(m.getModifiers()) && self == null) {
                self = newInstance(cls, newArgs);
                if (instance != null) {
                    INSTANCES.put(instance, self);
                }
            }
            lastArgs = converted;
            return m.invoke(self, converted);
        }
        throw last != null ? last : new NoSuchMethodException(target + " with " + n + " args");
    }

    private static JSONArray newArgs;
    private static String instance;
    private static final Map<String, Object> INSTANCES = new java.util.HashMap<>();

    /** An instance made with the constructor taking the (converted) args; no args: the no-arg one. */
    static Object newInstance(Class<?> cls, JSONArray args) throws Exception {
        int n = args == null ? 0 : args.size();
        for (java.lang.reflect.Constructor<?> c : cls.getConstructors()) {
            if (c.getParameterCount() == n) {
                return c.newInstance(convert(c.getGenericParameterTypes(), args));
            }
        }
        return cls.getDeclaredConstructor().newInstance();
    }

    private static int misfits(Class<?>[] types, JSONArray args) {
        int misfits = 0;
        for (int i = 0; args != null && i < types.length && i < args.size(); i++) {
            Object a = args.get(i);
            Class<?> t = types[i].isPrimitive() ? (types[i] == boolean.class ? Boolean.class : Number.class) : types[i];
            boolean number = Number.class.isAssignableFrom(t);
            if (a instanceof Number && !number && t != Object.class || a instanceof String && number) {
                misfits++;
            }
        }
        return misfits;
    }

    private static Object[] convert(Type[] types, JSONArray args) {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            out[i] = convert(types[i], args.get(i));
        }
        return out;
    }

    /** {"$entity": e, "id": x} is the stored row (or a new row of e from the other keys); else a plain cast. */
    static Object convert(Type type, Object arg) {
        if (arg instanceof JSONObject && ((JSONObject) arg).containsKey("$entity")) {
            JSONObject j = (JSONObject) arg;
            String entity = j.getString("$entity");
            return j.size() == 2 && j.containsKey("id") ? Store.find(entity, j.get("id")) : Store.fromJson(Store.type(entity), j);
        }
        if (arg instanceof JSONObject && ((JSONObject) arg).containsKey("$new")) { // {"$new": class, "args": [...]}
            try {
                return newInstance(Class.forName(((JSONObject) arg).getString("$new")), ((JSONObject) arg).getJSONArray("args"));
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        if ("$view".equals(arg) || "$cache".equals(arg) || arg instanceof JSONObject && ((JSONObject) arg).containsKey("$cache")) {
            // the run's view (the last form's, else a blank one); {"$cache": {k: v}} fills its page cache first
            if (callView == null) {
                callView = FormRunner.lastView() != null ? FormRunner.lastView() : new kd.bos.mvc.form.FormView(new kd.bos.form.FormShowParameter(), null);
            }
            if (arg instanceof JSONObject) {
                ((JSONObject) arg).getJSONObject("$cache").forEach((k, v) -> callView.getPageCache().put(k, v == null ? null : String.valueOf(v)));
            }
            return "$view".equals(arg) ? callView : callView.getPageCache();
        }
        if (arg instanceof JSONObject && ((JSONObject) arg).containsKey("cp")) {
            JSONObject j = (JSONObject) arg;
            return new kd.bos.orm.query.QFilter(j.getString("property"), j.getString("cp"), j.get("value"));
        }
        if (arg instanceof JSONArray && !(type instanceof Class && ((Class<?>) type).isArray()) && ((JSONArray) arg).stream()
                .anyMatch(o -> o instanceof JSONObject && (((JSONObject) o).containsKey("$entity") || ((JSONObject) o).containsKey("$new")))) {
            Type item = type instanceof java.lang.reflect.ParameterizedType ? ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>(); // a list holding stored rows ($entity) or built objects ($new)
            for (Object o : (JSONArray) arg) {
                list.add(convert(item, o));
            }
            if (type == kd.bos.dataentity.entity.DynamicObjectCollection.class) {
                kd.bos.dataentity.entity.DynamicObjectCollection rows = new kd.bos.dataentity.entity.DynamicObjectCollection();
                list.forEach(o -> rows.add((DynamicObject) o));
                return rows;
            }
            return list;
        }
        if (arg instanceof JSONArray && type instanceof Class && ((Class<?>) type).isArray()
                && !((Class<?>) type).getComponentType().isPrimitive()) {
            JSONArray a = (JSONArray) arg;
            Class<?> item = ((Class<?>) type).getComponentType();
            Object rows = java.lang.reflect.Array.newInstance(item, a.size());
            for (int i = 0; i < a.size(); i++) {
                java.lang.reflect.Array.set(rows, i, convert(item, a.get(i)));
            }
            return rows;
        }
        Type raw = type instanceof java.lang.reflect.ParameterizedType ? ((java.lang.reflect.ParameterizedType) type).getRawType() : type;
        if (arg instanceof JSONObject && raw == Map.class) { // a map keeps the scenario's key order, as the callers' maps do
            Type[] kv = type instanceof java.lang.reflect.ParameterizedType ? ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()
                    : new Type[]{Object.class, Object.class};
            Map<Object, Object> map = new LinkedHashMap<>();
            Type key = kv[0] instanceof Class ? kv[0] : Object.class;
            Type value = kv[1] instanceof Class || kv[1] instanceof java.lang.reflect.ParameterizedType ? kv[1] : Object.class;
            ((JSONObject) arg).forEach((k, v) -> map.put(convert(key, k), convert(value, v)));
            return map;
        }
        return TypeUtils.cast(arg, type, ParserConfig.getGlobalInstance());
    }
}
