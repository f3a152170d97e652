/*
 * Calls, envelopes and messages as UTF-8 JSON: a call is {"method": name, "args": value}, a
 * success envelope is [result] and an error envelope is [code, message, details] with the stack
 * trace as a fourth element when there is one.
 */
package messaging;

import app.keystore.KeyStoreHandler;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonMethodCoder implements MethodCoder, MessageCoder {

    public static final JsonMethodCoder INSTANCE = new JsonMethodCoder();

    @Override
    public ByteBuffer encode(Object value) {
        // A null value gives a null buffer rather than the text null; decode maps a null buffer
        // back to null.
        if (value == null) {
            return null;
        }
        // A one-element array lets org.json write any value, strings and numbers included.
        String array = new JSONArray().put(JSONObject.wrap(value)).toString();
        // Stripping the array's brackets leaves the bare value: 5 gives [5] and then 5, and "hi"
        // gives ["hi"] and then "hi" with its quotes.
        return ByteBuffer.wrap(array.substring(1, array.length() - 1).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Reads all remaining bytes, which moves the buffer's position to its limit.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            Object value = new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
            // The JSON literal null becomes a Java null.
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeCall(KeyStoreHandler call) {
        try {
            // Wrapping the arguments turns maps and lists into JSON objects and arrays.
            return encode(new JSONObject().put("method", call.primary).put("args", JSONObject.wrap(call.secondary)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public KeyStoreHandler decodeCall(ByteBuffer message) {
        Object json = decode(message);
        if (json instanceof JSONObject) {
            Object method = ((JSONObject) json).opt("method");
            Object arguments = ((JSONObject) json).opt("args");
            if (method instanceof String) {
                // A missing "args" comes back null from opt, and an explicit JSON null is mapped
                // to null too.
                return new KeyStoreHandler(method, arguments == JSONObject.NULL ? null : arguments, 1, false);
            }
        }
        // Reached for anything but an object whose "method" is a string, including null input.
        throw new IllegalArgumentException("Invalid method call: " + json);
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        // The envelope array is itself wrapped and stripped, so a result of 5 becomes [[5]] and
        // then [5].
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encode(new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)));
    }

    @Override
    public ByteBuffer encodeError(String message, String stackTrace) {
        // Four elements: the code "error", the message, null details and the stack trace.
        return encode(new JSONArray().put("error").put(JSONObject.wrap(message)).put(JSONObject.NULL).put(JSONObject.wrap(stackTrace)));
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        Object json = decode(envelope);
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            // One element is a success envelope; its value is the result.
            if (array.length() == 1) {
                Object result = array.opt(0);
                return result == JSONObject.NULL ? null : result;
            }
            if ((array.length() == 3 || array.length() == 4) && array.opt(0) instanceof String) {
                // A three- or four-element array with a string code is an error envelope:
                // ["error","boom",null,"trace"] throws "error: boom".
                throw new IllegalStateException(array.opt(0) + ": " + array.opt(1));
            }
        }
        throw new IllegalArgumentException("Invalid envelope: " + json);
    }
}
