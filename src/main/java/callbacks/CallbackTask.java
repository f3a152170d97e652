/*
 * Hands a value to a callback when run. Kind 3 gives the target, a TypefaceCallback, its loaded
 * Typeface.
 */
package callbacks;

import android.graphics.Typeface;

import fonts.TypefaceCallback;

public final class CallbackTask implements Runnable {

    public final int kind;

    public final Object target;

    public final Object argument;

    public CallbackTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind != 3) {
            throw new IllegalStateException("Unknown callback kind " + kind);
        }
        ((TypefaceCallback) target).onTypefaceLoaded((Typeface) argument);
    }
}
