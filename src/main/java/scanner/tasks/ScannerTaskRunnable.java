/*
 * Packs many small deferred actions into one Runnable, so a single class can carry each action
 * with its two operands to an executor, handler or thread. The constructor records a branch number
 * and two untyped operands, and run() casts those operands to the types its chosen branch expects.
 * The branches cover job bookkeeping, camera registry and state observers, surface setup and
 * teardown on the GL side, and replies to pending platform results or event streams. Two branches
 * are long enough to sit in private helpers, and any number outside 0–28 falls through to the
 * default branch.
 */
package scanner.tasks;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Size;
import android.view.Surface;
import android.webkit.WebView;


import channel.Result;

import com.billingsoftware.mobile.MainActivity;

import camera.CameraDetails;
import camera.CameraHandle;
import camera.JobRef;
import camera.RegistryOwner;
import camera.ReleaseTracker;
import camera.StateObserver;
import camera.TrackedSurface;

import jobs.JobRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import capture.CaptureCallbackAdapter;

import kotlin.Unit;

import livedata.AlwaysActiveObserver;
import livedata.LifecycleBoundObserver;
import livedata.LiveData;
import livedata.Observer;
import livedata.ObserverWrapper;

import maps.MapUtils;

import provider.ShutdownTask;

import scanner.BarcodeHandler;

import threading.FlaggingExecutor;

import util.Logs;
import util.Threads;

import sessions.SessionEvent;
import sessions.SessionHost;

import surfaces.CameraKey;
import surfaces.SurfaceOrder;
import surfaces.SurfaceTask;

/**
 * Runnable that performs one of several deferred actions, selected by {@code taskId}.
 */
public final class ScannerTaskRunnable implements Runnable {
    /**
     * Picks the branch in run(); values 0–28 map to their own cases, and every other value,
     * negatives included, runs the default branch.
     */
    public final int taskId;
    /**
     * Cast to a different type in each branch, so a target that does not match its taskId fails
     * with ClassCastException only when run() executes.
     */
    public final Object target;
    /**
     * Second operand, cast per branch like target; depending on the branch it is a value to
     * deliver, an object to act on, or a latch to release.
     */
    public final Object argument;

