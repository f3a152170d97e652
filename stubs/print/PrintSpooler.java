/*
 * Stand-in for the system print service (a host): Robolectric's PrintManager has no print service
 * behind it, so print() runs the job itself, in the spooler's order: the adapter's start, a layout
 * with the job's attributes, a write of all pages into a file in the cache folder, then finish.
 * The last job's attributes and file stay for the one who started it to read.
 */
package print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PrintManager.class)
public class PrintSpooler {

    public static PrintAttributes lastAttributes;

    /** The written document, or null when the layout or the write failed. */
    public static File lastFile;

    @Implementation
    protected PrintJob print(String jobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), jobName + ".pdf");
        CancellationSignal signal = new CancellationSignal();
        boolean[] done = new boolean[2];
        adapter.onStart();
        adapter.onLayout(null, attributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                done[0] = true;
            }
        }, new Bundle());
        if (done[0]) {
            int mode = ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY;
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, mode)) {
                adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, descriptor, signal, new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        done[1] = true;
                    }
                });
            } catch (IOException e) {
                done[1] = false;
            }
        }
        lastAttributes = attributes;
        lastFile = done[1] ? file : null;
        adapter.onFinish();
        return null;
    }
}
