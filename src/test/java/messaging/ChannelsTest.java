/*
 * Sends method calls and messages from the Dart side of a FlutterJNI through channel handlers, and
 * decodes the replies with the standard and JSON coders. One test builds its own dispatcher and
 * channels. The others start MainActivity and probe its platform, text input, localization,
 * process text, keyboard, settings and accessibility channels. The call helper turns every reply
 * into one comparable value, so errors and notImplemented can be asserted like results.
 */
package messaging;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import app.keystore.KeyStoreHandler;
import app.wrapper.Adapter;
import channels.CallChannel;
import channels.IconBrightness;
import channels.SentConfiguration;
import com.billingsoftware.mobile.MainActivity;
import engine.Dispatcher;
import io.flutter.embedding.engine.FlutterJNI;
import java.nio.ByteBuffer;
import java.util.*;
import keyboard.KeyboardDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import style.SystemUiStyle;
import support.ObjectTriple;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    static final StandardMethodCoder S = StandardMethodCoder.INSTANCE;
    static final JsonMethodCoder J = JsonMethodCoder.INSTANCE;

    /**
     * Expects the reply callback to fire exactly once inside sendFromDart, so every reply must
     * arrive synchronously. A null buffer is kept as the reply.
     */
    static ByteBuffer send(FlutterJNI j, String ch, ByteBuffer m) {
        List<ByteBuffer> r = new ArrayList<>();
        j.sendFromDart(ch, m, r::add);
        assertEquals(1, r.size());
        return r.get(0);
    }

    /** The decoded reply: the result, "E code: message" for an error, "NI" for notImplemented. */
    static Object call(FlutterJNI j, String ch, MethodCoder c, String method, Object args) {
        ByteBuffer b = send(j, ch, c.encodeCall(new KeyStoreHandler(method, args, 1, false)));
        if (b == null) return "NI";
        try {
            return c.decodeEnvelope(b);
        } catch (IllegalStateException e) {
            // An error envelope makes decodeEnvelope throw IllegalStateException with the code and
            // message, and that text gets the prefix E.
            return "E " + e.getMessage();
        }
    }

    @Test
    public void callsAndMessagesRoundTripThroughBothCoders() {
        // Each coder gets a new FlutterJNI and dispatcher, so the channels c and b set up in one
        // pass don't carry into the next.
        for (MethodCoder c : new MethodCoder[] {S, J}) {
            FlutterJNI j = new FlutterJNI();
            Adapter m = new Adapter(1, new Dispatcher(j));
            new CallChannel(m, "c", c, null).setHandler((k, r) -> {
                switch ((String) k.primary) {
                    case "ok" -> r.success(k.argument("x"));
                    case "bad" -> r.error("E", "no", null);
                    // A handler that throws is answered as an error with code error and the
                    // exception's message, as the boom assertion shows.
                    case "boom" -> throw new IllegalStateException("down");
                    default -> r.notImplemented();
                }
            });
            Map<String, Object> a = Map.of("x", 5);
            assertEquals(5, call(j, "c", c, "ok", a));
            assertEquals("E E: no", call(j, "c", c, "bad", a));
            assertEquals("NI", call(j, "c", c, "other", a));
            assertEquals("E error: down", call(j, "c", c, "boom", a));
            MessageCoder mc = (MessageCoder) c;
            // Channel b answers each message with its text plus an exclamation mark, encoded by
            // the same coder.
            m.fetch("b", new KeyStoreHandler(11, new ObjectTriple(m, "b", mc),
                    (MessageReceiver) (v, r) -> r.onResult(v + "!")), null);
            assertEquals("hi!", mc.decode(send(j, "b", mc.encode("hi"))));
        }
    }

    @Test
    public void engineChannelsAnswerThroughTheBinding() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterJNI j = a.flutterJNI;
        String p = "flutter/platform";
        assertEquals("[TOP_OVERLAYS, BOTTOM_OVERLAYS]", call(j, p, J, "SystemChrome.setEnabledSystemUIOverlays",
                asList("SystemUiOverlay.top", "SystemUiOverlay.bottom")));
        // An unknown overlay name comes back as an error instead of being skipped.
        assertEquals("E error: No such SystemUiOverlay: x",
                call(j, p, J, "SystemChrome.setEnabledSystemUIOverlays", asList("x")));
        assertEquals(new SystemUiStyle(5, IconBrightness.DARK, null, null, null, null, true).toString(),
                call(j, p, J, "SystemChrome.setSystemUIOverlayStyle", Map.of("statusBarColor", 5,
                        "statusBarIconBrightness", "Brightness.dark", "systemNavigationBarContrastEnforced", true)));
        assertEquals("NI", call(j, p, J, "SystemNavigator.pop", null));

        Map<String, Object> st = Map.of("text", "ab", "selectionBase", 1, "selectionExtent", 2,
                "composingBase", -1, "composingExtent", -1);
        // Setting the editing state answers null. The map it was sent equals what
        // buildEditingState gives for text ab, selection 1 to 2 and composing bounds of -1.
        assertNull(call(j, "flutter/textinput", J, "TextInput.setEditingState", st));
        assertEquals(st, KeyStoreHandler.buildEditingState("ab", 1, 2, -1, -1));

        assertEquals("OK", call(j, "flutter/localization", J, "Localization.getStringResource", Map.of("key", "ok")));

        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "p";
        ri.activityInfo.name = "p.Act";
        ri.nonLocalizedLabel = "Act";
        // The package manager lists one activity for ACTION_PROCESS_TEXT on plain text. The query
        // therefore answers with that activity's name mapped to its label.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), ri);
        assertEquals(Map.of("p.Act", "Act"), call(j, "flutter/processtext", S, "ProcessText.queryTextActions", null));
    }

    @Test
    public void keyboardSettingsAndAccessibility() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterJNI j = a.flutterJNI;
        String k = "flutter/keyboard";
        ((KeyboardDispatcher) a.engine.keyboardChannel.slot)
                .handleEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 0, 30));
        // Pressing A with scan code 30 is expected to leave 30 mapped to 29, the value of
        // KEYCODE_A.
        Map<Long, Long> down = Map.of(30L, 29L);
        assertEquals(down, call(j, k, S, "getKeyboardState", null));
        assertEquals("NI", call(j, k, S, "other", null));
        a.engine.keyboardChannel.slot = null; // no dispatcher: the cached state answers any call
        assertEquals(down, call(j, k, S, "other", null));

        Queue<SentConfiguration> q = (Queue<SentConfiguration>) a.engine.settings.first;
        SentConfiguration old = new SentConfiguration(-1);
        q.add(old);
        List<String> seen = new ArrayList<>();
        j.dartSide = (ch, m) -> {
            seen.add(ch + J.decode(m));
            return null;
        };
        // Sending 1.5 puts its JSON on flutter/settings, keeps the earlier queued configuration
        // and logs once. With the queue cleared, sending an empty map adds nothing to the queue or
        // the log.
        a.engine.sendSettings(Map.of("textScaleFactor", 1.5));
        assertEquals(List.of("flutter/settings{\"textScaleFactor\":1.5}"), seen);
        assertEquals(List.of(old), new ArrayList<>(q));
        assertEquals(1, ShadowLog.getLogsForTag("SettingsChannel").size());
        q.clear();
        a.engine.sendSettings(Map.of());
        assertTrue(q.isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("SettingsChannel").size());

        String ac = "flutter/accessibility";
        // An announce message puts its text in the accessibility slot and gets a null reply. A
        // bare string also gets a null reply, but logs once under the channel's tag.
        assertNull(send(j, ac, S.encode(Map.of("type", "announce", "data", Map.of("message", "hey")))));
        assertEquals("hey", a.engine.accessibility.slot);
        assertNull(send(j, ac, S.encode("x")));
        assertEquals(1, ShadowLog.getLogsForTag("BasicMessageChannel#" + ac).size());
    }
}
