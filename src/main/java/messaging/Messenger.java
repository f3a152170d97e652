/*
 * The binary messenger that channels talk through: it sends messages to the Dart side and
 * registers the handlers of incoming ones, optionally on a background task queue.
 */
package messaging;

import common.Component;

import java.nio.ByteBuffer;

public interface Messenger extends events.Messenger {

    Component transform(QueueOptions options);

    void deliver(String channel, ByteBuffer message);

    void deliverWithReply(String channel, ByteBuffer message, Reply reply);

    void enqueue(String channel, MessageHandler handler);

    void fetch(String channel, MessageHandler handler, Component taskQueue);

    @Override
    default void send(String channel, ByteBuffer message) {
        deliver(channel, message);
    }
}
