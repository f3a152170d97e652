/*
 * Tells a font request's callback (a TypefaceCallback) that the request failed with the status.
 */
package fonts;

public final class FontFailureTask implements Runnable {

    public final Object callback;

    public final int status;

    public FontFailureTask(Object callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        ((TypefaceCallback) callback).onTypefaceFailed(status);
    }
}
