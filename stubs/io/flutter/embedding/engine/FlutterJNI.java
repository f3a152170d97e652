/*
 * Stand-in for the Flutter engine's bridge (the engine is a host and is not rebuilt here). It
 * carries binary messages both ways between the platform's message handler and a Dart side played
 * by whoever sets dartSide: messages the platform sends are answered by dartSide, and
 * sendFromDart delivers a message to the platform and hands its reply to a callback.
 */
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public class FlutterJNI {

    /** The platform side: receives Dart's messages and the answers to its own. */
    public interface PlatformMessageHandler {

        void handleMessageFromDart(String channel, ByteBuffer message, int replyId);

        void handlePlatformMessageResponse(int replyId, ByteBuffer reply);
    }

    /** Answers each message the platform sends; null leaves them unanswered. */
    public BiFunction<String, ByteBuffer, ByteBuffer> dartSide;

    private PlatformMessageHandler platformHandler;

    private final Map<Integer, Consumer<ByteBuffer>> dartReplies = new HashMap<>();

    private int nextReplyId = 1;

    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        this.platformHandler = handler;
    }

    public boolean IsSurfaceControlEnabled() {
        return false;
    }

    public void dispatchPlatformMessage(String channel, ByteBuffer message, int replyId) {
        ByteBuffer answer = dartSide == null ? null : dartSide.apply(channel, message);
        if (replyId != 0) {
            platformHandler.handlePlatformMessageResponse(replyId, answer);
        }
    }

    /** Sends a message from the Dart side; onReply gets the platform's answer when it comes. */
    public synchronized void sendFromDart(String channel, ByteBuffer message, Consumer<ByteBuffer> onReply) {
        int replyId = nextReplyId++;
        dartReplies.put(replyId, onReply);
        platformHandler.handleMessageFromDart(channel, message, replyId);
    }

    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer reply) {
        Consumer<ByteBuffer> onReply;
        synchronized (this) {
            onReply = dartReplies.remove(replyId);
        }
        if (onReply != null) {
            onReply.accept(reply);
        }
    }
}
