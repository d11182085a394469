// Stand-in for the host platform: publishes messages to one queue of the host.
package kd.bos.mq;

public interface MessagePublisher {
    void publish(Object message);

    void close();
}
