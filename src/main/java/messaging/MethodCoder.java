/*
 * Encodes and decodes method calls and their result envelopes. A call is a kind-1 KeyStoreHandler
 * whose primary is the method name and whose secondary holds the arguments.
 */
package messaging;

import app.keystore.KeyStoreHandler;

import java.nio.ByteBuffer;

public interface MethodCoder extends events.Codec {

    ByteBuffer encodeCall(KeyStoreHandler call);

    KeyStoreHandler decodeCall(ByteBuffer message);

    ByteBuffer encodeSuccess(Object result);

    /**
     * An "error" envelope with the message as text and the stack trace as details.
     */
    ByteBuffer encodeError(String message, String stackTrace);

    /**
     * Gives the result of a success envelope; an error envelope throws IllegalStateException
     * with "code: message".
     */
    Object decodeEnvelope(ByteBuffer envelope);
}
