/*
 * Packs many small callback, factory and delegate roles into one class, where the kind fixed at
 * construction and an untyped payload decide what each interface method does. Most overrides cast
 * payload to the single type their role expects, so calling a method that does not match how the
 * adapter was built throws at the cast. The methods get, close2, cleanup, accept, equals, hashCode
 * and toString switch on kind themselves, while the rest assume one payload type, such as a
 * Dispatcher for messaging or an image plane for stride and buffer access. Latches stored here are
 * released through signal, onFailure or accept, so another thread can block on them.
 */
package app.wrapper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size

import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller

import atomic.AtomicRef

import cache.Cache

import capture.CameraRuntime
import capture.ImageHandle
import capture.InitState
import capture.PlaneAccess
import capture.Processor
import capture.ResolutionInfo

import common.Component

import concurrent.ListenableResult

import core.TaskResolver

import engine.Dispatcher

import errors.WrappedException

import factories.Factory

import futures.Callback
import futures.Immediate

import imaging.DecodeCallback
import imaging.HeaderListener

import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import actions.Action

import messaging.MessageHandler
import messaging.Messenger
import messaging.QueueOptions
import messaging.Reply

import pipeline.Config
import pipeline.ConfigProvider
import pipeline.RegistryEntry
import pipeline.SessionHolder

import profile.ResultCallback

import provider.CameraProvider
import provider.ShutdownTask

import providers.Provider


import session.Request
import session.SessionConfig
import session.State

import shared.Markers

import storage.EventStore
import storage.Readers
import storage.SchemaManager
import storage.StoreConfig

import sync.CriticalSection

import tasks.CanceledListener
import tasks.CompletionSource
import tasks.FailureListener
import tasks.SuccessListener

import threads.LatchedRunnable

import transport.TransportContext

import upload.UploadTask

import util.Atomics
import util.Checks
import util.Futures
import util.Threads

