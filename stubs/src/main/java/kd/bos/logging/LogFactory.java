// Stand-in for the host platform: loggers that write errors and warnings to stderr (info and debug are dropped).
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> cls) {
        return getLog(cls.getName());
    }

    public static Log getLog(String name) {
        return new Log() {
            private void print(String level, String format, Object... args) {
                if (!Boolean.getBoolean("host.log")) {
                    return;
                }
                StringBuilder sb = new StringBuilder(format == null ? "null" : format);
                Throwable t = null;
                for (Object a : args) {
                    int i = sb.indexOf("{}");
                    if (i >= 0) {
                        sb.replace(i, i + 2, String.valueOf(a));
                    } else if (a instanceof Throwable) {
                        t = (Throwable) a;
                    }
                }
                System.err.println(level + " " + name + " " + sb);
                if (t != null) {
                    t.printStackTrace();
                }
            }

            // Info and debug calls print nothing in this stub, and both enabled checks always
            // return false, unlike the platform's logger, which records those levels when its
            // logging configuration enables them.
            public void info(String msg) {
            }

            public void info(String format, Object... args) {
            }

            public void warn(String msg) {
                print("WARN", msg);
            }

            public void warn(String format, Object... args) {
                print("WARN", format, args);
            }

            public void error(String msg) {
                print("ERROR", msg);
            }

            public void error(String msg, Throwable t) {
                print("ERROR", msg, t);
            }

            public void error(String format, Object... args) {
                print("ERROR", format, args);
            }

            public void error(Throwable t) {
                print("ERROR", String.valueOf(t), t);
            }

            public void debug(String msg) {
            }

            public void debug(String format, Object... args) {
            }

            public boolean isDebugEnabled() {
                return false;
            }

            public boolean isInfoEnabled() {
                return false;
            }
        };
    }
}
