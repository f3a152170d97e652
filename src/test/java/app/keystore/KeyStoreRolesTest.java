/*
 * Exercises several roles of KeyStoreHandler, each picked by the constructor that builds it, under
 * Robolectric. The roles are wrapping a key and unwrapping it again, reading strings from shared
 * preferences, driving camera zoom from camera characteristics, and passing font results and
 * status failures on. Each test checks only what reaches the objects it passed in.
 */
package app.keystore;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Range;
import camera.CameraInfoSource;
import camera.RequestControl;
import camera.RequestType;
import channels.EngineChannelHandler;
import com.billingsoftware.mobile.MainActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.common.util.concurrent.ListenableFuture;
import fonts.FontResult;
import java.security.Key;
import java.util.*;
import java.util.concurrent.Executor;
import javax.crypto.KeyGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import securestorage.StorageOptions;
import tasks.TaskSource;

@RunWith(RobolectricTestRunner.class)
public class KeyStoreRolesTest {

    @Test
    public void wrappedKeyUnwrapsUntilAliasIsDeleted() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StorageOptions o = new StorageOptions("_t", false);
        Key aes = KeyGenerator.getInstance("AES").generateKey();
        // The bytes from one handler's d are given to a second handler's z built on the same
        // options. The test expects the same key bytes back, and expects z to throw on those bytes
        // once E has run.
        byte[] w = new KeyStoreHandler(a, o).d(aes);
        KeyStoreHandler h = new KeyStoreHandler(a, o); // keeps the existing pair
        assertArrayEquals(aes.getEncoded(), h.z(w).getEncoded());
        h.E();
        assertThrows(Exception.class, () -> h.z(w));
    }

    @Test
    public void readStringPrefersNameScopedFile() {
        Context c = RuntimeEnvironment.getApplication();
        // The name-scoped file holds only k, while the shared file holds k and j. So k shows that
        // the scoped value wins, j shows the fallback to the shared file, and x, found in neither,
        // reads as null.
        c.getSharedPreferences("FlutterSecureStorageConfiguration:n", 0).edit().putString("k", "scoped").commit();
        c.getSharedPreferences("FlutterSecureStorageConfiguration", 0).edit()
                .putString("k", "shared").putString("j", "shared").commit();
        KeyStoreHandler h = new KeyStoreHandler(c, "n");
        assertEquals("scoped", h.readString("k"));
        assertEquals("shared", h.readString("j"));
        assertNull(h.readString("x"));
    }

    @Test
    public void zoomFollowsCameraCharacteristics() {
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(cc);
        s.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, new Range<>(1f, 8f));
        // The override value 1 listed here is the value expected under CONTROL_SETTINGS_OVERRIDE
        // after a zoom request.
        s.set(CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES, new int[] {1});
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 40, 30));
        Map<Object, Object> got = new HashMap<>();
        // Adds the parameters it is given and deletes the keys it is told to remove, so got ends
        // up holding exactly what the zoom control left on the request.
        RequestControl rc = new RequestControl() {
            public ListenableFuture<?> setParameters(Map<CaptureRequest.Key<?>, ?> v) { got.putAll(v); return null; }
            public ListenableFuture<?> removeParameters(List<? extends CaptureRequest.Key<?>> k, RequestType t) {
                got.keySet().removeAll(k);
                return null;
            }
        };
        KeyStoreHandler z = new KeyStoreHandler(25,
                cc.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE), (CameraInfoSource) () -> cc);
        assertEquals(1f, z.getRangeLower(), 0);
        assertEquals(8f, z.getRangeUpper(), 0);
        z.requestZoom(2.5f, rc);
        assertEquals(2.5f, got.get(CaptureRequest.CONTROL_ZOOM_RATIO));
        assertEquals(1, got.get(CaptureRequest.CONTROL_SETTINGS_OVERRIDE));
        // 10 lies above the 1 to 8 range, so the request is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> z.requestZoom(10f, rc));
        // Clearing removes both the zoom ratio and the override key, which leaves the recorded map
        // empty.
        z.requestCaptureSettings(rc);
        assertTrue(got.isEmpty());
        assertEquals(new Rect(0, 0, 40, 30), z.getActiveArraySize());
    }

    @Test
    public void fontResultAndStatusListeners() {
        EngineChannelHandler f = new EngineChannelHandler(0, null);
        // The inline executor runs callbacks on the calling thread, so f.slot can be checked right
        // after each call.
        KeyStoreHandler h = new KeyStoreHandler(f, (Executor) Runnable::run, 9, false);
        h.onFontLoaded(new FontResult(Typeface.DEFAULT, 0));
        assertSame(Typeface.DEFAULT, f.slot);
        // A result with no typeface leaves its number, 7, in the slot instead.
        h.onFontLoaded(new FontResult(null, 7));
        assertEquals(7, f.slot);

        KeyStoreHandler l = new KeyStoreHandler(17);
        TaskSource on = new TaskSource(), off = new TaskSource();
        ((Map) l.secondary).put(on, true);
        ((Map) l.secondary).put(off, false);
        Status st = new Status(13);
        // After this call, the source mapped to true fails with an ApiException carrying st, and
        // the source mapped to false stays incomplete.
        l.notifyListeners(false, st);
        assertSame(st, ((ApiException) on.task.getError()).getStatus());
        assertFalse(off.task.getComplete());
    }
}
