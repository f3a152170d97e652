/*
 * Tests ScannerTaskRunnable, which is built from an integer id and two arguments and, when run,
 * does the work that the id selects on those arguments. Every case runs the task synchronously
 * through run(), so its effects can be asserted right after the call. Results and errors are
 * gathered in order in log through the Result that res() makes, and channel messages are decoded
 * with dec, so most checks compare one list. Robolectric supplies the Android classes such as
 * Looper, WebView and Surface.
 */
package scanner.tasks;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.*;
import android.util.Size;
import android.view.Surface;
import android.webkit.WebView;
import bridge.EventRelay;
import camera.*;
import channel.Result;
import com.billingsoftware.mobile.MainActivity;
import dual.*;
import events.StreamSink;
import executors.SerialExecutor;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import jobs.*;
import livedata.*;
import messaging.StandardMethodCoder;
import model.CameraStartInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import preview.*;
import provider.CameraProvider;
import provider.ShutdownTask;
import scanner.*;
import support.ObjectTriple;
import surfaces.*;
import threading.FlaggingExecutor;

@RunWith(RobolectricTestRunner.class)
public class ScannerTaskRunnableTest {
    static final StandardMethodCoder C = StandardMethodCoder.INSTANCE;
    final List<Object> log = new ArrayList<>();

    /**
     * Runs on the calling thread, so any exception the task throws reaches the test, which the
     * assertThrows cases rely on.
     */
    static void run(int id, Object t, Object a) {
        new ScannerTaskRunnable(id, t, a).run();
    }

    /**
     * Logs success values unchanged and errors as "code message", dropping the details object.
     */
    Result res() {
        return new Result(0, null, null) {
            public void success(Object v) { log.add(v); }
            public void error(String c, String m, Object d) { log.add(c + " " + m); }
        };
    }

    /**
     * Gives the decoded success value; for an error envelope the test expects the exception
     * message instead, such as "MOBILE_SCANNER_BARCODE_ERROR: bad".
     */
    static Object dec(ByteBuffer b) {
        try { return C.decodeEnvelope(b); } catch (IllegalStateException e) { return e.getMessage(); }
    }

    @Test
    public void barcodeEventsReachSinkAndPendingResultOnce() {
        AtomicReference<Object> cur = new AtomicReference<>();
        // The sink sends only while cur holds it; its messenger logs the channel name followed by
        // the decoded payload.
        StreamSink sink = new StreamSink(new ObjectTriple(null, cur,
            new ObjectTriple((events.Messenger) (c, b) -> log.add(c + dec(b)), "ev", C)));
        cur.set(sink);
        EventRelay relay = new EventRelay();
        HashMap<String, Object> ev = new HashMap<>(Map.of("name", "barcode"));
        run(14, relay, ev); // no sink: dropped
        relay.sink = sink;
        run(14, relay, ev);
        run(15, relay, "bad");
        // With cur cleared the sink is no longer current, so the event and the error below add
        // nothing to log.
        cur.set(null);
        run(14, relay, ev);
        run(15, relay, "late");
        assertEquals(asList("ev" + ev, "evMOBILE_SCANNER_BARCODE_ERROR: bad"), log);
        log.clear();
        BarcodeHandler h = new BarcodeHandler();
        h.pendingResult = res();
        // The first delivery uses up pendingResult, so the "y" list is not logged; the same holds
        // for "f" after a fresh result is set.
        run(17, h, asList("x"));
        run(17, h, asList("y"));
        h.pendingResult = res();
        run(18, h, "e");
        run(18, h, "f");
        // The success value is the event map with the delivered list added under "data".
        assertEquals(asList(Map.of("name", "barcode", "data", asList("x")), "MOBILE_SCANNER_BARCODE_ERROR e"), log);
    }

