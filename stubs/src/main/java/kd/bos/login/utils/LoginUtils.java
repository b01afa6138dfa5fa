// Stand-in for the host platform: login helpers (their logger).
package kd.bos.login.utils;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class LoginUtils {
    public static final Log logger = LogFactory.getLog(LoginUtils.class);
}
