// Stand-in for the host platform: gives publishers to a named queue; each message goes to the one message queue
// (HRProducerServiceHelper.published()) as {"queue": name, "message": message}.
package kd.bos.mq;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

public final class MQFactory {
    private static final MQFactory INSTANCE = new MQFactory();

    private MQFactory() {
    }

    public static MQFactory get() {
        return INSTANCE;
    }

    /**
     * The region is ignored in this stub, unlike the platform, which publishes within that region.
     */
    public MessagePublisher createSimplePublisher(String region, String queue) {
        return new MessagePublisher() {
            @Override
            public void publish(Object message) {
                Map<String, Object> action = new HashMap<>();
                action.put("queue", queue);
                action.put("message", message);
                HRProducerServiceHelper.publishAction(action);
            }

            @Override
            public void close() {
            }
        };
    }
}
