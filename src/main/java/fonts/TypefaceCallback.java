/*
 * Told the outcome of a font request: the loaded typeface, or the status code of the failure.
 */
package fonts;

import android.graphics.Typeface;

public interface TypefaceCallback {

    void onTypefaceLoaded(Typeface typeface);

    void onTypefaceFailed(int status);
}
