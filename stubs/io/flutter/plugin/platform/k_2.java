/*
 * A stand-in for the other Flutter embedding platform-view controller (io.flutter.plugin.platform):
 * it shows and holds no views. It records the calls it gets in calls (name, then arguments), keeps
 * its channel handler (k0), the l_2 it is handed (X) and the flag its handler sets (g0).
 */
package io.flutter.plugin.platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class k_2 {
    public final List<List<Object>> calls = new ArrayList<>();
    public final h_2.Handler k0 = new h_2.Handler(this, calls);
    public final h_2.Slot X = new h_2.Slot();
    public boolean g0;

    /** Whether this controller holds the view: never, since it holds none. */
    public boolean l(int viewId) {
        calls.add(Arrays.asList("l", viewId));
        return false;
    }

    public void t(int viewId) {
        calls.add(Arrays.asList("t", viewId));
    }

    public void x() {
        calls.add(Arrays.asList("x"));
    }
}
