/*
 * Builds a camera session through TaskDispatch and checks which operating mode it gets, given
 * whether custom modes are supported and which mode is stored.
 */
package app.printing;

import static org.junit.Assert.*;

import camera.*;
import java.util.*;
import kotlin.LazyKt;
import org.junit.Test;

public class OperatingModeTest {
    static final Map<?, ?> S = new HashMap<>(), T = new HashMap<>();

    /**
     * A null h leaves no stored mode. The id and both parameter maps are checked to pass through
     * unchanged.
     */
    static int mode(boolean custom, Integer h) {
        SessionState k = new SessionState(LazyKt.lazyOf(S), LazyKt.lazyOf(T), LazyKt.lazyOf(new CameraSupport(custom)),
            LazyKt.lazyOf(h == null ? null : new OperatingMode(h)));
        SessionFactory.Session s = (SessionFactory.Session) new TaskDispatch(k, new SessionFactory(), new CameraConfig("2"), 1).invoke();
        assertEquals("2", s.cameraId);
        assertFalse(s.highSpeed);
        assertSame(S, s.sessionParameters);
        assertSame(T, s.streamParameters);
        return s.operatingMode;
    }

    @Test
    public void defaultKindGivesOperatingMode() {
        assertEquals(0, mode(false, 5)); // stored mode read only when custom modes are supported
        // Without a stored mode, the result is 0.
        assertEquals(0, mode(true, null));
        assertEquals(0, mode(true, 0));
        assertEquals(1, mode(true, 1));
        assertEquals(5, mode(true, 5));
    }
}
