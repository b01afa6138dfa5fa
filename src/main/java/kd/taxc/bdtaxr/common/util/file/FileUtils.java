package kd.taxc.bdtaxr.common.util.file;

import java.io.IOException;
import java.io.OutputStream;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class FileUtils {
    private static final Log logger = LogFactory.getLog(FileUtils.class);

    /** Closes the stream if there is one; a failure to close is only logged. */
    public static void safeCloseOutputStream(OutputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            logger.error("close output stream failed", e);
        }
    }
}
