// Stand-in for the host platform: a field shown as a list column.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.LocaleString;

public class ListField {
    private final String key;
    private final LocaleString header;

    public ListField(String key, LocaleString header) {
        this.key = key;
        this.header = header;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getHeader() {
        return header;
    }
}
