/*
 * Wraps a PrintDocumentAdapter and forwards layout and write calls to it unchanged. When the print
 * job finishes, it also posts a follow-up task to the activity's handler, built with kind 13, the
 * WebView and the activity.
 */
package app.printing;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;

import com.billingsoftware.mobile.MainActivity;

import scanner.tasks.ScannerTaskRunnable;

public final class PrintAdapterWrapper extends PrintDocumentAdapter {

    public final PrintDocumentAdapter delegate;

    public final MainActivity activity;

    public final WebView webView;

    public PrintAdapterWrapper(PrintDocumentAdapter printDocumentAdapter, MainActivity mainActivity, WebView webView) {
        this.delegate = printDocumentAdapter;
        this.activity = mainActivity;
        this.webView = webView;
    }

    @Override
    public final void onFinish() {
        this.delegate.onFinish();
        // Posted only after the delegate's onFinish returns, so the task runs later on the
        // handler's thread instead of inside this callback.
        this.activity.handler.post(new ScannerTaskRunnable(13, this.webView, this.activity));
    }

    @Override
    public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle extras) {
        // Layout is answered wholly by the delegate through the same callback.
        this.delegate.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, extras);
    }

    @Override
    public final void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback callback) {
        // Page content is written by the delegate. This wrapper adds nothing to the output.
        this.delegate.onWrite(pages, destination, cancellationSignal, callback);
    }
}
