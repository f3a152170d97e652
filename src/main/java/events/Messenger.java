/*
 * Sends a binary message on a named channel without waiting for an answer.
 */
package events;

import java.nio.ByteBuffer;

public interface Messenger {

    void send(String channel, ByteBuffer message);
}
