/*
 * A stand-in for one of the Flutter embedding's platform-view controllers (io.flutter.plugin.platform):
 * it shows no views. It records the calls it gets in calls (name, then arguments), keeps the engine
 * bridge (T, null until attached), the l_2 it is handed (V), its channel handler (d0) and the
 * view factories by type (Q).
 */
package io.flutter.plugin.platform;

import io.flutter.embedding.engine.FlutterJNI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import registry.ViewFactoryRegistry;

public class j_2 {
    public final List<List<Object>> calls = new ArrayList<>();
    public FlutterJNI T;
    public final h_2.Slot V = new h_2.Slot();
    public final h_2.Handler d0 = new h_2.Handler(this, calls);
    public final ViewFactoryRegistry Q = new ViewFactoryRegistry();

    public void t(int viewId) {
        calls.add(Arrays.asList("t", viewId));
    }

    public void x() {
        calls.add(Arrays.asList("x"));
    }
}
