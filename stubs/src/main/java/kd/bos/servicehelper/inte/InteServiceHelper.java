// Stand-in for the host platform: a user's display formats.
package kd.bos.servicehelper.inte;

public class InteServiceHelper {
    public static String getDateFormat(long userId) {
        // Always the same format for every user, whereas the platform reads the user's own
        // setting.
        return "yyyy-MM-dd";
    }
}
