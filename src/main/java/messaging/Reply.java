/*
 * Receives the binary answer to a message; null means no answer.
 */
package messaging;

import java.nio.ByteBuffer;

public interface Reply {

    void reply(ByteBuffer reply);
}
