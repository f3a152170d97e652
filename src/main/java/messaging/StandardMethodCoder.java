/*
 * The binary standard format for calls, envelopes and messages: a type byte, then the value in
 * little-endian order (doubles aligned to 8 bytes), with sizes in 1, 3 or 5 bytes. It carries
 * null, booleans, ints, longs, doubles, strings, byte arrays, lists and maps.
 */
package messaging;

import app.keystore.KeyStoreHandler;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts values to and from a tagged binary form, both as single messages and as method calls
 * and reply envelopes. Every encoder appends to a ByteArrayOutputStream through write and ends
 * with wrap. Every decoder switches the buffer to little-endian and walks it with read, rejecting
 * bytes left over. Envelopes open with a flag: 0 for success with one value, 1 for an error with
 * code, message, details and an optional fourth value. Double padding is counted from the start of
 * the message, so a decoder's buffer must begin with the first byte written.
 */
public final class StandardMethodCoder implements MethodCoder, MessageCoder {

    /**
     * The coder keeps no state, so this single instance can serve every caller.
     */
    public static final StandardMethodCoder INSTANCE = new StandardMethodCoder();

    @Override
    public ByteBuffer encode(Object value) {
        // A null value gives a null buffer, not the one-byte null tag; decode turns a null buffer
        // back into null.
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, value);
        return wrap(out);
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // This changes the caller's buffer, because multi-byte fields are written low byte first;
        // reading starts at the current position.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = read(message);
        // One whole value must fill the buffer; a leftover byte means the data was not a single
        // encoded value.
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    @Override
    public ByteBuffer encodeCall(KeyStoreHandler call) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // decodeCall accepts this pair only when the first value is a String and nothing follows
        // it.
        write(out, call.primary);
        write(out, call.secondary);
        return wrap(out);
    }

    @Override
    public KeyStoreHandler decodeCall(ByteBuffer message) {
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = read(message);
        Object arguments = read(message);
        if (method instanceof String && !message.hasRemaining()) {
            return new KeyStoreHandler(method, arguments, 1, false);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Flag byte 0 marks a success envelope that holds one value.
        out.write(0);
        write(out, result);
        return wrap(out);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        write(out, code);
        write(out, message);
        write(out, details);
        return wrap(out);
    }

    @Override
    public ByteBuffer encodeError(String message, String stackTrace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Four values follow the flag: the fixed code "error", the message, null details and the
        // stack trace, which decodeEnvelope treats as optional.
        out.write(1);
        write(out, "error");
        write(out, message);
        write(out, null);
        write(out, stackTrace);
        return wrap(out);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        // An empty envelope fails here with the buffer's underflow exception, before the flag is
        // checked.
        byte flag = envelope.get();
        if (flag == 0) {
            Object result = read(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = read(envelope);
            Object message = read(envelope);
            // The details are read and dropped; when bytes remain, a fourth value such as
            // encodeError's stack trace is read and dropped as well.
            read(envelope);
            if (envelope.hasRemaining()) {
                read(envelope);
            }
            if (code instanceof String && !envelope.hasRemaining()) {
                // A well-formed error is reported by throwing; code "error" and message "boom"
                // give "error: boom".
                throw new IllegalStateException(code + ": " + message);
            }
        }
        // Reached for an unknown flag, trailing bytes, or an error code that is not a String.
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private static ByteBuffer wrap(ByteArrayOutputStream out) {
        return ByteBuffer.wrap(out.toByteArray());
    }

    private static void write(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            writeLong(out, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            out.write(4);
            writeLong(out, (Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            out.write(6);
            // Zero padding makes the 8 value bytes start at a multiple of 8; a double at offset 0
            // takes the tag, 7 pad bytes and 8 value bytes, 16 in all.
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String) {
            out.write(7);
            writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(8);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof List) {
            out.write(12);
            writeSize(out, ((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.write(13);
            writeSize(out, ((Map<?, ?>) value).size());
            // Entries are written in the map's iteration order, but decoding builds a HashMap, so
            // that order is lost.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static void writeLong(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Bytes go out lowest first, and write(int) keeps only the low 8 bits of each shifted
            // value.
            out.write((int) (value >>> (8 * i)));
        }
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        // Sizes 0 to 253 take one byte, 254 announces a 2-byte size and 255 a 4-byte one; 300 =
        // 0x012C becomes 254, 0x2C, 0x01.
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            writeLong(out, size, 2);
        } else {
            out.write(255);
            writeLong(out, size, 4);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static int readSize(ByteBuffer buffer) {
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        }
        // getChar reads the 2-byte size unsigned, so values up to 65535 come back intact.
        return value == 254 ? buffer.getChar() : buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    private static Object read(ByteBuffer buffer) {
        // An exhausted buffer means a value was expected but the data ended.
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        byte type = buffer.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                while (buffer.position() % 8 != 0) {
                    buffer.get();
                }
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates the arguments left to right, so each key is read before its
                    // value; a repeated key keeps the last value.
                    map.put(read(buffer), read(buffer));
                }
                return map;
            }
            default:
                // Tags the writer never produces, such as 5 or 9 to 11, end here.
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
