/*
 * The handler of one of the engine's channels, chosen by kind, around the KeyStoreHandler (or
 * other object) in target: 7 answers "flutter/platform", 20 "flutter/textinput", 4
 * "flutter/localization", 12 "flutter/processtext" and 9 the accessibility messages. slot is the
 * slot that the channel's own handler or listener is set into (a KeyboardDispatcher, a text input
 * handler, a link back to a KeyStoreHandler); the text input state and a loaded typeface are kept
 * there too.
 */
package channels;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;

import app.keystore.KeyStoreHandler;

import fonts.TypefaceCallback;

import java.util.HashMap;
import java.util.Map;

import messaging.CallHandler;
import messaging.MessageReceiver;
import messaging.ReplyListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EngineChannelHandler implements CallHandler, MessageReceiver, TypefaceCallback {

    public final int kind;

    public final Object target;

    public Object slot;

    public EngineChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMethodCall(KeyStoreHandler call, MethodResult result) {
        String method = (String) call.primary;
        Object arguments = call.secondary;
        try {
            switch (kind) {
                case 7:
                    if (method.equals("SystemChrome.setEnabledSystemUIOverlays")) {
                        result.success(KeyStoreHandler.parseOverlays(null, (JSONArray) arguments).toString());
                        return;
                    }
                    if (method.equals("SystemChrome.setSystemUIOverlayStyle")) {
                        result.success(KeyStoreHandler.parseSystemUiStyle(null, (JSONObject) arguments).toString());
                        return;
                    }
                    break;
                case 20:
                    if (method.equals("TextInput.setEditingState")) {
                        JSONObject state = (JSONObject) arguments;
                        slot = KeyStoreHandler.buildEditingState(state.getString("text"), state.getInt("selectionBase"),
                                state.getInt("selectionExtent"), state.getInt("composingBase"), state.getInt("composingExtent"));
                        result.success(null);
                        return;
                    }
                    if (method.equals("TextInput.clearClient")) {
                        slot = null;
                        result.success(null);
                        return;
                    }
                    break;
                case 4:
                    if (method.equals("Localization.getStringResource")) {
                        Resources resources = Resources.getSystem();
                        int id = resources.getIdentifier(((JSONObject) arguments).getString("key"), "string", "android");
                        result.success(id == 0 ? null : resources.getString(id));
                        return;
                    }
                    break;
                case 12:
                    if (method.equals("ProcessText.queryTextActions")) {
                        result.success(queryTextActions((PackageManager) ((KeyStoreHandler) target).primary));
                        return;
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException | NoSuchFieldException e) {
            result.error("error", e.getMessage(), null);
            return;
        }
        result.notImplemented();
    }

    /** The activities that process plain text, by class name, with their labels. */
    private static Map<String, String> queryTextActions(PackageManager manager) {
        Map<String, String> actions = new HashMap<>();
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
        for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
            actions.put(info.activityInfo.name, String.valueOf(info.loadLabel(manager)));
        }
        return actions;
    }

    /** Kind 9: an accessibility message; an "announce" keeps its text in slot. Each is answered null. */
    @Override
    public void onReceive(Object message, ReplyListener reply) {
        Map<?, ?> event = (Map<?, ?>) message;
        if ("announce".equals(event.get("type"))) {
            slot = ((Map<?, ?>) event.get("data")).get("message");
        }
        reply.onResult(null);
    }

    @Override
    public void onTypefaceLoaded(Typeface typeface) {
        slot = typeface;
    }

    @Override
    public void onTypefaceFailed(int status) {
        slot = status;
    }
}
