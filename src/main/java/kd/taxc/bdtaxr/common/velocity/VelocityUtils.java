/*
 * Renders Velocity templates into a StringWriter, with the entries of the data map available as
 * template variables and a null map treated as an empty HashMap. The two velocity overloads call
 * the static Velocity.evaluate through reflection, once with a Reader and once with a String. They
 * log any exception and still return the writer, which may then be empty or hold partial output.
 * velocityEngine instead uses the shared engine set up in the static block and lets exceptions
 * reach the caller.
 */
package kd.taxc.bdtaxr.common.velocity;

import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;

/**
 * 轻量级宏模板引擎
 */
public class VelocityUtils {
    private static final Log LOGGER = LogFactory.getLog(VelocityUtils.class);
    /**
     * One engine shared by all callers of velocityEngine; the static block below initializes it
     * once, when the class loads, before any call can use it.
     */
    private static VelocityEngine engine = new VelocityEngine();

    static {
        engine.init();
    }

    /**
     * 用来转换velocity的数据集合进入运行环境
     */
    public static StringWriter velocity(Map<String, Object> data, Reader reader){
        VelocityContext context = new VelocityContext(data == null ? new HashMap<>() : data);
        StringWriter stringWriter = new StringWriter();
        try {
            Velocity v = new Velocity();
            Method evaluate = v.getClass().getDeclaredMethod("evaluate",
                    Context.class, Writer.class, String.class, Reader.class);
            // "mystring" is the log tag Velocity puts in its error messages; invoking a static
            // method through an instance ignores that instance.
            evaluate.invoke(v,context, stringWriter, "mystring", reader);
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers cannot tell an empty template from a
            // failed render except through the log.
            LOGGER.error(e);
        }
        return stringWriter;
    }

    /**
     * 用来转换velocity的数据集合进入运行环境
     */
    public static StringWriter velocity(Map<String, Object> data, String json) {
        VelocityContext context = new VelocityContext(data == null ? new HashMap<>() : data);
        StringWriter stringWriter = new StringWriter();
        try {
            Velocity v = new Velocity();
            Method evaluate = v.getClass().getDeclaredMethod("evaluate",
                    Context.class, Writer.class, String.class, String.class);
            evaluate.invoke(v,context, stringWriter, "mystring", json);
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return stringWriter;
    }

    /**
     * 用来转换velocity的数据集合进入运行环境
     */
    public static StringWriter velocityEngine(Map<String, Object> data, String json) {
        VelocityContext context = new VelocityContext(data == null ? new HashMap<>() : data);
        StringWriter writer = new StringWriter();
        // Unlike the reflective overloads, parse and render errors propagate here instead of being
        // logged.
        engine.evaluate(context, writer, "mystring", json);
        return writer;
    }
}
