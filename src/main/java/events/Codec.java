/*
 * Encodes the error envelope that answers a call or ends an event stream.
 */
package events;

import java.nio.ByteBuffer;

public interface Codec {

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);
}
