/*
 * Hashes text to 32 lower-case hex MD5 characters through commons-codec; null content throws
 * NullPointerException.
 */
package kd.taxc.bdtaxr.common.util.crypto;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String content) {
        return DigestUtils.md5Hex(content.getBytes(StandardCharsets.UTF_8));
    }
}
