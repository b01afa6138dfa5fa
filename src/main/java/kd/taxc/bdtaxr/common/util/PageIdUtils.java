/*
 * Turns a form view's page id into a string of letters and digits only, such as "a-b_c1" into
 * "abc1".
 */
package kd.taxc.bdtaxr.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class PageIdUtils {

    private static final Log LOGGER = LogFactory.getLog(PageIdUtils.class);

    public static String getPageId(IFormView view) {
        try {
            String regEx = "[^a-zA-Z0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(view.getPageId());
            return m.replaceAll("").trim();
        } catch (Exception e) {
            LOGGER.error(e);
            return "cwbb";
        }
    }

}
