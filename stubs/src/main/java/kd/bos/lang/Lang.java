// Stand-in for the host platform: a language.
package kd.bos.lang;

public enum Lang {
    zh_CN, zh_TW, en_US;

    public static Lang from(String name) {
        for (Lang l : values()) {
            if (l.name().equalsIgnoreCase(name)) {
                return l;
            }
        }
        return zh_CN;
    }
}
