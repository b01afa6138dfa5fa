// Stand-in for the host platform: app parameters from the scenario ("<app>/<key>": value).
package host;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Params {
    private static final Map<String, Object> VALUES = new LinkedHashMap<>();

    private Params() {
    }

    public static synchronized void set(String appSlashKey, Object value) {
        VALUES.put(appSlashKey, value);
    }

    public static synchronized Object get(String app, String key) {
        return VALUES.get(app + "/" + key);
    }

    public static synchronized Map<String, Object> all() {
        return VALUES;
    }

    public static synchronized void clear() {
        VALUES.clear();
    }
}
