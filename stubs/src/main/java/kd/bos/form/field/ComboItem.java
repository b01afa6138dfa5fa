// Stand-in for the host platform: an item of a combo control.
package kd.bos.form.field;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Unlike the platform's ComboItem, which also has getters, this stub has only setters and gives
 * its values out only through toMap.
 */
public class ComboItem {
    private String id;
    private String value;
    private LocaleString caption;

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    Map<String, Object> toMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("value", value);
        m.put("caption", caption == null ? null : caption.getLocaleValue());
        return m;
    }
}
