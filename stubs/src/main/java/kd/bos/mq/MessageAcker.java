// Stand-in for the host's message acknowledgement handle.
package kd.bos.mq;

public interface MessageAcker {

    void deny(String messageId);
}
