/*
 * Encodes and decodes the values of basic messages; encoded buffers are ready to read.
 */
package messaging;

import java.nio.ByteBuffer;

public interface MessageCoder {

    ByteBuffer encode(Object value);

    Object decode(ByteBuffer message);
}
