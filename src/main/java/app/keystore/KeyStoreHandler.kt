/*
 * Provides one class whose instances play unrelated roles: an AndroidKeyStore RSA key holder that
 * wraps and unwraps AES keys, a reader of secure-storage settings from two preference files,
 * handlers for binary and method channel messages, a camera zoom control, a forwarder of platform
 * view calls, and a stream adapter. Each constructor fixes `kind` and fills the two untyped slots
 * `primary` and `secondary`. Each method casts those slots back to the types its own constructor
 * stored, so calling it on an instance built by another constructor throws ClassCastException. For
 * keys, the kind-14 constructor makes sure a key pair exists before d wraps, z unwraps or E
 * deletes it. For messages, onMessage hands its reply to a kind-10 handler whose onResult encodes
 * the result with the parent channel's coder.
 */
package app.keystore

import actions.ErrorAction
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import android.util.Range
import android.util.SparseIntArray
import android.view.View
import android.view.inputmethod.InputMethodManager
import apierrors.StatusException
import backend.Backend
import backend.BackendSource
import backend.ValueTransform
import callbacks.CallbackTask
import camera.CameraInfoSource
import camera.RequestControl
import camera.RequestType
import channel.CallArguments
import channels.CallChannel
import channels.EngineChannelHandler
import channels.IconBrightness
import channels.MethodResult
import channels.OverlayKind
import channels.SentConfiguration
import channels.ViewCreationRequest
import channels.ViewResizeRequest
import channels.ViewTouch
import channels.ViewsHandler
import channelstreams.ChannelStream
import checks.Failures
import com.google.android.gms.common.api.Status
import com.it_nomads.fluttersecurestorage.ciphers.b_2
import encoding.FieldSpec
import engine.EngineBinding
import engine.InstanceHolder
import executors.TaskExecutor
import fonts.FontFailureTask
import fonts.FontResult
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.h_2
import io.flutter.plugin.platform.j_2
import io.flutter.plugin.platform.k_2
import io.flutter.view.l_2
import java.io.IOException
import java.lang.annotation.Annotation
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.cert.CertificateException
import java.security.spec.MGF1ParameterSpec
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.security.auth.x500.X500Principal
import jobs.PendingValue
import keyboard.KeyboardDispatcher
import layout.LayoutContext
import layout.LayoutPolicy
import loading.Loader
import messaging.BinaryHandler
import messaging.CallHandler
import messaging.JsonMethodCoder
import messaging.MessageCoder
import messaging.MessageReceiver
import messaging.MethodCoder
import messaging.ReplyListener
import messaging.StandardMethodCoder
import messenger.BinaryResponse
import messenger.MessageBus
import metadata.MetadataStore
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import refs.ValueRef
import registry.ViewFactoryRegistry
import responders.KeyStateHandler
import securestorage.StorageCallback
import securestorage.StorageOptions
import securestorage.StoragePlugin
import securestorage.StorageResult
import store.StoreStream
import streams.DistinctCollector
import streams.DistinctStream
import streams.MappingCollector
import streams.StreamCollector
import streams.ValueStream
import streams.catchErrors
import style.SystemUiStyle
import tasks.CompletionListener
import tasks.PendingTask
import tasks.TaskSource
import textinput.InputViews
import zoom.ZoomControl

