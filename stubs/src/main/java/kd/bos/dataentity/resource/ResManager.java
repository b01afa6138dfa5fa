// Stand-in for the host platform: texts by resource key; the given text is the text (formatted with its args when it has some).
package kd.bos.dataentity.resource;

public class ResManager {
    /**
     * Key and project are ignored here, so the given text is always the text; the platform looks
     * the text up by them.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        if (args == null || args.length == 0 || text == null) {
            return text;
        }
        return String.format(text, args);
    }

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
