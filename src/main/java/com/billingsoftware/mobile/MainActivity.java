/*
 * The app's start: it binds the engine, registers the print channel and runs its two calls,
 * "printBluetooth" (raw bytes to a Bluetooth printer) and "printHtml" (an HTML page through the
 * print framework).
 */
package com.billingsoftware.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;

import app.keystore.KeyStoreHandler;
import app.printing.PrintAdapterWrapper;
import app.printing.PrintPageClient;
import app.printing.TaskDispatch;

import channel.CallResult;

import channels.CallChannel;
import channels.MethodResult;

import engine.EngineBinding;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.UUID;

import messaging.StandardMethodCoder;

public class MainActivity extends Activity {

    /** The serial port profile that RFCOMM receipt printers answer on. */
    public final UUID printerUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final FlutterJNI flutterJNI = new FlutterJNI();

    public WebView webView;

    public EngineBinding engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keystore.AndroidKeyStoreProvider.install();
        engine = new EngineBinding(this, flutterJNI);
        new CallChannel(engine.messenger, "com.billingsoftware.mobile/print", StandardMethodCoder.INSTANCE, null)
                .setHandler(this::onPrintCall);
    }

    private void onPrintCall(KeyStoreHandler call, MethodResult result) {
        switch ((String) call.primary) {
            case "printBluetooth":
                new TaskDispatch(this, call, result, 0).invoke();
                return;
            case "printHtml":
                webView = new WebView(this);
                webView.setWebViewClient(new PrintPageClient((String) call.argument("paperSize"), this, (String) call.argument("jobName"), result));
                webView.loadDataWithBaseURL(null, (String) call.argument("html"), "text/html", "UTF-8", null);
                return;
            default:
                result.notImplemented();
        }
    }

    /** Prints the WebView's page as a job named jobName and answers the call. */
    public static void printWebView(MainActivity activity, WebView webView, String jobName, PrintAttributes attributes, CallResult result) {
        PrintManager printManager = (PrintManager) activity.getSystemService(PRINT_SERVICE);
        printManager.print(jobName, new PrintAdapterWrapper(webView.createPrintDocumentAdapter(jobName), activity, webView), attributes);
        result.success(null);
    }
}
