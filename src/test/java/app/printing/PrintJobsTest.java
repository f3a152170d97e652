/*
 * Drives the print channel through Start.call. It checks how a Bluetooth print splits its bytes
 * into socket writes, or refuses when Bluetooth is off. It also checks how a page print picks its
 * media size from the paper name and destroys its WebView.
 */
package app.printing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.print.PrintAttributes.MediaSize;
import com.billingsoftware.mobile.Start;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {

    static Start.Outcome printBluetooth(int length, boolean bluetoothOn) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("address", "00:11:22:AA:BB:CC");
        args.put("bytes", new byte[length]);
        return Start.call("printBluetooth", args, bluetoothOn);
    }

    @Test
    public void bluetoothPrintWritesChunksOrAnswersOff() throws Exception {
        Start.Outcome on = printBluetooth(2500, true);
        assertEquals("success: null", on.reply);
        // 2500 bytes go out as two 1024-byte writes plus the 452 left over.
        assertEquals(Arrays.asList(1024, 1024, 452), on.writes);
        Start.Outcome off = printBluetooth(2500, false);
        // With the adapter off, the call answers with error code off and nothing is written.
        assertEquals("error off: Turn on Bluetooth and try again.", off.reply);
        assertTrue(off.writes.isEmpty());
    }

    @Test
    public void emptyBluetoothPrintWritesNothing() throws Exception {
        // An empty byte array still succeeds, but no write is made at all.
        Start.Outcome none = printBluetooth(0, true);
        assertEquals("success: null", none.reply);
        assertTrue(none.writes.isEmpty());
    }

    @Test
    public void pagePrintSizesMediaPerPaperSizeAndDestroysWebView() throws Exception {
        // Robolectric's page has no content height, so a roll is one mil taller than it is wide.
        String[][] cases = {{"58mm", "roll58mm", "2283", "2284"}, {"80mm", "roll80mm", "3150", "3151"},
            {"a4", "ISO_A4", "8270", "11690"}, {"a4-wide", "ISO_A4", "11690", "8270"}};
        // Each row holds the paper size, then the expected media id, width and height in mils.
        // a4-wide swaps A4's width and height.
        for (String[] c : cases) {
            Map<String, Object> args = new HashMap<>();
            args.put("html", "<p>Bill</p>");
            args.put("paperSize", c[0]);
            args.put("jobName", "bill");
            Start.Outcome out = Start.call("printHtml", args, true);
            assertEquals("success: null", out.reply);
            MediaSize media = out.attributes.getMediaSize();
            assertEquals(Arrays.asList(c[1], c[2], c[3]), Arrays.asList(media.getId(), "" + media.getWidthMils(), "" + media.getHeightMils()));
            assertNull(out.activity.webView);
            // The activity drops its WebView reference, and the view itself is destroyed after
            // printing.
            assertTrue(shadowOf(out.webView).wasDestroyCalled());
        }
    }
}
