/*
 * Encodes the envelopes that answer a call or carry an event stream's events and errors.
 */
package events;

import java.nio.ByteBuffer;

public interface Codec {

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);
}