// One class serves many roles; `kind` selects which role an instance plays.
class KeyStoreHandler : CallHandler, BinaryHandler, ReplyListener, b_2, BackendSource, CompletionListener,
    StorageCallback, h_2, ViewsHandler, ValueStream, ZoomControl, CallArguments {
    /**
     * Fixed per instance; onResult, runSuspend and onMessage branch on it, while the other methods
     * rely only on the slot types.
     */
    @JvmField
    val kind: Int

    /**
     * First untyped slot, for example the key alias String for kind 14, the name-scoped
     * SharedPreferences for kind 23, or the CallChannel for the messenger constructor.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second untyped slot, for example the Context for kind 14 or the shared fallback
     * SharedPreferences for kind 23.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Kind 14 stores the alias in primary and the Context in secondary, then generates a key pair
     * only when the store lacks the key or its certificate. A null StorageOptions throws at the
     * `!!` on the next line.
     */
    constructor(context: Context, options: StorageOptions?) {
        kind = 14
        secondary = context
        // Example: package "com.example.app" with aliasSuffix "_a" gives
        // "com.example.app.FlutterSecureStoragePluginKeyOAEP_a", the alias later read by d, z and
        // E.
        val keyAlias =
            context.packageName + ".FlutterSecureStoragePluginKeyOAEP" + options!!.aliasSuffix()
        primary = keyAlias

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // An AndroidKeyStore instance must be loaded before getKey or getCertificate can be called
        // on it.
        keyStore.load(null)
        val key = keyStore.getKey(keyAlias, null)
        val cert = keyStore.getCertificate(keyAlias)
        // Both the key and the certificate must be present; if either one is missing, a new pair
        // is generated under the same alias.
        if (key != null && cert != null) {
            return
        }
        // The key pair is generated under an English locale; the previous locale is restored afterwards.
        val originalLocale = Locale.getDefault()
        // The finally block restores the saved locale even when key generation throws.
        try {
            setLocaleTemporarily(Locale.ENGLISH)
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()

            // The certificate is valid from now until 25 years later; both Calendars are handed to
            // buildKeySpec.
            end.add(Calendar.YEAR, 25)
            val generator: KeyPairGenerator =
                KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            val spec = buildKeySpec(start, end)
            generator.initialize(spec)

            generator.generateKeyPair()
        } finally {
            setLocaleTemporarily(originalLocale)
        }
    }

    /**
     * Sets only kind; both slots stay null.
     */
    constructor(kind: Int, z: Boolean) {
        this.kind = kind
    }

    /**
     * Stores primary and secondary in place, the reverse order of the (Int, Any?, Any?) constructor.
     */
    constructor(primary: Any?, secondary: Any?, kind: Int, z: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Kind 9: the string goes to secondary and the loader to primary.
     */
    constructor(p0: String?, p1: Loader?, p2: LayoutContext?) {
        kind = 9
        secondary = p0
        primary = p1
    }

    /**
     * Kind 20 stores the binding and channelHandler, then sets channelHandler.slot to a new
     * EngineChannelHandler(28, this), so channelHandler holds a link back to this handler.
     */
    constructor(binding: EngineBinding, channelHandler: EngineChannelHandler) {
        kind = 20
        primary = binding
        secondary = channelHandler
        channelHandler.slot = EngineChannelHandler(28, this)
    }

    /**
     * Kind 23 reads both files in private mode. The file named with name goes into primary, so
     * readString checks it before the shared file.
     */
    constructor(context: Context, name: String) {
        kind = 23
        primary = context.getSharedPreferences("FlutterSecureStorageConfiguration:$name", Context.MODE_PRIVATE)
        secondary = context.getSharedPreferences("FlutterSecureStorageConfiguration", Context.MODE_PRIVATE)
    }

    /**
     * Kind 2: channelHandler goes into secondary and an empty HashMap into primary.
     */
    constructor(channelHandler: EngineChannelHandler) {
        kind = 2
        secondary = channelHandler
        primary = HashMap<Any, Any>()
    }

    /**
     * Kind 17 gets two synchronized weak maps for notifyListeners, kind 19 gets a SparseIntArray
     * and the default layout policy, and every other kind gets a lock with an insertion-ordered
     * map.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            17 -> {
                // Weak keys let entries disappear once their keys are no longer reachable. The
                // synchronizedMap wrappers are the objects notifyListeners locks while it copies
                // them.
                primary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
                secondary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
            }
            19 -> {
                val policy = LayoutPolicy.DEFAULT
                primary = SparseIntArray()
                secondary = policy
            }
            else -> {
                primary = ReentrantLock()
                secondary = LinkedHashMap<Any, Any>()
            }
        }
    }

    /**
     * Kind 24: on API 33 and above the view is prepared before it is stored, and
     * channelHandler.slot points back to this handler.
     */
    constructor(p0: View, p1: InputMethodManager, channelHandler: EngineChannelHandler) {
        kind = 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            InputViews.prepare(p0)
        }
        secondary = p0
        primary = p1
        channelHandler.slot = this
    }

    /**
     * Takes secondary before primary. onMessage uses this order with KeyStoreHandler(10, this,
     * reply), so the parent handler ends up in secondary and the reply in primary.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * Kind 15 keeps the backend in primary and a kind-8 handler in secondary; the Int constructor
     * gives that inner handler a ReentrantLock and a LinkedHashMap.
     */
    constructor(p0: Backend) {
        kind = 15
        val inner = KeyStoreHandler(8)
        primary = p0
        secondary = inner
    }

    /**
     * The kind picks the JSON method channel: 4 opens "flutter/platform", 7 opens
     * "flutter/textinput" and any other value opens "flutter/localization". Each channel is stored
     * in primary before its handler wrapping this is set.
     */
    constructor(messenger: MessageBus, kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> {
                val handler = EngineChannelHandler(7, this)
                val channel = CallChannel(messenger, "flutter/platform", JsonMethodCoder.INSTANCE, null)
                primary = channel
                channel.setHandler(handler)
            }
            7 -> {
                val handler = EngineChannelHandler(20, this)
                val channel = CallChannel(messenger, "flutter/textinput", JsonMethodCoder.INSTANCE, null)
                primary = channel
                channel.setHandler(handler)
            }
            else -> {
                val handler = EngineChannelHandler(4, this)
                val channel = CallChannel(messenger, "flutter/localization", JsonMethodCoder.INSTANCE, null)
                primary = channel
                channel.setHandler(handler)
            }
        }
    }

    /**
     * Kind 5 keeps only the PackageManager. The "flutter/processtext" channel uses the standard
     * coder, and its handler wraps this.
     */
    constructor(messenger: MessageBus, manager: PackageManager) {
        kind = 5
        val handler = EngineChannelHandler(12, this)
        primary = manager
        CallChannel(messenger, "flutter/processtext", StandardMethodCoder.INSTANCE, null).setHandler(handler)
    }

    /**
     * Kind 1 puts a name in primary and leaves secondary null; toOptions and addAnnotation expect
     * this layout.
     */
    constructor(str: String?) {
        kind = 1
        secondary = null
        primary = str
    }

    /**
     * Like the other view forwarders, this calls t on the j_2 in secondary with the id first, then
     * passes the call to primary's k0.
     */
    override fun onPlatformIndex(p0: Int) {
        (secondary as j_2).t(p0)
        (primary as k_2).k0.onPlatformIndex(p0)
    }

    override fun onViewRequest(p0: ViewCreationRequest) {
        (primary as k_2).k0.onViewRequest(p0)
        throw NullPointerException()
    }

    override fun onResize(p0: ViewResizeRequest, p1: ResizeCallback) {
        (secondary as j_2).t(p0.viewId)
        (primary as k_2).k0.onResize(p0, p1)
    }

    /**
     * Kind 6 acknowledges a sent configuration. Every other kind is a reply wrapper created by
     * onMessage.
     */
    override fun onResult(p0: Any?) {
        when (kind) {
            6 -> {
                val holder = secondary as ChannelHolder
                // holder.first holds the queue of configurations that are still pending; the
                // acknowledged one is removed from it.
                val queue = holder.first as ConcurrentLinkedQueue<Any>
                val sent = primary as SentConfiguration
                queue.remove(sent)
                if ((holder.first as ConcurrentLinkedQueue<*>).isEmpty()) {
                    return
                }
                Log.e("SettingsChannel", "The queue becomes empty after removing config generation ".plus(sent.generation))
            }
            else -> {
                (primary as BinaryResponse).reply((((secondary as KeyStoreHandler).secondary as ChannelHolder).third as MessageCoder).encode(p0))
            }
        }
    }

    /**
     * Deletes the alias entry from the store. After this, d and z throw until the key store
     * constructor runs again and creates a new pair.
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    override fun E() {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val alias = primary as String
        keyStore.deleteEntry(alias)
    }

    /**
     * Returns false when the j_2 in secondary has no FlutterJNI attached.
     */
    override fun isSurfaceControlEnabled(): Boolean {
        val jni: FlutterJNI? = (secondary as j_2).T
        return if (jni == null) false else jni.IsSurfaceControlEnabled()
    }

    /**
     * Returns null when secondary is null. A Map or JSONObject is looked up by key; any other type
     * calls Failures.fail() and then returns null.
     */
    override fun argument(key: String): Any? {
        val data = secondary ?: return null
        if (data is Map<*, *>) {
            return data[key]
        } else if (data is JSONObject) {
            return data.opt(key)
        }
        Failures.fail()
        return null
    }

    /**
     * Copies the annotation map into a fresh HashMap behind an unmodifiable view, so later
     * addAnnotation calls do not change a FieldSpec already returned. A null map becomes
     * emptyMap().
     */
    fun toOptions(): FieldSpec {
        return FieldSpec(
            primary as String,
            if (secondary == null) emptyMap() else Collections.unmodifiableMap(
                HashMap<Any, Any>(
                    secondary as HashMap<Any, Any>
                )
            ),
        )
    }

    /**
     * The name-scoped file wins. Example: if the scoped file has no "k" and the shared file maps
     * "k" to "v", the result is "v"; if neither has it, the result is null.
     */
    fun readString(key: String): String? {
        val str = (primary as SharedPreferences).getString(key, null)
        return str ?: (secondary as SharedPreferences).getString(key, null)
    }

    /**
     * Builds an RSA spec for encrypt and decrypt with a SHA-256 digest, ECB mode and OAEP padding.
     * The certificate subject is "CN=<alias>" and the serial number is 1. p1 must be non-null.
     */
    fun buildKeySpec(p0: Calendar, p1: Calendar?): KeyGenParameterSpec {
        val alias = primary as String
        val builder: KeyGenParameterSpec.Builder =
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setCertificateSubject(X500Principal("CN=$alias"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setCertificateSerialNumber(BigInteger.ONE)
                .setCertificateNotBefore(p0.time)
                .setCertificateNotAfter(p1!!.time)
        return builder.build()
    }

    /**
     * Status 0 posts a CallbackTask carrying the typeface; any other status posts a
     * FontFailureTask with that code. Both run on the executor held in secondary.
     */
    fun onFontLoaded(p0: FontResult) {
        val executor = secondary as TaskExecutor
        val callback = primary as EngineChannelHandler
        val status = p0.status
        if (status == 0) {
            val typeface: Typeface = p0.typeface
            executor.execute(CallbackTask(3, callback, typeface))
            return
        }
        executor.execute(FontFailureTask(callback, status))
    }

    /**
     * Sets the JVM default locale and changes, in place, the Configuration object returned by the
     * Context's resources held in secondary.
     */
    fun setLocaleTemporarily(locale: Locale) {
        Locale.setDefault(locale)
        val currentConfiguration = (secondary as Context).resources.configuration
        currentConfiguration.setLocale(locale)
        (secondary as Context).createConfigurationContext(currentConfiguration)
    }

    /**
     * Creates the map on first use. It is keyed by annotation type, so a second annotation of the
     * same type replaces the first.
     */
    fun addAnnotation(annotation: Annotation) {
        if (secondary == null) {
            secondary = HashMap<Any, Any>()
        }
        val aClazz = annotation.annotationType()
        (secondary as HashMap<Any, Any>)[aClazz] = annotation
    }

    /**
     * Each map is copied while its own lock is held, and the loops then run over the copies
     * without holding either lock.
     */
    fun notifyListeners(z: Boolean, status: Status) {
        val map1: HashMap<Any?, Any?>
        synchronized(primary as Map<*, *>) {
            map1 = HashMap<Any?, Any?>(primary as Map<Any?, Any?>)
        }
        val map2: HashMap<Any?, Any?>
        synchronized(secondary as Map<*, *>) {
            map2 = HashMap<Any?, Any?>(secondary as Map<Any?, Any?>)
        }
        for (entry in map1.entries) {
            // When z is false, entries whose Boolean value is false are skipped; when z is true,
            // every entry qualifies.
            if (!z && !(entry.value as Boolean)) {
                continue
            }
            // Any qualifying entry in the first map calls Failures.fail() and returns before the
            // second map is visited.
            Failures.fail()
            return
        }
        // Each qualifying TaskSource key receives a StatusException carrying the status. Example:
        // z false and {a: true, b: false} fails only a.
        for (entry in map2.entries) {
            if (!z && !(entry.value as Boolean)) {
                continue
            }
            (entry.key as TaskSource).setError(StatusException(status))
        }
    }

    /**
     * Calls exactly one of success or error. On the first failure, StoragePlugin.recover decides
     * whether to retry once; if no retry happens, the original exception is reported.
     */
    override fun onStorageRead(any: Any?) {
        val data = any as com.it_nomads.fluttersecurestorage.ciphers.j_2
        val plugin = secondary as StoragePlugin
        val result = primary as StorageResult
        try {
            result.success(StoragePlugin.readAll(plugin, data))
        } catch (e: Exception) {
            if (StoragePlugin.recover(plugin, "readAll", null, e)) {
                try {
                    result.success(StoragePlugin.readAll(plugin, data))
                } catch (ex: Exception) {
                    result.error(ex)
                }
            } else {
                result.error(e)
            }
        }
    }

    /**
     * Stores the same l_2 in both the k_2 in primary and the j_2 in secondary.
     */
    override fun b(p0: l_2) {
        (primary as k_2).X.a = p0
        (secondary as j_2).V.a = p0
    }

    /**
     * The flag is written two levels deep, through primary's k0 and then that handler's primary.
     */
    override fun setFlag(p0: Boolean) {
        ((primary as k_2).k0.primary as k_2).g0 = p0
    }

    /**
     * Wraps the given key with the public key from the alias certificate. It throws when the
     * certificate or its public key is missing.
     */
    override fun d(p0: Key): ByteArray {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val alias = primary as String
        val certificate = keyStore.getCertificate(alias)
        if (certificate == null) {
            throw Exception("No certificate found under alias: $alias")
        }

        val pk = certificate.publicKey
        if (pk == null) {
            throw Exception("No key found under alias: $alias")
        }

        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "AndroidKeyStoreBCWorkaround")
        // SHA-256 as the main digest with SHA-1 for MGF1 must match the parameters in z exactly,
        // or unwrapping fails.
        cipher.init(Cipher.WRAP_MODE, pk, OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT))
        return cipher.wrap(p0)
    }

    /**
     * secondary holds the zoom Range, and its bound is converted to Float. requestZoom checks
     * requested ratios against this bound and getRangeLower.
     */
    override fun getRangeUpper(): Float {
        val upper = (secondary as Range<*>).upper as Number
        return upper.toFloat()
    }

    /**
     * With an empty handler slot, the cached map in primary is returned, and it may be null. Only
     * "getKeyboardState" is handled; every other method gets notImplemented.
     */
    override fun onMethodCall(p0: KeyStoreHandler, p1: MethodResult) {
        val dispatcher = (secondary as EngineChannelHandler).slot as KeyboardDispatcher?
        if (dispatcher == null) {
            p1.success(primary as Map<*, *>?)
            return
        }

        val method: String = p0.primary as String
        if (method != "getKeyboardState") {
            p1.notImplemented()
            return
        }
        try {
            // Caches a read-only view of the pressed keys from the first responder, which must be
            // a KeyStateHandler.
            primary = Collections.unmodifiableMap(
                (dispatcher.responders[0] as KeyStateHandler).pressedKeys
            )
        } catch (e: IllegalStateException) {
            p1.error("error", e.message, null)
        }
        p1.success(primary as Map<*, *>?)
    }

    /**
     * Kind 27 wraps the collector in a DistinctCollector with a fresh ValueRef. Any kind other
     * than 26 and 27 maps values through the ValueTransform in secondary.
     */
    override suspend fun runSuspend(p0: StreamCollector) {
        when (kind) {
            26 -> {
                // Failures of the upstream stream are handed to the error action.
                val error = (primary as KeyStoreHandler).catchErrors(p0)
                if (error != null) {
                    (secondary as ErrorAction).handle(p0, error)
                }
            }
            27 -> {
                (primary as ChannelStream).runSuspend(DistinctCollector(ValueRef(), p0, secondary as DistinctStream))
            }
            else -> {
                (primary as StoreStream).runSuspend(MappingCollector(1, p0, secondary as ValueTransform))
            }
        }
    }

    override fun onScale(p0: Int, p1: Double, p2: Double) {
        (secondary as j_2).t(p0)
        (primary as k_2).k0.onScale(p0, p1, p2)
    }

    override fun onIntPair(p0: Int, p1: Int) {
        (secondary as j_2).t(p0)
        (primary as k_2).k0.onIntPair(p0, p1)
    }

    override fun onChannelEvent(p0: ViewCreationRequest): Long {
        (primary as k_2).k0.onChannelEvent(p0)
        throw NullPointerException()
    }

    override fun l(p0: Int): Boolean {
        (secondary as j_2).t(p0)
        return (primary as k_2).l(p0)
    }

    /**
     * require throws IllegalArgumentException outside [lower, upper]. Example: with a range of 1.0
     * to 8.0, a ratio of 2.5 sets CONTROL_ZOOM_RATIO to 2.5 and 10 is rejected. On API 34 and
     * above, the zoom settings override is added only when the camera lists it.
     */
    override fun requestZoom(p0: Float, p1: RequestControl): PendingValue {
        val lower = getRangeLower()
        require(p0 <= getRangeUpper() && lower <= p0)
        val overrides = mutableMapOf<CaptureRequest.Key<*>, Any>(CaptureRequest.CONTROL_ZOOM_RATIO to p0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val metadata = (primary as CameraInfoSource).metadata
            val available = (metadata as MetadataStore).get(CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES)
            if (available != null && available.contains(CameraMetadata.CONTROL_SETTINGS_OVERRIDE_ZOOM)) {
                overrides[CaptureRequest.CONTROL_SETTINGS_OVERRIDE] = CameraMetadata.CONTROL_SETTINGS_OVERRIDE_ZOOM
            }
        }
        return p1.setParameters(overrides)
    }

    /**
     * The `!!` throws when the camera metadata lacks the active array size.
     */
    override fun getActiveArraySize(): Rect {
        val metadata = (primary as CameraInfoSource).metadata
        return (metadata as MetadataStore).get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
    }

    /**
     * Once the task completes, removes this handler's primary from the map held in the secondary
     * handler's secondary slot.
     */
    override fun onComplete(p0: PendingTask) {
        ((secondary as KeyStoreHandler).secondary as MutableMap<Any?, Any?>).remove(primary)
    }

    /**
     * Clears the zoom ratio, plus the settings override on API 34 and above: the keys that
     * requestZoom may set.
     */
    override fun requestCaptureSettings(p0: RequestControl): PendingValue {
        val keys = arrayListOf<CaptureRequest.Key<*>>(CaptureRequest.CONTROL_ZOOM_RATIO)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            keys.add(CaptureRequest.CONTROL_SETTINGS_OVERRIDE)
        }
        return p0.removeParameters(keys, RequestType.DEFAULT)
    }

    override fun onChannelUpdate(p0: ViewTouch) {
        (secondary as j_2).t(p0.viewId)
        (primary as k_2).k0.onChannelUpdate(p0)
    }

    /**
     * Kind 11 handles basic messages; every other kind handles method calls.
     */
    override fun onMessage(buffer: ByteBuffer, reply: BinaryResponse) {
        when (kind) {
            11 -> {
                val holder = secondary as ChannelHolder
                try {
                    (primary as MessageReceiver).onReceive((holder.third as MessageCoder).decode(buffer), KeyStoreHandler(10, this, reply))
                } catch (e: RuntimeException) {
                    Log.e("BasicMessageChannel#" + (holder.second as String), "Failed to handle message", e)
                    // A RuntimeException from the receiver is logged under the channel name, and a
                    // null reply is sent.
                    reply.reply(null)
                }
            }
            else -> {
                val channel = secondary as CallChannel
                val coder = channel.codec as MethodCoder
                // decodeCall runs outside the try, so a decoding failure propagates to the caller
                // instead of being encoded as an error.
                val call = coder.decodeCall(buffer)
                try {
                    (primary as CallHandler).onMethodCall(call, MethodResult(1, this, reply))
                } catch (e: RuntimeException) {
                    Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e)
                    // The error sent back carries the exception message and its stack trace as
                    // text.
                    reply.reply(coder.encodeError(e.message, Log.getStackTraceString(e)))
                }
            }
        }
    }

    override fun createView(p0: ViewCreationRequest) {
        val registry: ViewFactoryRegistry = ((secondary as j_2).d0.primary as j_2).Q
        val type = p0.viewType
        // A view type with no registered factory throws IllegalStateException naming that type.
        if (registry.factories.get(type) == null) {
            throw IllegalStateException("Trying to create a platform view of unregistered type: $type")
        }
        throw ClassCastException()
    }

    /**
     * Calls t on the j_2 in secondary first, then on the k_2 in primary.
     */
    override fun t(p0: Int) {
        (secondary as j_2).t(p0)
        (primary as k_2).t(p0)
    }

    /**
     * Always returns null.
     */
    override fun u(p0: Context): Cipher? {
        return null
    }

    override fun getRangeLower(): Float {
        val lower = (secondary as Range<*>).lower as Number
        return lower.toFloat()
    }

    /**
     * Passes the exception straight to the StorageResult held in primary.
     */
    override fun onError(p0: Exception) {
        (primary as StorageResult).error(p0)
    }

    /**
     * Calls x on primary first, then on secondary.
     */
    override fun x() {
        (primary as k_2).x()
        (secondary as j_2).x()
    }

    override fun onPlatformViewId(p0: Int) {
        (secondary as j_2).t(p0)
        (primary as k_2).k0.onPlatformViewId(p0)
    }

    /**
     * Unwraps the bytes into an AES secret key with the alias private key. It throws when the key
     * is absent or is not a PrivateKey.
     */
    override fun z(p0: ByteArray): Key {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val alias = primary as String
        val key = keyStore.getKey(alias, null)
        if (key == null) {
            throw Exception("No key found under alias: $alias")
        }
        if (key !is PrivateKey) {
            throw Exception("Not an instance of a PrivateKey")
        }

        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "AndroidKeyStoreBCWorkaround")
        cipher.init(Cipher.UNWRAP_MODE, key, OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT))
        return cipher.unwrap(p0, "AES", Cipher.SECRET_KEY)
    }

    companion object {
        /**
         * A single static holder shared by every instance.
         */
        @JvmField
        var sharedInstance: InstanceHolder? = null

        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun parseOverlays(handler: KeyStoreHandler?, json: JSONArray): ArrayList<OverlayKind> {
            val list = ArrayList<OverlayKind>()
            var i = 0
            while (i < json.length()) {
                val index = json.getString(i)
                val overlay: OverlayKind = OverlayKind.fromValue(index)
                when (overlay.ordinal) {
                    0 -> {
                        list.add(OverlayKind.TOP_OVERLAYS)
                    }
                    1 -> {
                        list.add(OverlayKind.BOTTOM_OVERLAYS)
                    }
                }
                i++
            }
            return list
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun parseSystemUiStyle(handler: KeyStoreHandler?, obj: JSONObject): SystemUiStyle {
            var statusBarColor: Int? = null
            if (!obj.isNull("statusBarColor")) {
                statusBarColor = obj.getInt("statusBarColor")
            }

            var statusBarIconBrightness: IconBrightness? = null
            if (!obj.isNull("statusBarIconBrightness")) {
                statusBarIconBrightness = IconBrightness.fromValue( obj.getString("statusBarIconBrightness"))
            }

            var systemStatusBarContrastEnforced: Boolean? = null
            if (!obj.isNull("systemStatusBarContrastEnforced")) {
                systemStatusBarContrastEnforced = obj.getBoolean("systemStatusBarContrastEnforced")
            }

            var systemNavigationBarColor: Int? = null
            if (!obj.isNull("systemNavigationBarColor")) {
                systemNavigationBarColor = obj.getInt("systemNavigationBarColor")
            }

            var systemNavigationBarIconBrightness: IconBrightness? = null
            if (!obj.isNull("systemNavigationBarIconBrightness")) {
                systemNavigationBarIconBrightness = IconBrightness.fromValue( obj.getString("systemNavigationBarIconBrightness"))
            }

            var systemNavigationBarDividerColor: Int? = null
            if (!obj.isNull("systemNavigationBarDividerColor")) {
                systemNavigationBarDividerColor = obj.getInt("systemNavigationBarDividerColor")
            }

            var systemNavigationBarContrastEnforced: Boolean? = null
            if (!obj.isNull("systemNavigationBarContrastEnforced")) {
                systemNavigationBarContrastEnforced =
                    obj.getBoolean("systemNavigationBarContrastEnforced")
            }

            return SystemUiStyle(
                statusBarColor,
                statusBarIconBrightness,
                systemStatusBarContrastEnforced,
                systemNavigationBarColor,
                systemNavigationBarIconBrightness,
                systemNavigationBarDividerColor,
                systemNavigationBarContrastEnforced,
            )
        }

        @JvmStatic
        fun buildEditingState(
            text: String,
            selectionStart: Int,
            selectionEnd: Int,
            composingStart: Int,
            composingEnd: Int
        ): HashMap<String, Any> {
            val state = HashMap<String, Any>()
            state["text"] = text
            state["selectionBase"] = selectionStart
            state["selectionExtent"] = selectionEnd
            state["composingBase"] = composingStart
            state["composingExtent"] = composingEnd
            return state
        }
    }
}
