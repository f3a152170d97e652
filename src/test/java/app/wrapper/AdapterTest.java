/*
 * Tests the roles Adapter plays, each picked by its constructor arguments. They cover passing
 * profile install results to a receiver and the log, pruning stored events and scheduling uploads,
 * and releasing a latch. They also cover shutting a camera provider down from a worker thread,
 * routing messenger calls through the engine dispatcher, decoding bitmaps, reading image planes,
 * comparing resolution info by value, and handling session entries and state. Each test checks
 * only effects on the objects it passes in.
 */
package app.wrapper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.graphics.*;
import android.media.Image;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import androidx.profileinstaller.ProfileInstallReceiver;
import atomic.AtomicRef;
import capture.*;
import concurrent.ListenableResult;
import engine.Dispatcher;
import io.flutter.embedding.engine.FlutterJNI;
import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;
import messaging.QueueOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import pipeline.*;
import provider.CameraProvider;
import providers.Provider;
import session.*;
import storage.EventStore;
import transport.TransportContext;
import upload.UploadTask;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    @Test
    public void profileResultCodesReachReceiverAndLog() {
        ProfileInstallReceiver r = new ProfileInstallReceiver();
        // The receiver needs a pending result before its result code can be set.
        r.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 2, true, false, null, 0, 0));
        Adapter a = new Adapter(0, r);
        IOException e = new IOException();
        // Code 7, with its exception, is logged as an error carrying that throwable. Code 2 and
        // logCompressed each log at debug level.
        a.onResult(7, e);
        assertEquals(7, r.getResultCode());
        a.onResult(2, null);
        assertEquals(2, r.getResultCode());
        a.logCompressed();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(asList(Log.ERROR, Log.DEBUG, Log.DEBUG), asList(logs.get(0).type, logs.get(1).type, logs.get(2).type));
        assertEquals(asList("RESULT_IO_EXCEPTION", "RESULT_ALREADY_INSTALLED", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"),
            asList(logs.get(0).msg, logs.get(1).msg, logs.get(2).msg));
        assertSame(e, logs.get(0).throwable);
    }

    @Test
    public void cleanupDropsOldEventsAndSchedulesEachContextOnce() {
        Adapter schema = new Adapter(14, (Provider) RuntimeEnvironment::getApplication);
        EventStore store = (EventStore) new Adapter(15, schema).get();
        // The rows refer to contexts 1 and 2. The single row with 0 instead of the current time is
        // the only one cleanup is expected to drop, so it returns 1.
        store.getDatabase().execSQL("INSERT INTO transport_contexts VALUES (1,'a',0,NULL),(2,'b',1,'x'),(3,'c',0,NULL)");
        long now = System.currentTimeMillis();
        store.getDatabase().execSQL("INSERT INTO events VALUES (1,0),(1,?),(1,?),(2,?)", new Object[] {now, now, now});
        assertEquals(1, new Adapter(10, store).cleanup());
        List<TransportContext> got = new ArrayList<>();
        // The scheduler is expected to get each context that has events exactly once, with 1 and
        // false. Context c has no events and is not scheduled, and this cleanup returns null.
        assertNull(new Adapter(11, new UploadTask(store, (c, n, f) -> {
            assertEquals(1, n);
            assertFalse(f);
            got.add(c);
        })).cleanup());
        assertEquals(2, got.size());
        assertEquals(new HashSet<>(asList(new TransportContext("a", 0, null), new TransportContext("b", 1, "x"))), new HashSet<>(got));
    }

    @Test
    public void latchReleasedBySignalFailureOrAcceptFreesWaiter() throws Exception {
        ExecutorService ex = Executors.newCachedThreadPool();
        for (int i = 0; i < 3; i++) {
            Adapter a = new Adapter(18);
            // Each pass uses a new Adapter and a different way to release its latch. await returns
            // true only if the count reached zero within five seconds.
            Future<Boolean> waiter = ex.submit(() -> ((CountDownLatch) a.payload).await(5, TimeUnit.SECONDS));
            if (i == 0) a.signal(); else if (i == 1) a.onFailure(null); else a.accept(null);
            assertTrue(waiter.get());
        }
    }

    @Test
    public void close2FromWorkerThreadShutsDownOnMainThread() throws Exception {
        CameraProvider p = new CameraProvider();
        CameraRuntime rt = new CameraRuntime();
        rt.state = InitState.INITIALIZED;
        rt.worker = new HandlerThread("w");
        rt.worker.start();
        RegistryEntry other = new RegistryEntry("o");
        // The provider's own entry must be removed from the registry, while the other entry stays.
        rt.registry.entries.addAll(asList(new RegistryEntry(p), other));
        p.update(rt, null);
        p.owners.put(1, 1);
        p.cameras.put(1, 1);
        p.initFuture = new ListenableResult();
        Future<?> f = Executors.newSingleThreadExecutor().submit(() -> {
            new Adapter(13, p).close2(null);
            return null;
        });
        while (!f.isDone()) shadowOf(Looper.getMainLooper()).idle();
        f.get();
        assertEquals(InitState.SHUTDOWN, rt.state);
        assertEquals(asList(other), rt.registry.entries);
        assertTrue(p.owners.isEmpty() && p.cameras.isEmpty() && p.initFuture == null && p.runtime == null);
        assertSame(rt.shutdownFuture, p.shutdownFuture);
        assertTrue(p.shutdownFuture.isDone());
        // Shutdown also ends the worker thread. join waits up to five seconds for it.
        rt.worker.join(5000);
        assertFalse(rt.worker.isAlive());
    }

    @Test
    public void messengerCallsReachDispatcherWithTheirBytes() throws Exception {
        FlutterJNI jni = new FlutterJNI();
        List<String> sent = new ArrayList<>();
        // The Dart side records the channel and text of each message and answers every one with
        // ok.
        jni.dartSide = (ch, m) -> {
            sent.add(ch + ":" + UTF_8.decode(m));
            return UTF_8.encode("ok");
        };
        Adapter m = new Adapter(1, new Dispatcher(jni));
        m.deliver("a", UTF_8.encode("hi"));
        CompletableFuture<ByteBuffer> reply = new CompletableFuture<>();
        m.deliverWithReply("b", UTF_8.encode("yo"), reply::complete);
        assertEquals(asList("a:hi", "b:yo"), sent);
        assertEquals("ok", UTF_8.decode(reply.get()).toString());
        // The handlers set with enqueue and fetch echo the message back. A message sent from Dart
        // on c or d therefore gets its own bytes as the reply.
        m.enqueue("c", (msg, r) -> r.reply(msg));
        m.fetch("d", (msg, r) -> r.reply(msg), m.transform(new QueueOptions()));
        for (String ch : asList("c", "d")) {
            CompletableFuture<ByteBuffer> back = new CompletableFuture<>();
            jni.sendFromDart(ch, UTF_8.encode(ch), back::complete);
            assertEquals(ch, UTF_8.decode(back.get(5, TimeUnit.SECONDS)).toString());
        }
    }

    @Test
    public void decodeBitmapAndPlaneAccess() {
        Bitmap src = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(1, 1, Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, out);
        // PNG is lossless, so the decoded bitmap keeps the 3 by 2 size and the red pixel exactly.
        Adapter a = new Adapter(0, null);
        Bitmap b = a.decodeBitmap(ByteBuffer.wrap(out.toByteArray()), null);
        assertEquals(asList(3, 2, Color.RED), asList(b.getWidth(), b.getHeight(), b.getPixel(1, 1)));
        ByteBuffer buf = ByteBuffer.allocate(1);
        Adapter p = new Adapter(0, new Image.Plane() {
            public int getRowStride() { return 8; }
            public int getPixelStride() { return 2; }
            public ByteBuffer getBuffer() { return buf; }
        });
        // The getters return the plane's strides and buffer as given.
        assertEquals(asList(2, 8), asList(p.getPixelStride2(), p.getRowStride2()));
        assertSame(buf, p.buffer2());
    }

    @Test
    public void resolutionInfoComparesByValue() {
        Adapter r = new Adapter(new Size(4, 3), new Rect(0, 0, 4, 3), 90);
        Adapter same = new Adapter(new Size(4, 3), new Rect(0, 0, 4, 3), 90);
        assertTrue(r.equals(r));
        assertEquals(r, same);
        assertEquals(r.hashCode(), same.hashCode());
        assertTrue(new HashSet<>(asList(r)).contains(same));
        // Only the rotation differs here, and that alone makes the two infos unequal.
        assertNotEquals(r, new Adapter(new Size(4, 3), new Rect(0, 0, 4, 3), 0));
        assertTrue(r.toString().contains("rotation=90"));
    }

    @Test
    public void removeEntryKeepsRetainedAndResetStateEndsCreated() {
        SessionHolder h = new SessionHolder();
        Request kept = new Request(true), gone = new Request(false);
        h.items.addAll(asList(kept, gone));
        // Removing the request that is not retained drops it, while removing the retained one
        // leaves it in the list.
        new Adapter(0, h).removeEntry(gone);
        new Adapter(0, h).removeEntry(kept);
        assertEquals(asList(kept), h.items);
        Adapter s = new Adapter(new SessionConfig());
        AtomicRef ref = (AtomicRef) s.payload;
        // From its initial state, reset ends at CREATED. From CREATING it throws
        // NullPointerException, yet the value still ends at CREATED.
        s.resetState();
        assertEquals(State.CREATED, ref.value);
        ref.value = State.CREATING;
        assertThrows(NullPointerException.class, s::resetState);
        assertEquals(State.CREATED, ref.value);
    }
}
