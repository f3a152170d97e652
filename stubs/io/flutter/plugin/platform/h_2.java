/*
 * A stand-in for the Flutter embedding's platform-view delegate interface (io.flutter.plugin.platform):
 * the calls a delegate passes on to the platform-view controllers (j_2, k_2). Slot and Handler are
 * the parts of those controller stand-ins that callers reach into.
 */
package io.flutter.plugin.platform;

import app.keystore.ResizeCallback;
import channels.ViewCreationRequest;
import channels.ViewResizeRequest;
import channels.ViewTouch;
import io.flutter.view.l_2;
import java.util.Arrays;
import java.util.List;

public interface h_2 {

    void b(l_2 bridge);

    boolean l(int viewId);

    void t(int viewId);

    void x();

    /** Where a controller keeps the l_2 it is handed. */
    final class Slot {
        public l_2 a;
    }

    /**
     * A controller's platform-views channel handler. primary is its controller; it shows no views,
     * it records each call it gets (name, then arguments) in the controller's list.
     */
    final class Handler {
        public final Object primary;
        private final List<List<Object>> calls;

        Handler(Object primary, List<List<Object>> calls) {
            this.primary = primary;
            this.calls = calls;
        }

        public void onPlatformIndex(int viewId) {
            calls.add(Arrays.asList("onPlatformIndex", viewId));
        }

        public void onViewRequest(ViewCreationRequest request) {
            calls.add(Arrays.asList("onViewRequest", request));
        }

        public void onResize(ViewResizeRequest request, ResizeCallback callback) {
            calls.add(Arrays.asList("onResize", request, callback));
        }

        public void onScale(int viewId, double x, double y) {
            calls.add(Arrays.asList("onScale", viewId, x, y));
        }

        public void onIntPair(int viewId, int value) {
            calls.add(Arrays.asList("onIntPair", viewId, value));
        }

        public long onChannelEvent(ViewCreationRequest request) {
            calls.add(Arrays.asList("onChannelEvent", request));
            return 0L;
        }

        public void onChannelUpdate(ViewTouch touch) {
            calls.add(Arrays.asList("onChannelUpdate", touch));
        }

        public void onPlatformViewId(int viewId) {
            calls.add(Arrays.asList("onPlatformViewId", viewId));
        }
    }
}
