// Stand-in for the host platform: the page cache of a form, a map of strings.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);

    String getPageId();
}
