/*
 * Prints a page once the WebView has finished loading it, choosing print attributes from
 * paperSize. For "58mm" and "80mm" rolls, it measures and lays out the view at the roll width and
 * posts a DelayedPrint that sizes the page to the content. Every other paperSize prints at once on
 * A4 with no margins, turned to landscape for "a4-wide".
 */
package app.printing;

import android.print.PrintAttributes;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import channel.CallResult;

import com.billingsoftware.mobile.MainActivity;

public final class PrintPageClient extends WebViewClient {

    public final String paperSize;

    public final MainActivity activity;

    public final String jobName;

    public final CallResult result;

    public PrintPageClient(String paperSize, MainActivity mainActivity, String jobName, CallResult result) {
        this.paperSize = paperSize;
        this.activity = mainActivity;
        this.jobName = jobName;
        this.result = result;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Replacing this client with a plain one stops any later page load in this view from
        // starting another print.
        webView.setWebViewClient(new WebViewClient());
        // Roll width in thousandths of an inch; 0 means a sheet format.
        int widthMils = paperSize.equals("58mm") ? 2283 : paperSize.equals("80mm") ? 3150 : 0;
        // Both the roll and the A4 paths use this 300 by 300 dpi resolution.
        PrintAttributes.Builder builder = new PrintAttributes.Builder().setResolution(new PrintAttributes.Resolution("bill", "bill", 300, 300));
        if (widthMils > 0) {
            // Width in pixels is mils / 1000 * 96 * density, so 2283 at density 2.0 gives about
            // 438. It is measured EXACTLY, while the height spec of 0 is UNSPECIFIED.
            webView.measure(View.MeasureSpec.makeMeasureSpec((int) (widthMils / 1000.0d * 96 * activity.getResources().getDisplayMetrics().density), View.MeasureSpec.EXACTLY), 0);
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
            // The content height is read 250 ms later, by DelayedPrint, rather than in this
            // callback.
            activity.handler.postDelayed(new DelayedPrint(webView, builder, paperSize, widthMils, activity, jobName, result), 250);
            return;
        }
        // Any paperSize that is not a known roll, including an unknown value, falls back to
        // portrait A4.
        PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
        if (paperSize.equals("a4-wide")) {
            mediaSize = mediaSize.asLandscape();
        }
        builder.setMediaSize(mediaSize).setMinMargins(PrintAttributes.Margins.NO_MARGINS);
        MainActivity.printWebView(activity, webView, jobName, builder.build(), result);
    }
}
