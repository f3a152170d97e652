/*
 * Prints a roll-width WebView after it has been measured and laid out. It builds a custom media
 * size whose width is the roll width and whose height follows the rendered content, sets no
 * margins, and passes the attributes to MainActivity.printWebView.
 */
package app.printing;

import android.print.PrintAttributes;
import android.webkit.WebView;

import channel.CallResult;

import com.billingsoftware.mobile.MainActivity;

import kotlin.ranges.RangesKt;

public final class DelayedPrint implements Runnable {

    public final WebView webView;

    public final PrintAttributes.Builder builder;

    public final String paperSize;

    public final int widthMils;

    public final MainActivity activity;

    public final String jobName;

    public final CallResult result;

    public DelayedPrint(WebView webView, PrintAttributes.Builder builder, String paperSize, int widthMils, MainActivity mainActivity, String jobName, CallResult result) {
        this.webView = webView;
        this.builder = builder;
        this.paperSize = paperSize;
        this.widthMils = widthMils;
        this.activity = mainActivity;
        this.jobName = jobName;
        this.result = result;
    }

    @Override
    public final void run() {
        // Page height in inches from the rendered content (96 px per inch) plus a small margin.
        double contentHeight = (webView.getContentHeight() / 96.0d) + 0.3d;
        // For "58mm" this gives the id "roll58mm", with the paper size as the label.
        String mediaId = "roll".concat(paperSize);
        // The height is in thousandths of an inch. For a content height of 1200 px, 1200 / 96 +
        // 0.3 = 12.8, which gives 12800. That number goes to coerceIn together with widthMils + 1
        // and 40000.
        builder.setMediaSize(new PrintAttributes.MediaSize(mediaId, paperSize, widthMils, RangesKt.coerceIn((int) (contentHeight * 1000.0d), widthMils + 1, 40000))).setMinMargins(PrintAttributes.Margins.NO_MARGINS);
        MainActivity.printWebView(activity, webView, jobName, builder.build(), result);
    }
}
