package app.printing;

import static org.junit.Assert.*;

import f0.*;
import java.util.*;
import k.*;
import kotlin.LazyKt;
import org.junit.Test;
import p.k_2;

public class OperatingModeTest {
    static final Map<?, ?> S = new HashMap<>(), T = new HashMap<>();

    static int mode(boolean custom, Integer h) {
        k0_2 k = new k0_2(LazyKt.lazyOf(S), LazyKt.lazyOf(T), LazyKt.lazyOf(new j2(custom)),
            LazyKt.lazyOf(h == null ? null : new k2_2(h)));
        k_2.Session s = (k_2.Session) new TaskDispatch(k, new k_2(), new c0_2("2"), 1).invoke();
        assertEquals("2", s.cameraId);
        assertFalse(s.highSpeed);
        assertSame(S, s.sessionParameters);
        assertSame(T, s.streamParameters);
        return s.operatingMode;
    }

    @Test
    public void defaultKindGivesOperatingMode() {
        assertEquals(0, mode(false, 5)); // stored mode read only when c() is true
        assertEquals(0, mode(true, null));
        assertEquals(0, mode(true, 0));
        assertEquals(1, mode(true, 1));
        assertEquals(5, mode(true, 5));
    }
}
