// Stand-in for the host platform: temporary files kept in memory and answered by URL.
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TempFileCache {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /**
     * Ignores the timeout, so files never expire, unlike the platform, where temporary files
     * expire.
     */
    public String saveAsUrl(String name, InputStream in, int timeoutSeconds) {
        byte[] bytes;
        try {
            bytes = org.apache.commons.io.IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = "/tempfile/download.do?id=" + UUID.randomUUID() + (name == null ? "" : "&name=" + name);
        FILES.put(url, bytes);
        return url;
    }

    /** The bytes kept under a URL this cache answered, or null. */
    public InputStream getInputStream(String url) {
        byte[] b = FILES.get(url);
        return b == null ? null : new ByteArrayInputStream(b);
    }
}