    @Test
    public void startInfoMapAndStartErrorCodes() {
        CameraStartInfo i = new CameraStartInfo();
        i.textureId = 3;
        i.width = 1920;
        i.height = 1080;
        i.cameraDirection = 1;
        run(19, res(), i);
        Map<?, ?> m = (Map<?, ?>) log.remove(0);
        // The map's keys must come in this exact order, not just as a set.
        assertEquals(asList("textureId", "size", "naturalDeviceOrientation", "handlesCropAndRotation",
            "sensorOrientation", "currentTorchState", "numberOfCameras", "cameraDirection"), new ArrayList<>(m.keySet()));
        // Width and height are expected as doubles, textureId as a long and cameraDirection as an
        // int.
        assertEquals(Map.of("width", 1920.0, "height", 1080.0), m.get("size"));
        assertEquals(asList(3L, 1), asList(m.get("textureId"), m.get("cameraDirection")));
        // A null exception is expected to map to the generic error code.
        for (Exception e : asList(new AlreadyStartedException(), new CameraOpenException(), new NoCameraException(), null)) {
            run(20, e, res());
        }
        assertEquals(asList("ALREADY_STARTED", "CAMERA", "NO_CAMERA", "GENERIC"),
            log.stream().map(s -> s.toString().replaceAll("MOBILE_SCANNER_(.*)_ERROR .*", "$1")).toList());
    }

    @Test
    public void latchedRunCountsDownEvenWhenTaskThrows() {
        // A count of two lets the test see one count-down per run.
        CountDownLatch l = new CountDownLatch(2);
        CameraProvider p = new CameraProvider();
        p.owners.put(1, 2);
        run(7, new ShutdownTask(19, p), l);
        assertTrue(p.owners.isEmpty());
        assertEquals(1, l.getCount());
        // The null provider makes the task throw, yet the latch still drops from 1 to 0.
        assertThrows(NullPointerException.class, () -> run(7, new ShutdownTask(19, null), l));
        assertEquals(0, l.getCount());
    }

    @Test
    public void webViewDestroyClearsActivityFieldOnlyForSameView() {
        MainActivity a = new MainActivity();
        WebView w = new WebView(RuntimeEnvironment.getApplication()), o = new WebView(RuntimeEnvironment.getApplication());
        a.webView = w;
        // Destroying a view other than the activity's one must leave the activity's field
        // untouched.
        run(13, o, a);
        assertSame(w, a.webView);
        assertTrue(shadowOf(o).wasDestroyCalled());
        run(13, w, a);
        assertNull(a.webView);
        assertTrue(shadowOf(w).wasDestroyCalled());
    }

    @Test
    public void cameraRegistryObserversReleaseAndTermination() {
        RegistryOwner o = new RegistryOwner();
        CameraKey one = new CameraKey("1");
        for (CameraKey k : asList(new CameraKey("0"), new CameraKey("0"), one)) o.registry.entries.put(k, k);
        // Id 1 removes every entry whose key is in the set; a fresh CameraKey("0") must match by
        // value, leaving only "1".
        run(1, o, Set.of(new CameraKey("0")));
        assertEquals(Set.of(one), o.registry.entries.keySet());

        CameraHandle h = new CameraHandle(), h2 = new CameraHandle();
        LiveData d = h.getDetails().getStateData();
        StateObserver s = v -> {}, s2 = v -> {};
        run(3, h.getDetails(), s);
        // Adding the same observer twice is ignored, so the list ends with two observers.
        run(3, h.getDetails(), s);
        run(3, h.getDetails(), s2);
        ObserverWrapper w = (ObserverWrapper) d.observers.start.value;
        assertTrue(w.active);
        assertEquals(2, d.observers.size);
        assertSame(s2, d.observers.end.key);
        // Id 2 removes s and deactivates its wrapper, after which s2 is first in the list.
        run(2, h, s);
        assertFalse(w.active);
        assertSame(s2, d.observers.start.key);
        // Putting a lifecycle-bound wrapper under s makes a later plain add of s a conflict that
        // is expected to throw.
        d.observers.start = d.observers.end = new structures.MapEntry(s, new LifecycleBoundObserver(d, s));
        assertThrows(IllegalArgumentException.class, () -> run(3, h.getDetails(), s));

        ReleaseTracker t = new ReleaseTracker();
        futures.CompleterFuture f = new futures.CompleterFuture();
        t.releaseFuture = f;
        t.completer = f.settable;
        t.releasing.addAll(asList(h, h2));
        // The future completes only once every handle in releasing has been released, after which
        // both fields are cleared.
        run(4, t, h);
        assertFalse(f.isDone());
        run(4, t, h2);
        assertTrue(f.isDone());
        assertNull(t.completer);
        assertNull(t.releaseFuture);

        int used = TrackedSurface.USED_COUNT.get();
        // A normally completed future lowers USED_COUNT by exactly one; a failed one is expected
        // to throw instead.
        run(5, new TrackedSurface(CompletableFuture.completedFuture(null)), "st");
        assertEquals(used - 1, TrackedSurface.USED_COUNT.get());
        assertThrows(IllegalArgumentException.class,
            () -> run(5, new TrackedSurface(CompletableFuture.failedFuture(new Exception())), "st"));
    }

