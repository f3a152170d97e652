/*
 * Checks of a GL renderer's state before it is used.
 */
package gl;

public final class GlChecks {

    /** Throws unless the renderer's initialized flag is as expected. */
    public static void checkInitialized(boolean initialized, boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException(expected ? "The renderer is not initialized" : "The renderer is already initialized");
        }
    }

    /** Throws unless called on the renderer's GL thread. */
    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Not on the renderer's GL thread");
        }
    }
}
