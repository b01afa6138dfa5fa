// Stand-in for the host platform: a multi-language text, a map of language code to text.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class LocaleString extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
    public static final String DEFAULT_LANG = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public static LocaleString of(Map<?, ?> map) {
        LocaleString s = new LocaleString();
        map.forEach((k, v) -> s.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
        return s;
    }

    /**
     * Reads zh_CN whatever the current language, unlike the platform, which reads the context's
     * language first.
     */
    public String getLocaleValue() {
        String v = get(DEFAULT_LANG);
        return v != null || isEmpty() ? v : values().iterator().next();
    }

    public void setLocaleValue(String value) {
        put(DEFAULT_LANG, value);
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}
