// Stand-in for the host platform: the message publisher; each published action is appended to a queue that can be read.
package kd.hr.hbp.business.servicehelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HRProducerServiceHelper {
    private static final List<Map<String, Object>> QUEUE = new CopyOnWriteArrayList<>();

    public static void publishAction(Map<String, Object> message) {
        QUEUE.add(message);
    }

    /** The messages published so far, oldest first. */
    public static List<Map<String, Object>> published() {
        return QUEUE;
    }

    public static void clear() {
        QUEUE.clear();
    }
}
