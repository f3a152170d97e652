/*
 * The messenger's core: it hands the platform's messages to the engine, keeps the handler
 * registered for each channel, runs the engine's incoming messages through them and routes the
 * answers back.
 */
package engine;

import android.util.Log;

import common.Component;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import messaging.MessageHandler;
import messaging.QueueOptions;
import messaging.Reply;

/**
 * Sits between the engine's native messaging and the channel handlers. It is registered as the
 * engine's message handler when constructed, and it keeps per-channel state under its own lock.
 */
public final class Dispatcher implements FlutterJNI.PlatformMessageHandler {

    public final FlutterJNI jni;

    private final Map<String, MessageHandler> handlers = new HashMap<>();

    private final Map<String, Component> queues = new HashMap<>();

    /**
     * Holds the replies for messages sent to the engine, keyed by the id sent with each message;
     * ids start at 1, so 0 goes out when no reply is wanted.
     */
    private final Map<Integer, Reply> pendingReplies = new HashMap<>();

    private final ExecutorService background = Executors.newSingleThreadExecutor();

    private int nextReplyId = 1;

    public Dispatcher(FlutterJNI jni) {
        this.jni = jni;
        // After this call, the engine's messages arrive at handleMessageFromDart and its answers
        // arrive at handlePlatformMessageResponse.
        jni.setPlatformMessageHandler(this);
    }

    /** A token for a background task queue; handlers registered with it run off the caller's thread. */
    public Component transform(QueueOptions options) {
        // The options are ignored. fetch only checks that a token is non-null, so any token moves
        // deliveries onto the single background thread.
        return new Component(0);
    }

    public void deliverWithReply(String channel, ByteBuffer message, Reply reply) {
        int replyId = 0;
        if (reply != null) {
            // Taking the id and storing the reply happen under one lock. This keeps them atomic
            // with respect to the remove in handlePlatformMessageResponse.
            synchronized (this) {
                replyId = nextReplyId++;
                pendingReplies.put(replyId, reply);
            }
        }
        jni.dispatchPlatformMessage(channel, message, replyId);
    }

    public synchronized void fetch(String channel, MessageHandler handler, Component taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
            queues.remove(channel);
            return;
        }
        handlers.put(channel, handler);
        if (taskQueue != null) {
            queues.put(channel, taskQueue);
        }
    }

    @Override
    public void handleMessageFromDart(String channel, ByteBuffer message, int replyId) {
        MessageHandler handler;
        Component queue;
        // Only the lookup holds the lock; the handler runs outside it, so other threads can
        // register channels meanwhile.
        synchronized (this) {
            handler = handlers.get(channel);
            queue = queues.get(channel);
        }
        // With no handler, the engine's reply for replyId is still settled, with null.
        if (handler == null) {
            jni.invokePlatformMessageResponseCallback(replyId, null);
            return;
        }
        Runnable delivery = () -> {
            try {
                handler.onMessage(message, reply -> jni.invokePlatformMessageResponseCallback(replyId, reply));
            } catch (RuntimeException e) {
                Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
                jni.invokePlatformMessageResponseCallback(replyId, null);
            }
        };
        // The executor has one thread, so queued messages run one at a time in arrival order.
        if (queue != null) {
            background.execute(delivery);
        } else {
            delivery.run();
        }
    }

    @Override
    public void handlePlatformMessageResponse(int replyId, ByteBuffer reply) {
        Reply pending;
        synchronized (this) {
            pending = pendingReplies.remove(replyId);
        }
        // An unknown id, or one already answered, is ignored.
        if (pending != null) {
            pending.reply(reply);
        }
    }
}
