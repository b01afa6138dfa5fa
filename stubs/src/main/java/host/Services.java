// Stand-in for the host platform: the registry of other apps' services ("app/service" -> class) behind invokeBizService.
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;
import stubs.services.DefaultAdvanceConfService;
import stubs.services.EleAutoUpdate;
import stubs.services.RuleCalculateService;
import stubs.services.DeclareSyncConfService;
import stubs.services.FormulaService;
import stubs.services.MdtsEngineServiceImpl;
import stubs.services.TaxcLicenseCheckService;
import stubs.services.TemplateService;

public final class Services {
    private static final Map<String, Class<?>> CLASSES = new LinkedHashMap<>();
    private static final Map<String, Object> INSTANCES = new HashMap<>();

    static {
        // One line per service: "app/service" -> the class that answers for it.
        CLASSES.put("tctb/TaxcLicenseCheckService", TaxcLicenseCheckService.class);
        CLASSES.put("tctb/OrgChangeRecordService", stubs.services.OrgChangeRecordService.class);
        CLASSES.put("bdtaxr/DeclareStepsStatusService", stubs.services.DeclareStepsStatusService.class);
        CLASSES.put("tctrc/TctrcRiskReCal", stubs.services.TctrcRiskReCal.class);
        CLASSES.put("bdtaxr/TemplateService", TemplateService.class);
        CLASSES.put("bdtaxr/FormulaService", FormulaService.class);
        CLASSES.put("tcvat/MdtsEngineServiceImpl", MdtsEngineServiceImpl.class);
        CLASSES.put("tpo/DeclareSyncConfService", DeclareSyncConfService.class);
        CLASSES.put("bdtaxr/RuleCalculateService", RuleCalculateService.class);
        CLASSES.put("tctb/EleAutoUpdate", EleAutoUpdate.class);
        CLASSES.put("bdtaxr/DefaultAdvanceConfService", DefaultAdvanceConfService.class);
        CLASSES.put("tpo/DynamicRowMService", stubs.services.DynamicRowMService.class);
    }

    private Services() {
    }

    /** The one instance answering for app/service. */
    public static synchronized Object get(String app, String service) {
        String key = app + "/" + service;
        Object instance = INSTANCES.get(key);
        if (instance == null) {
            Class<?> cls = CLASSES.get(key);
            if (cls == null) {
                throw new KDBizException("No service " + key + " is registered.");
            }
            try {
                instance = cls.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + cls.getName(), e);
            }
            INSTANCES.put(key, instance);
        }
        return instance;
    }

    /** Calls the method of that name whose parameters take the args. */
    public static Object invoke(String app, String service, String method, Object... args) {
        Object target = get(app, service);
        Object[] a = args == null ? new Object[0] : args;
        // Methods are picked by the runtime types of the arguments, and the first match in
        // getMethods order wins. That order is not specified by the JDK, unlike Java overload
        // resolution, which picks the most specific method. A null argument matches any
        // non-primitive parameter.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && accepts(m.getParameterTypes(), a)) {
                try {
                    return m.invoke(target, a);
                } catch (InvocationTargetException e) {
                    Throwable t = e.getCause();
                    throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new KDBizException("No method " + method + " with " + a.length + " args on service " + app + "/" + service + ".");
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (args[i] == null ? t.isPrimitive() : !box(t).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == int.class) {
            return Integer.class;
        }
        if (t == long.class) {
            return Long.class;
        }
        if (t == boolean.class) {
            return Boolean.class;
        }
        if (t == double.class) {
            return Double.class;
        }
        if (t == char.class) {
            return Character.class;
        }
        return t == float.class ? Float.class : t == short.class ? Short.class : t == byte.class ? Byte.class : Void.class;
    }
}
