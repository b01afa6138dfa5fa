// Stand-in for the host platform: the page cache of a page id; every PageCache of one page id shares its map.
package kd.bos.mvc.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IPageCache;

public class PageCache implements IPageCache {
    private static final Map<String, Map<String, String>> PAGES = new ConcurrentHashMap<>();
    private final String pageId;

    public PageCache(String pageId) {
        this.pageId = pageId;
    }

    /** What the cache of this page holds. */
    public Map<String, String> all() {
        return PAGES.computeIfAbsent(String.valueOf(pageId), k -> new LinkedHashMap<>());
    }

    public String get(String key) {
        return all().get(key);
    }

    public void put(String key, String value) {
        all().put(key, value);
    }

    public void remove(String key) {
        all().remove(key);
    }

    public String getPageId() {
        return pageId;
    }
}
