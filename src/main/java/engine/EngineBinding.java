/*
 * The engine's side of the app: the messenger on the engine bridge and the engine's own channels
 * with their handlers (platform, text input, localization, process text, keyboard, accessibility)
 * and the settings messages that wait in a queue for the engine's acknowledgement.
 */
package engine;

import android.content.Context;


import app.keystore.KeyStoreHandler;
import app.wrapper.Adapter;

import channels.CallChannel;
import channels.EngineChannelHandler;
import channels.SentConfiguration;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import keyboard.KeyboardDispatcher;

import messaging.JsonMethodCoder;
import messaging.StandardMethodCoder;

import responders.KeyHandler;
import responders.KeyStateHandler;

import support.ObjectTriple;

public final class EngineBinding {

    public final Adapter messenger;

    /** Its R is the keyboard's dispatcher, which getKeyboardState reads. */
    public final EngineChannelHandler keyboardChannel = new EngineChannelHandler(0, null);

    /** Receives the accessibility channel's messages. */
    public final EngineChannelHandler accessibility = new EngineChannelHandler(9, null);

    /** The settings channel: the queue of unacknowledged configurations, its name and coder. */
    public final ObjectTriple settings =
            new ObjectTriple(new ConcurrentLinkedQueue<SentConfiguration>(), "flutter/settings", JsonMethodCoder.INSTANCE);

    private int generation;

    public EngineBinding(Context context, FlutterJNI jni) {
        messenger = new Adapter(1, new Dispatcher(jni));
        new KeyStoreHandler(messenger, 4);
        new KeyStoreHandler(messenger, 7);
        new KeyStoreHandler(messenger, 3);
        new KeyStoreHandler(messenger, context.getPackageManager());
        keyboardChannel.slot = new KeyboardDispatcher(new KeyHandler[] {new KeyStateHandler()});
        new CallChannel(messenger, "flutter/keyboard", StandardMethodCoder.INSTANCE, null)
                .setHandler(new KeyStoreHandler(keyboardChannel));
        messenger.fetch("flutter/accessibility", new KeyStoreHandler(11,
                new ObjectTriple(messenger, "flutter/accessibility", StandardMethodCoder.INSTANCE), accessibility), null);
    }

    /** Sends the settings; the engine's answer removes them from the queue. */
    public void sendSettings(Map<String, Object> values) {
        SentConfiguration sent = new SentConfiguration(generation++);
        ((ConcurrentLinkedQueue<SentConfiguration>) settings.first).add(sent);
        messenger.deliverWithReply((String) settings.second, JsonMethodCoder.INSTANCE.encode(values),
                reply -> new KeyStoreHandler(6, settings, sent).onResult(JsonMethodCoder.INSTANCE.decode(reply)));
    }
}
