// Stand-in for the host platform: moves a temporary file into the (in-memory) file service.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.CacheFactory;

public class AttachmentServiceHelper {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** Keeps the bytes of the temp-file URL under a lasting path and answers the path. */
    public static String saveTempToFileService(String tempUrl, String appId, String formId, Object pkId, String fileName,
                                               boolean compress, boolean addWaterMark) {
        InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(tempUrl);
        String path = "/" + appId + "/" + formId + "/" + pkId + "/" + fileName;
        if (in == null) {
            return path;
        }
        byte[] bytes;
        try {
            bytes = org.apache.commons.io.IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FILES.put(path, bytes);
        return path;
    }
}
