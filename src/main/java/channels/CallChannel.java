/*
 * A named method channel on a messenger, with the coder for its calls and an optional task queue.
 */
package channels;

import app.keystore.KeyStoreHandler;

import common.Component;

import messaging.CallHandler;
import messaging.MethodCoder;
import messaging.Messenger;

public final class CallChannel {

    public final Messenger messenger;

    public final String name;

    public final MethodCoder codec;

    public final Component taskQueue;

    public CallChannel(Messenger messenger, String name, MethodCoder codec, Component taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    /**
     * Registers the handler for this channel's calls; null removes it.
     */
    public void setHandler(CallHandler handler) {
        messenger.fetch(name, handler == null ? null : new KeyStoreHandler(3, this, handler), taskQueue);
    }
}
