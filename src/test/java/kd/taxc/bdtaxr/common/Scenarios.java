/*
 * Loads a scenario file from the test classpath and runs it, returning each step's printed result
 * as fastjson values the tests can walk.
 */
package kd.taxc.bdtaxr.common;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import host.Json;
import host.Run;

/** Runs a scenario from src/test/resources/scenarios through the runner, as the README's start command does. */
public final class Scenarios {
    private Scenarios() {
    }

    public static JSONObject load(String name) {
        try (InputStream in = Scenarios.class.getResourceAsStream("/scenarios/" + name)) {
            // Read as UTF-8 and parsed with OrderedField, so the scenario's keys keep their file
            // order.
            return JSON.parseObject(new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One printed result per step: {"result": ..., "error": ..., "written": [...]}. */
    public static JSONArray run(JSONObject scenario) {
        // The runner's output is made plain, written to JSON text and parsed back, so every step
        // comes out as a JSONObject with typed getters.
        return JSON.parseArray(JSON.toJSONString(Json.plain(Run.run(scenario))));
    }

    public static JSONArray run(String name) {
        return run(load(name));
    }
}