open class Adapter : ConfigProvider, Messenger, Factory, Callback, ResultCallback, CriticalSection,
    SuccessListener, FailureListener, CanceledListener, PlaneAccess {

    /**
     * Fixed at construction and never changed; it selects the branch taken by every method that
     * switches on kind.
     */
    @JvmField
    val kind: Int

    /**
     * Each method casts this to the type it needs, so it must match the kind chosen at
     * construction.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Kinds 12, 18 and 22 get a fresh payload (a Cache, a one-count latch, an access-ordered
     * LinkedHashMap), kind 7 leaves payload null, and any other kind starts at Markers.UNSET. For
     * example, Adapter(18) holds a latch that a single countDown from signal, onFailure or accept
     * releases.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {}
            12 -> payload = Cache()
            18 -> payload = CountDownLatch(1)
            22 -> payload = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            else -> payload = Markers.UNSET
        }
    }

    /**
     * Kind 0, whose payload is the Config later returned by getInternal.
     */
    constructor(config: Config) {
        kind = 0
        payload = config
    }

    /**
     * Kind 26: equals, hashCode and toString all defer to this ResolutionInfo, so equality follows
     * its value rather than object identity.
     */
    constructor(size: Size, rect: Rect, rotation: Int) {
        kind = 26
        payload = ResolutionInfo(size, rect, rotation)
    }

    /**
     * Kind 5 holds an atomic state that begins at PENDING and is moved by resume and resetState.
     */
    constructor(sessionConfig: SessionConfig) {
        kind = 5
        payload = Atomics.atomic(State.PENDING)
    }

    /**
     * The caller must pass a payload whose type matches what the kind's methods cast to.
     */
    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    private fun ignoreError(error: Throwable) {
    }

    open fun removeEntry(node: Request) {
        // Retained requests are left in place; other requests are removed from the holder's item
        // list while holding a lock on that same list.
        if (!node.retained) {
            val holder = this.payload as SessionHolder
            synchronized(holder.items) {
                holder.items.remove(node)
            }
        }
    }

    open fun resetState() {
        val ref = this.payload as AtomicRef
        // The swap to CREATED happens before the check, so even when the exception is thrown
        // because the prior state was CREATING, the state is already CREATED.
        if (AtomicRef.UPDATER.getAndSet(ref, State.CREATED) == State.CREATING) {
            throw NullPointerException()
        }
    }

    // Fails before the state is ever moved from PENDING to CREATING.
    @Suppress("UNREACHABLE_CODE")
    open suspend fun resume() {
        throw NullPointerException()
        if (!(this.payload as AtomicRef).compareAndSet(State.PENDING, State.CREATING)) {
            throw NullPointerException()
        }
    }

    /**
     * Valid only when payload is a Config, as set by the Config constructor.
     */
    override fun getInternal(): Config {
        return this.payload as Config
    }

    override fun logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResult(resultCode: Int, data: Any?) {
        var resultName: String
        // Maps the code to its constant name, and unknown codes log an empty message.
        when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> resultName = "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> resultName = "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> resultName = "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> resultName = "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> resultName = "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> resultName = "RESULT_PARSE_EXCEPTION"
            else -> resultName = ""
        }
        // Codes 6, 7 and 8 log at error level with data cast to Throwable, so data must be a
        // Throwable or null for them. For example, code 7 with an IOException logs
        // RESULT_IO_EXCEPTION with its stack trace. Every code is then passed to the receiver,
        // whatever the log level.
        if (resultCode == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND || resultCode == ProfileInstaller.RESULT_IO_EXCEPTION ||
            resultCode == ProfileInstaller.RESULT_PARSE_EXCEPTION
        ) {
            Log.e("ProfileInstaller", resultName, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultName)
        }
        (this.payload as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override fun transform(request: QueueOptions?): Component? {
        return (this.payload as Dispatcher).transform(request)
    }

    override fun get(): Any {
        // Kind 15 builds an EventStore from payload's own get, so payload must be an Adapter whose
        // get yields a SchemaManager, which rules out a kind-15 one. Every other kind builds that
        // SchemaManager from the Context its Provider supplies.
        return when (kind) {
            15 -> {
                val wallClock = Component(19)
                val monotonicClock = Component(18)
                val schemaManager = (this.payload as Adapter).get() as SchemaManager
                val config = StoreConfig.DEFAULT
                EventStore(wallClock, monotonicClock, config, schemaManager)
            }
            else -> {
                val context = (this.payload as Provider).get() as Context
                SchemaManager(4, context, "com.google.android.datatransport.events")
            }
        }
    }

    @Throws(Exception::class)
    override fun close2(throwable: Throwable?) {
        when (kind) {
            13 -> {
                val provider = this.payload as CameraProvider
                val shutdownTask = ShutdownTask(19, provider)
                // The shutdown runs on the main thread; other threads wait for it.
                if (Threads.isMainThread()) {
                    shutdownTask.run()
                } else {
                    // From any other thread, the task is posted together with a latch for the
                    // runnable to release. A failed post or a wait longer than 30 seconds throws
                    // IllegalStateException, and an interrupt is rethrown wrapped.
                    val latch = CountDownLatch(1)
                    Checks.checkState(
                        "Unable to post to main thread",
                        Handler(Looper.getMainLooper()).post(LatchedRunnable(7, shutdownTask, latch))
                    )
                    try {
                        if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                            throw IllegalStateException("Timeout to wait main thread execution")
                        }
                    } catch (e2: InterruptedException) {
                        throw WrappedException(e2)
                    }
                }
                // The runtime first drops every registry entry owned by this provider, and its
                // state then picks the future. Ordinal 0 goes straight to SHUTDOWN with an empty
                // result, ordinal 1 refuses to proceed, ordinals 2 and 3 release the worker and
                // start a new shutdown future, and any later ordinal returns the stored one.
                val runtime = provider.runtime
                val future: ListenableResult
                if (runtime != null) {
                    runtime.registry.entries.removeAll { (it as RegistryEntry).owner.equals(provider) }
                    val current = provider.runtime
                    future = synchronized(current.lock) {
                        // Callbacks queued under the retry_token object are removed while the lock
                        // is held, before the state changes.
                        current.handler.removeCallbacksAndMessages("retry_token")
                        val ordinal = current.state.ordinal
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
                            }
                            if (ordinal == 2 || ordinal == 3) {
                                current.state = InitState.SHUTDOWN
                                CameraRuntime.release(current.worker)
                                current.shutdownFuture = Futures.getFuture(TaskResolver(14, current))
                            }
                            current.shutdownFuture
                        } else {
                            current.state = InitState.SHUTDOWN
                            Immediate.EMPTY
                        }
                    }
                } else {
                    future = Immediate.EMPTY
                }
                // The init future, cameras and owners are cleared under the provider's lock while
                // the chosen shutdown future is kept, and update runs only after the lock is
                // released.
                synchronized(provider.lock) {
                    provider.initFuture = null
                    provider.shutdownFuture = future
                    provider.cameras.clear()
                    provider.owners.clear()
                }
                provider.update(null, null)
            }
            // Kinds 24 and 25 only close their payload, and the throwable argument is not read in
            // any branch.
            24 -> (this.payload as ImageHandle).close()
            25 -> (this.payload as Processor).close()
            else -> {}
        }
    }

    override fun cleanup(): Any? {
        return when (kind) {
            // Deletes events older than the store's clean-up age and returns the deleted row
            // count. For example, a clock time of 1,000,000 ms with an age of 600,000 removes rows
            // whose timestamp_ms is below 400,000. If the delete throws, the transaction ends
            // without being marked successful, so nothing is committed.
            10 -> {
                val eventStore = this.payload as EventStore
                val cutoff = eventStore.clock.getTime() - eventStore.config.cleanUpAge
                val database = eventStore.getDatabase()
                database.beginTransaction()
                val deleted: Int
                try {
                    deleted = database.delete("events", "timestamp_ms < ?", arrayOf(cutoff.toString()))
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            else -> {
                // Reads each distinct transport context that still has at least one event inside a
                // transaction, then schedules each context with the task's scheduler only after
                // the transaction has ended, and returns null.
                val task = this.payload as UploadTask
                val database = task.store.getDatabase()
                database.beginTransaction()
                val contexts: List<*>
                try {
                    contexts = EventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            arrayOf<String>()
                        ),
                        Readers.TRANSPORT_CONTEXTS
                    ) as List<*>
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                for (context in contexts) {
                    task.scheduler.schedule(context as TransportContext, 1, false)
                }
                null
            }
        }
    }

    /**
     * This accessor, getRowStride2 and buffer2 all require payload to be an
     * android.media.Image.Plane.
     */
    override fun getPixelStride2(): Int {
        return (this.payload as android.media.Image.Plane).getPixelStride()
    }

    /**
     * Forwards with a null reply, just as enqueue forwards to fetch with a null delegate.
     */
    override fun deliver(outputPort: String?, message: ByteBuffer?) {
        (this.payload as Dispatcher).deliverWithReply(outputPort, message, null)
    }

    override fun deliverWithReply(outputPort: String?, message: ByteBuffer?, reply: Reply?) {
        (this.payload as Dispatcher).deliverWithReply(outputPort, message, reply)
    }

    override fun signal() {
        // Counting down a latch already at zero has no effect, so extra calls beyond the latch's
        // count are harmless.
        (this.payload as CountDownLatch).countDown()
    }

    override fun getRowStride2(): Int {
        return (this.payload as android.media.Image.Plane).getRowStride()
    }

    override fun fetch(inputPort: String?, endpoint: MessageHandler?, delegate: Component?) {
        (this.payload as Dispatcher).fetch(inputPort, endpoint, delegate)
    }

    /**
     * Only IOException is caught here; it is logged and turned into a null result, while any other
     * exception from decoding propagates to the caller.
     */
    open fun decodeBitmap(byteBuffer: ByteBuffer, listener: DecodeCallback?): Bitmap? {
        var bitmap: Bitmap? = null
        val source = ImageDecoder.createSource(byteBuffer)
        try {
            bitmap = ImageDecoder.decodeBitmap(source, HeaderListener(this))
        } catch (e2: IOException) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e2)
            bitmap = null
        }
        return bitmap
    }

    override fun accept(t: Any?) {
        // Kinds 13, 24 and 25 do nothing. Kind 17 reaches through a wrapped Adapter to finish its
        // CompletionSource's task, kind 18 counts its latch down, and any other kind runs its
        // payload as an Action.
        when (kind) {
            13, 24, 25 -> {}
            17 -> ((this.payload as Adapter).payload as CompletionSource).task.finish()
            18 -> (this.payload as CountDownLatch).countDown()
            else -> (this.payload as Action).run()
        }
    }

    override fun equals(obj: Any?): Boolean {
        // Only kind 26 compares by its ResolutionInfo value, and every other kind keeps identity
        // equality; hashCode and toString follow the same split, so equal objects hash alike.
        return when (kind) {
            26 -> (this.payload as ResolutionInfo).equals((obj as? Adapter)?.payload)
            else -> super.equals(obj)
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            26 -> (this.payload as ResolutionInfo).hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (kind) {
            26 -> (this.payload as ResolutionInfo).toString()
            else -> super.toString()
        }
    }

    override fun buffer2(): ByteBuffer {
        return (this.payload as android.media.Image.Plane).getBuffer()
    }

    override fun enqueue(inputPort: String?, endpoint: MessageHandler?) {
        (this.payload as Dispatcher).fetch(inputPort, endpoint, null)
    }

    override fun onFailure(throwable: Exception?) {
        // Counts down the same latch as signal, so a waiter is released on failure as well as on
        // success.
        (this.payload as CountDownLatch).countDown()
    }
}