    public ScannerTaskRunnable(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    // Runs the job, then releases its slot even if the job threw.
    private final void runThenComplete() {
        Runnable runnable = (Runnable) this.target;
        jobs.Job job = (jobs.Job) this.argument;
        try {
            runnable.run();
        } finally {
            synchronized (JobRunner.lock) {
                JobRunner.activeCount--;
                JobRunner.finish(job);
            }
        }
    }

    /**
     * Builds the input Surface for a single-texture preview processor; the caller must be on the
     * renderer's GL thread, and both GL checks run before any texture is wrapped.
     */
    private final void setupCameraPreview() {
        preview.PreviewProcessor processor = (preview.PreviewProcessor) this.target;
        SurfaceOrder config = (SurfaceOrder) this.argument;
        // The input count rises before the GL checks, so it is already raised if either check
        // throws.
        processor.inputCount++;
        preview.PreviewRenderer renderer = processor.renderer;
        gl.GlChecks.checkInitialized(renderer.initialized, true);
        gl.GlChecks.checkGlThread(renderer.glThread);
        int textureId = renderer.textureId;
        // Wraps the renderer's existing texture id, so frames from the camera land in the texture
        // the renderer samples.
        SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
        // Sizes the buffer to the requested resolution; for example, a 1280x720 request gives
        // producers a 1280x720 default buffer.
        surfaceTexture.setDefaultBufferSize(config.size.getWidth(), config.size.getHeight());
        Surface surface = new Surface(surfaceTexture);
        executors.SerialExecutor executor = processor.executor;
        listeners.ListenerTask listenerTask = new listeners.ListenerTask(2, processor, config);
        surfaces.TransformInfo transformInfo = null;
        // Registers the listener and reads any stored transform info under one lock, so info set
        // by another thread either arrives before this point and is read here, or arrives after
        // and goes to the listener.
        synchronized (config.lock) {
            config.infoListener = listenerTask;
            config.infoExecutor = executor;
            transformInfo = config.transformInfo;
        }
        // Info stored before the listener existed would otherwise never reach it, so it is sent at
        // once on the processor's executor.
        if (transformInfo != null) {
            executor.execute(new SurfaceTask(listenerTask, transformInfo, 0));
        }
        // The release callback owns the SurfaceTexture and Surface created here and gets them back
        // when the consumer lets go of the input.
        config.provideSurface(surface, processor.executor, new preview.InputReleaseCallback(processor, config, surfaceTexture, surface));
        // Attached last, so frame callbacks cannot arrive before the surface has been handed to
        // its consumer.
        surfaceTexture.setOnFrameAvailableListener(processor, processor.handler);
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ((fonts.TypefaceCallback) this.target).onTypefaceLoaded((Typeface) this.argument);
                return;
            case 1:
                RegistryOwner owner = (RegistryOwner) this.target;
                Set set = (Set) this.argument;
                registry.CameraRegistry cameraRegistry = owner.registry;
                // Must run on the main thread; the check comes before the registry lock is taken.
                Threads.checkMainThread();
                synchronized (cameraRegistry.lock) {
                    // Each key in the set removes every registry entry whose id is equal, whatever
                    // else the key holds; a duplicate id in the set finds nothing left on its
                    // second pass.
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        CameraKey key = (CameraKey) it.next();
                        Iterable iterable = cameraRegistry.entries.keySet();
                        // Matches are gathered first and removed afterwards, because removing from
                        // the map while iterating its key set would throw
                        // ConcurrentModificationException. With entries keyed by ids "0", "0" and
                        // "1" and a set holding id "0", both "0" entries go and "1" stays.
                        ArrayList arrayList = new ArrayList();
                        Iterator it2 = iterable.iterator();
                        while (it2.hasNext()) {
                            Object next = it2.next();
                            if (((CameraKey) next).id.equals(key.id)) {
                                arrayList.add(next);
                            }
                        }
                        int size = arrayList.size();
                        int index = 0;
                        while (index < size) {
                            Object obj = arrayList.get(index);
                            index++;
                            cameraRegistry.entries.remove(obj);
                        }
                    }
                }
                return;
            case 2:
                ((CameraHandle) this.target).getDetails().getStateData().removeObserver((Observer) this.argument);
                return;
            case 3:
                CameraDetails details = (CameraDetails) this.target;
                StateObserver stateObserver = (StateObserver) this.argument;
                LiveData stateData = details.getStateData();
                stateData.getClass();
                LiveData.assertMainThread("observeForever");
                ObserverWrapper wrapper = new AlwaysActiveObserver(stateData, stateObserver);
                // Adds the observer permanently unless it is already registered.
                structures.LinkedEntryMap observers = stateData.observers;
                structures.MapEntry existingEntry = observers.getEntry(stateObserver);
                Object existingWrapper = null;
                // An existing entry is left in place and its wrapper is kept for the check below;
                // otherwise the new entry is linked as the tail.
                if (existingEntry != null) {
                    existingWrapper = existingEntry.value;
                } else {
                    structures.MapEntry newEntry = new structures.MapEntry(stateObserver, wrapper);
                    observers.size++;
                    structures.MapEntry last = observers.end;
                    // An empty list has no end, so the new entry becomes both start and end;
                    // otherwise it is appended after the current end.
                    if (last == null) {
                        observers.start = newEntry;
                        observers.end = newEntry;
                    } else {
                        last.next = newEntry;
                        newEntry.previous = last;
                        observers.end = newEntry;
                    }
                }
                ObserverWrapper previous = (ObserverWrapper) existingWrapper;
                // A LifecycleBoundObserver already there calls illegalArgument with the lifecycle
                // message. A null wrapper is a new observer, so activeStateChanged(true) runs on the
                // new wrapper once. Any other existing wrapper leaves the registration
                // unchanged.
                if (!(previous instanceof LifecycleBoundObserver)) {
                    if (previous == null) {
                        wrapper.activeStateChanged(true);
                    }
                } else {
                    support.Checks.illegalArgument("Cannot add the same observer with different lifecycles");
                }
                return;
            case 4:
                ReleaseTracker tracker = (ReleaseTracker) this.target;
                CameraHandle observer = (CameraHandle) this.argument;
                // Removes the camera from the set still being released. When the last one leaves,
                // the completer is set with null and both it and the release future are cleared,
                // so a later release cycle starts from fresh fields.
                synchronized (tracker.lock) {
                    tracker.releasing.remove(observer);
                    if (tracker.releasing.isEmpty()) {
                        tracker.completer.getClass();
                        tracker.completer.set(null);
                        tracker.completer = null;
                        tracker.releaseFuture = null;
                    }
                }
                return;
            case 5:
                TrackedSurface trackedSurface = (TrackedSurface) this.target;
                String message = (String) this.argument;
                try {
                    // Blocks until the surface's termination future finishes. On a normal finish
                    // the used count drops by one and is logged together with the total count.
                    trackedSurface.terminationFuture.get();
                    trackedSurface.logCounts(TrackedSurface.USED_COUNT.decrementAndGet(), TrackedSurface.TOTAL_COUNT.get(), "Surface terminated");
                    return;
                } catch (Exception exception) {
                    // Any exception from the future is logged together with the stack trace string
                    // passed as the argument, then rethrown as IllegalArgumentException carrying
                    // the closed flag and use count, read under the surface's lock.
                    Logs.error("DeferrableSurface", "Unexpected surface termination for " + trackedSurface + "\nStack Trace:\n" + message);
                    synchronized (trackedSurface.lock) {
                        throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", trackedSurface, trackedSurface.closed, trackedSurface.useCount), exception);
                    }
                }
            case 6:
                Result outer = (Result) this.target;
                Object value = this.argument;
                ((Result) outer.delegate).success(value);
                return;
            case 7:
                try {
                    ((ShutdownTask) this.target).run();
                } finally {
                    ((CountDownLatch) this.argument).countDown();
                }
                return;
            case 8:
                jobs.Worker worker = (jobs.Worker) this.target;
                jobs.WorkItem item = (jobs.WorkItem) this.argument;
                worker.getClass();
                // The action runs before the item is recorded as current; if it throws, neither
                // current nor onChange is updated.
                item.action.run();
                worker.current = item;
                worker.onChange.run();
                return;
            case 9:
                jobs.WorkerPool pool = (jobs.WorkerPool) this.target;
                jobs.Worker task = (jobs.Worker) this.argument;
                synchronized (pool) {
                    // A closed pool ignores returning workers. Otherwise the worker moves from
                    // busy to idle, and the set of idle workers is copied beforehand so the loop
                    // below reschedules only those that were idle before this one came back.
                    if (!pool.closed) {
                        HashSet hashSet = pool.idle;
                        HashSet hashSet2 = new HashSet(hashSet);
                        pool.busy.remove(task);
                        pool.idle.add(task);
                        jobs.WorkItem workItem = task.current;
                        JobRef ref;
                        // The keyed slot is freed only when the finished item has no reference or
                        // its job is no longer active, and only when it has a non-null key.
                        if (workItem == null || (ref = workItem.ref) == null || !((jobs.Job) ref.job).isActive()) {
                            jobs.WorkItem keyedItem = task.current;
                            if ((keyedItem != null ? keyedItem.key() : null) != null) {
                                HashMap hashMap = pool.byKey;
                                jobs.WorkItem removedItem = task.current;
                                hashMap.remove(removedItem != null ? removedItem.key() : null);
                            }
                        }
                        // The returning worker is scheduled before the previously idle ones.
                        pool.schedule(task);
                        Iterator it3 = hashSet2.iterator();
                        while (it3.hasNext()) {
                            pool.schedule((jobs.Worker) it3.next());
                        }
                    }
                }
                return;
            case 10:
                runThenComplete();
                return;
            case 11:
                async.ResumableCall call = (async.ResumableCall) this.target;
                dispatch.LooperDispatcher dispatcher = (dispatch.LooperDispatcher) this.argument;
                // Resumes the suspended call on the given dispatcher, passing Unit as the resume
                // value.
                call.resumeOn(dispatcher, Unit.INSTANCE);
                return;
            case 12:
                ((function.ValueConsumer) this.target).accept((surfaces.SurfaceEvent) this.argument);
                return;
            case 13:
                WebView webView = (WebView) this.target;
                MainActivity activity = (MainActivity) this.argument;
                // The view is destroyed in every case. The activity field is cleared only if it
                // still points at this instance, so a replacement view assigned since then keeps
                // its reference.
                webView.destroy();
                if (activity.webView == webView) {
                    activity.webView = null;
                    return;
                }
                return;
            case 14:
                bridge.EventRelay relay = (bridge.EventRelay) this.target;
                Object event = this.argument;
                events.StreamSink sink = relay.sink;
                // With no sink attached the event is dropped without error.
                if (sink != null) {
                    sink.success((Serializable) event);
                    return;
                }
                return;
            case 15:
                bridge.EventRelay relay2 = (bridge.EventRelay) this.target;
                String message2 = (String) this.argument;
                events.StreamSink sink2 = relay2.sink;
                if (sink2 != null) {
                    support.ObjectTriple streamHandler = sink2.handler;
                    // An error goes out only when the sink has not ended and the stream handler's
                    // current sink is still this one; otherwise it is dropped.
                    if (!sink2.ended.get()) {
                        if (((AtomicReference) streamHandler.second).get() == sink2) {
                            support.ObjectTriple eventChannel = (support.ObjectTriple) streamHandler.third;
                            ((events.Messenger) eventChannel.first).send((String) eventChannel.second, ((events.Codec) eventChannel.third).encodeErrorEnvelope("MOBILE_SCANNER_BARCODE_ERROR", message2, null));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 16:
                Future future = (futures.ObservableFuture) this.target;
                completion.FailureCallback callback = (completion.FailureCallback) this.argument;
                try {
                    // Success needs no action. Any exception from get(), including a failed future
                    // or an interrupted wait, calls onFailure.
                    future.get();
                    return;
                } catch (Exception exception) {
                    callback.onFailure();
                    return;
                }
            case 17:
                BarcodeHandler barcodeHandler = (BarcodeHandler) this.target;
                List results = (List) this.argument;
                // Replies at most once. With a pending result, it succeeds with a map whose name
                // is "barcode" and whose data is the list; the field is cleared either way, so a
                // later call finds null and sends nothing.
                Result pending = barcodeHandler.pendingResult;
                if (pending != null) {
                    tuples.KeyValuePair[] pairs = new tuples.KeyValuePair[2];
                    pairs[0] = new tuples.KeyValuePair("name", "barcode");
                    pairs[1] = new tuples.KeyValuePair("data", results);
                    pending.success(MapUtils.mapOf(pairs));
                }
                barcodeHandler.pendingResult = null;
                return;
            case 18:
                BarcodeHandler barcodeHandler2 = (BarcodeHandler) this.target;
                String errorMessage = (String) this.argument;
                Result pending2 = barcodeHandler2.pendingResult;
                if (pending2 != null) {
                    // Same one-shot rule as the success branch: an error with the barcode code and
                    // message is sent if a result is pending, then the field is cleared.
                    pending2.error("MOBILE_SCANNER_BARCODE_ERROR", errorMessage, null);
                }
                barcodeHandler2.pendingResult = null;
                return;
            case 19:
                Result startResult = (Result) this.target;
                model.CameraStartInfo info = (model.CameraStartInfo) this.argument;
                // Eight top-level keys, with width and height nested under "size"; for example, a
                // 1920x1080 preview yields size {width 1920, height 1080} next to the other six
                // fields.
                tuples.KeyValuePair[] infoPairs = new tuples.KeyValuePair[8];
                infoPairs[0] = new tuples.KeyValuePair("textureId", info.textureId);
                tuples.KeyValuePair[] sizePairs = new tuples.KeyValuePair[2];
                sizePairs[0] = new tuples.KeyValuePair("width", info.width);
                sizePairs[1] = new tuples.KeyValuePair("height", info.height);
                infoPairs[1] = new tuples.KeyValuePair("size", MapUtils.mapOf(sizePairs));
                infoPairs[2] = new tuples.KeyValuePair("naturalDeviceOrientation", info.naturalDeviceOrientation);
                infoPairs[3] = new tuples.KeyValuePair("handlesCropAndRotation", info.handlesCropAndRotation);
                infoPairs[4] = new tuples.KeyValuePair("sensorOrientation", info.sensorOrientation);
                infoPairs[5] = new tuples.KeyValuePair("currentTorchState", info.currentTorchState);
                infoPairs[6] = new tuples.KeyValuePair("numberOfCameras", info.numberOfCameras);
                infoPairs[7] = new tuples.KeyValuePair("cameraDirection", info.cameraDirection);
                startResult.success(MapUtils.mapOf(infoPairs));
                return;
            case 20:
                Exception startError = (Exception) this.target;
                Result result = (Result) this.argument;
                // Each known start exception maps to its own error code and fixed message.
                // Anything else, including a null target, gets the generic code.
                if (startError instanceof scanner.AlreadyStartedException) {
                    result.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                    return;
                } else if (startError instanceof scanner.CameraOpenException) {
                    result.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                    return;
                } else if (startError instanceof scanner.NoCameraException) {
                    result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                    return;
                } else {
                    result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                    return;
                }
            case 21:
                CaptureCallbackAdapter adapter = (CaptureCallbackAdapter) this.target;
                CameraCaptureSession session = (CameraCaptureSession) this.argument;
                // Passes -1 as the sequence id because no real sequence id is available to this
                // branch.
                adapter.callback.onCaptureSequenceAborted(session, -1);
                return;
            case 22:
                ((SessionHost) this.target).handle((SessionEvent) this.argument);
                return;
            case 23:
                // Releases the Surface before the SurfaceTexture it wraps.
                Surface surface = (Surface) this.target;
                SurfaceTexture texture2 = (SurfaceTexture) this.argument;
                surface.release();
                texture2.release();
                return;
            case 24:
                FlaggingExecutor flagExecutor = (FlaggingExecutor) this.target;
                Runnable runnable = (Runnable) this.argument;
                ThreadLocal threadLocal = flagExecutor.running;
                // Marks this thread as running the executor's work only while the runnable runs.
                // remove() in finally clears the flag even if it throws, so a pooled thread does
                // not keep it.
                threadLocal.set(Boolean.TRUE);
                try {
                    runnable.run();
                    return;
                } finally {
                    threadLocal.remove();
                }
            case 25:
                preview.PreviewProcessor processor = (preview.PreviewProcessor) this.target;
                preview.OutputTarget surfaceConfig = (preview.OutputTarget) this.argument;
                // The callback task is passed to the output target together with the processor and
                // target. The returned surface is registered with the renderer and kept under its
                // target in outputSurfaces.
                Surface outputSurface = surfaceConfig.getSurface(processor.executor, new bridge.CallbackTask(1, processor, surfaceConfig));
                processor.renderer.registerOutputSurface(outputSurface);
                processor.outputSurfaces.put(surfaceConfig, outputSurface);
                return;
            case 26:
                setupCameraPreview();
                return;
            case 27:
                preview.OutputTarget outputTarget = (preview.OutputTarget) this.target;
                ((function.ValueConsumer) ((AtomicReference) this.argument).get()).accept(new surfaces.OutputEvent(outputTarget));
                return;
            case 28:
                dual.DualPreviewProcessor dualProcessor = (dual.DualPreviewProcessor) this.target;
                SurfaceOrder config2 = (SurfaceOrder) this.argument;
                dualProcessor.inputCount++;
                dual.DualRenderer dualRenderer = dualProcessor.renderer;
                // Dual-input variant of the single preview setup. The secondary flag chooses which
                // of the renderer's two texture ids the new SurfaceTexture wraps.
                boolean secondary = config2.isSecondary;
                Size size = config2.size;
                gl.GlChecks.checkInitialized(dualRenderer.initialized, true);
                gl.GlChecks.checkGlThread(dualRenderer.glThread);
                int textureId = secondary ? dualRenderer.secondaryTextureId : dualRenderer.primaryTextureId;
                SurfaceTexture surfaceTexture2 = new SurfaceTexture(textureId);
                surfaceTexture2.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface2 = new Surface(surfaceTexture2);
                config2.provideSurface(surface2, dualProcessor.executor, new dual.DualReleaseCallback(dualProcessor, surfaceTexture2, surface2));
                // Both textures are kept on the processor, but only the primary one gets a frame
                // listener, so only primary frames wake the processor.
                if (secondary) {
                    dualProcessor.secondaryTexture = surfaceTexture2;
                    return;
                } else {
                    dualProcessor.primaryTexture = surfaceTexture2;
                    surfaceTexture2.setOnFrameAvailableListener(dualProcessor, dualProcessor.handler);
                    return;
                }
            default:
                dual.DualPreviewProcessor dualProcessor2 = (dual.DualPreviewProcessor) this.target;
                preview.OutputTarget surfaceConfig2 = (preview.OutputTarget) this.argument;
                // Same registration as case 25, but for the dual processor, with callback task
                // kind 2.
                Surface outputSurface2 = surfaceConfig2.getSurface(dualProcessor2.executor, new bridge.CallbackTask(2, dualProcessor2, surfaceConfig2));
                dualProcessor2.renderer.registerOutputSurface(outputSurface2);
                dualProcessor2.outputSurfaces.put(surfaceConfig2, outputSurface2);
                return;
        }
    }
}
