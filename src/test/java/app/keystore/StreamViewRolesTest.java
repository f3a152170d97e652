/*
 * Checks two more KeyStoreHandler roles. One is chaining flow stages that map, catch and drop
 * repeats, each run under runBlocking. The other is forwarding platform view calls while refusing
 * to create a view whose type has no registered factory.
 */
package app.keystore;

import static org.junit.Assert.*;

import actions.ErrorAction;
import backend.ValueTransform;
import channelstreams.ChannelStream;
import io.flutter.plugin.platform.j_2;
import io.flutter.plugin.platform.k_2;
import java.util.*;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Test;
import store.StoreStream;
import streams.DistinctStream;

public class StreamViewRolesTest {

    @Test
    public void streamKindsCatchDistinctAndMap() throws Exception {
        List<Object> out = new ArrayList<>();
        FlowCollector<Object> c = (v, k) -> { out.add(v); return Unit.INSTANCE; };
        ValueTransform tenfold = (v, k) -> {
            if ((int) v == 3) throw new IllegalStateException("boom");
            return (int) v * 10;
        };
        // The map stage multiplies by ten and throws on 3. The catching stage therefore emits 10,
        // 20 and then the exception's message in place of the failed value.
        KeyStoreHandler map = new KeyStoreHandler(new StoreStream(FlowKt.flowOf(1, 2, 3)), tenfold, 0, false);
        KeyStoreHandler caught = new KeyStoreHandler(map,
                (ErrorAction) (col, e, k) -> col.emit(e.getMessage(), k), 26, false);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, k) -> caught.runSuspend(c, k));
        assertEquals(Arrays.asList(10, 20, "boom"), out);

        out.clear();
        // Only consecutive repeats are dropped, so 1, 1, 2, 2, 1 becomes 1, 2, 1.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, k) -> new KeyStoreHandler(
                new ChannelStream(FlowKt.produceIn(FlowKt.flowOf(1, 1, 2, 2, 1), s)),
                new DistinctStream(), 27, false).runSuspend(c, k));
        assertEquals(Arrays.asList(1, 2, 1), out);
    }

    @Test
    public void viewCallsForwardAndCreateViewRefusesUnregisteredType() {
        k_2 k = new k_2();
        j_2 j = new j_2();
        KeyStoreHandler h = new KeyStoreHandler(k, j, 21, false);
        h.onPlatformIndex(4);
        assertEquals(Arrays.asList(Arrays.asList("t", 4)), j.calls);
        assertEquals(Arrays.asList(Arrays.asList("onPlatformIndex", 4)), k.calls);
        Exception e = assertThrows(IllegalStateException.class,
                () -> h.createView(new channels.ViewCreationRequest("web")));
        assertTrue(e.getMessage().endsWith("unregistered type: web"));
        // Once a plain Object is registered under web, creation gets past the lookup and fails
        // with ClassCastException instead.
        j.Q.factories.put("web", new Object());
        assertThrows(ClassCastException.class, () -> h.createView(new channels.ViewCreationRequest("web")));
    }
}
