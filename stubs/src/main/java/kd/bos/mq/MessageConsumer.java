// Stand-in for the host's message-queue consumer: the host calls onMessage with a message and an acker.
package kd.bos.mq;

public interface MessageConsumer {

    void onMessage(Object message, String messageId, boolean resend, MessageAcker messageAcker);
}
