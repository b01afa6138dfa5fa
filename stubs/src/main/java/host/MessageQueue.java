// Stand-in for the host platform: the message queue. Nothing is delivered; each message sent is recorded.
package host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public final class MessageQueue {
    private static final List<Map<String, Object>> SENT = new ArrayList<>();

    private MessageQueue() {
    }

    /** Records a message put on a queue (a JSON text is kept as its parsed value). */
    public static synchronized void send(String queue, Object message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("queue", queue);
        Object body = message;
        if (message instanceof String) {
            try {
                body = JSON.parse((String) message);
            } catch (RuntimeException e) {
                body = message;
            }
        }
        m.put("message", body);
        SENT.add(m);
    }

    /** The messages sent so far, oldest first. */
    public static synchronized List<Map<String, Object>> sent() {
        return new ArrayList<>(SENT);
    }

    public static synchronized void clear() {
        SENT.clear();
    }
}
