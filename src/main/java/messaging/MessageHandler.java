/*
 * Handles one incoming binary message and answers it through the reply.
 */
package messaging;

import java.nio.ByteBuffer;

public interface MessageHandler {

    void onMessage(ByteBuffer message, Reply reply);
}