    @Test
    public void workerPoolJobRunnerAndFlaggingExecutor() {
        WorkerPool p = new WorkerPool(Runnable::run);
        Worker w = new Worker(() -> log.add("changed"));
        p.idle.add(w);
        Job j = new Job();
        WorkItem i1 = new WorkItem(() -> {}, new JobRef(j), "k"), i2 = new WorkItem(() -> {}, null, "k");
        p.queue.addAll(asList(i1, i2));
        p.schedule(w); // i1 runs; its job still active keeps key "k", so i2 waits
        assertSame(i1, w.current);
        assertEquals(asList(i2), new ArrayList<>(p.queue));
        j.active = false;
        // Id 9 finishes the worker's current item and hands it the next runnable one, i2, now that
        // its key is free.
        run(9, p, w);
        assertSame(i2, w.current);
        assertTrue(p.queue.isEmpty() && p.byKey.isEmpty() && p.busy.isEmpty());
        // The worker's callback logs "changed" once per item assigned, two in all.
        assertEquals(2, log.size());

        Job j2 = new Job();
        JobRunner.registry.put(j2, () -> {});
        JobRunner.activeCount = 1;
        // Even when the runnable throws, the runner lowers activeCount, deactivates the job and
        // drops it from the registry.
        assertThrows(IllegalStateException.class, () -> run(10, (Runnable) () -> { throw new IllegalStateException(); }, j2));
        assertEquals(0, JobRunner.activeCount);
        assertFalse(j2.isActive() || JobRunner.registry.containsKey(j2));

        FlaggingExecutor fe = new FlaggingExecutor(Runnable::run);
        // running reads true while the task runs and null afterwards; the value lands at index 2,
        // after the two "changed" entries.
        fe.execute(() -> log.add(fe.running.get()));
        assertEquals(true, log.get(2));
        assertNull(fe.running.get());
    }

    @Test
    public void resultForwardingAndFailureCallback() {
        // Id 6 passes "v" on to the wrapped Result from res().
        run(6, new Result(0, res(), null), "v");
        futures.ObservableFuture f = new futures.ObservableFuture();
        completion.FailureCallback c = () -> log.add("failed");
        f.complete(1);
        run(16, f, c);
        // obtrudeException turns the completed future into a failed one, so only the second run
        // calls the callback.
        f.obtrudeException(new Exception());
        run(16, f, c);
        assertEquals(asList("v", "failed"), log);
    }

    @Test
    public void previewAndDualPreviewSetup() {
        PreviewRenderer r = new PreviewRenderer();
        r.init();
        Handler hd = new Handler(Looper.getMainLooper());
        PreviewProcessor p = new PreviewProcessor(r, new SerialExecutor(Runnable::run), hd);
        SurfaceOrder o = new SurfaceOrder(new Size(1280, 720), false);
        o.transformInfo = new TransformInfo(90);
        // Id 26 takes the order's transform info and counts one more input until onReleased runs.
        run(26, p, o);
        assertSame(o.transformInfo, p.transformInfo);
        assertEquals(1, p.inputCount);
        o.onReleased.run();
        assertEquals(0, p.inputCount);
        assertNull(o.infoListener);
        OutputTarget t = new OutputTarget(new Surface(new SurfaceTexture(9)));
        // Id 25 adds the target's surface to the renderer; closing the target must remove it from
        // both renderer and processor.
        run(25, p, t);
        assertEquals(Set.of(t.surface), r.outputSurfaces);
        t.close();
        assertTrue(r.outputSurfaces.isEmpty() && p.outputSurfaces.isEmpty());

        DualRenderer dr = new DualRenderer();
        dr.init();
        DualPreviewProcessor dp = new DualPreviewProcessor(dr, new SerialExecutor(Runnable::run), hd);
        // With the flag true only the secondary texture is set up.
        run(28, dp, new SurfaceOrder(new Size(4, 4), true));
        assertTrue(dp.secondaryTexture != null && dp.primaryTexture == null);
        // Id -1 is expected to register the output with the dual renderer, as 25 does for the
        // single one.
        run(-1, dp, t);
        assertEquals(Set.of(t.surface), dr.outputSurfaces);
        t.close();
        assertTrue(dr.outputSurfaces.isEmpty() && dp.outputSurfaces.isEmpty());
    }
}
