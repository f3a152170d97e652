/*
 * The outcome of a font request: status 0 with the loaded typeface, or a failure status and no
 * typeface.
 */
package fonts;

import android.graphics.Typeface;

public final class FontResult {

    public final Typeface typeface;

    public final int status;

    public FontResult(Typeface typeface, int status) {
        this.typeface = typeface;
        this.status = status;
    }
}
