/*
 * Publishes a string message to hpfs_chgexternalrecord_queue through a simple publisher created
 * for "hr". A publish failure is logged rather than rethrown, and the publisher is closed
 * afterwards.
 */
package kd.sdk.hr.hspm.common.result;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class PerChgSend {
    private static final Log LOGGER = LogFactory.getLog(PerChgSend.class);

    /**
     * 返回给异动中心的消息的队列
     */
    public static final  String HSPM_CHGEXTERNALRECORD_RESULT_QUEUE = "hspm_chgexternalrecord_result_queue";

    /**
     * 发到异动中心的消息的队列
     */
    private static final String HPFS_CHGEXTERNALRECORD_QUEUE = "hpfs_chgexternalrecord_queue";

    public static void sendMsg(String msg) {
        MessagePublisher pub = MQFactory.get().createSimplePublisher("hr", HPFS_CHGEXTERNALRECORD_QUEUE);
        try {
            pub.publish(msg);
        } catch (Exception e) {
            LOGGER.error("MessagePublisher publish error！", e);
        } finally {
            // The close runs in finally, so the publisher is released even when publish fails.
            pub.close();
        }

    }
}
