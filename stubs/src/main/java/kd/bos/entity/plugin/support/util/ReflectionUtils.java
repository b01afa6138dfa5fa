// Stand-in for the host platform: reflection helpers.
package kd.bos.entity.plugin.support.util;

import java.lang.reflect.Field;

public class ReflectionUtils {
    public static void makeAccessible(Field field) {
        field.setAccessible(true);
    }
}
