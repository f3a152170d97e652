/*
 * The program's start here: runs MainActivity under Robolectric, its host, with the engine
 * stand-in playing the Dart side. It sends one print call built from the command line on the print
 * channel, does the host's part (the page load, the looper's time) and prints the decoded reply
 * and what reached the printer. See README.md for the command.
 */
package com.billingsoftware.mobile;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import android.print.PrintAttributes;
import android.webkit.WebView;

import app.keystore.KeyStoreHandler;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.StandardMethodCoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import print.PrintSpooler;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /** What one print call gave. */
    public static final class Outcome {
        /** The decoded reply as "success: value", or "error code: message". */
        public Object reply;
        /** The length of each write that reached the printer's socket, and their bytes. */
        public final List<Integer> writes = new ArrayList<>();
        public final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /** The page print's WebView and the attributes its job was printed with. */
        public WebView webView;
        public PrintAttributes attributes;
        public MainActivity activity;
    }

    @Test
    public void start() throws Exception {
        String method = System.getProperty("print.method", "printBluetooth");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("address", System.getProperty("print.address", "00:11:22:AA:BB:CC"));
        arguments.put("bytes", System.getProperty("print.text", "").getBytes(UTF_8));
        arguments.put("html", System.getProperty("print.html", "<p>Bill</p>"));
        arguments.put("paperSize", System.getProperty("print.paperSize", "80mm"));
        arguments.put("jobName", System.getProperty("print.jobName", "bill"));
        Outcome outcome = call(method, arguments, !"off".equals(System.getProperty("print.bluetooth")));
        System.out.println("reply: " + outcome.reply);
        if (!outcome.writes.isEmpty()) {
            System.out.println("printer got " + outcome.written.size() + " bytes in writes of " + outcome.writes);
        }
        if (outcome.attributes != null) {
            PrintAttributes.MediaSize media = outcome.attributes.getMediaSize();
            System.out.println("print job media " + media.getId() + ": " + media.getWidthMils() + " x " + media.getHeightMils()
                    + " mils; WebView destroyed: " + (outcome.activity.webView == null));
        }
    }

    /** Starts the activity, sends the call from the Dart side and runs the looper until it is answered. */
    public static Outcome call(String method, Map<String, Object> arguments, boolean bluetoothOn) throws Exception {
        Outcome outcome = new Outcome();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        outcome.activity = activity;
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(bluetoothOn);
        String address = (String) arguments.get("address");
        if (method.equals("printBluetooth") && BluetoothAdapter.checkBluetoothAddress(address)) {
            // The device's socket records each write it is given; a bad address is sent as given.
            shadowOf(adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(activity.printerUuid))
                    .setOutputStream(new PipedOutputStream() {
                        @Override
                        public void write(byte[] bytes, int offset, int length) {
                            outcome.writes.add(length);
                            outcome.written.write(bytes, offset, length);
                        }

                        @Override
                        public void flush() {
                        }
                    });
        }
        PrintSpooler.lastAttributes = null;
        activity.flutterJNI.sendFromDart("com.billingsoftware.mobile/print",
                StandardMethodCoder.INSTANCE.encodeCall(new KeyStoreHandler(method, arguments, 1, false)), reply -> {
                    try {
                        outcome.reply = "success: " + StandardMethodCoder.INSTANCE.decodeEnvelope(reply);
                    } catch (IllegalStateException e) {
                        outcome.reply = "error " + e.getMessage();
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        outcome.webView = activity.webView;
        if (outcome.webView != null) {
            // The system tells the page's client that the page has loaded.
            shadowOf(outcome.webView).getWebViewClient().onPageFinished(outcome.webView, "about:blank");
        }
        long deadline = System.currentTimeMillis() + 10_000;
        while ((outcome.reply == null || activity.webView != null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        outcome.attributes = PrintSpooler.lastAttributes;
        return outcome;
    }
}
