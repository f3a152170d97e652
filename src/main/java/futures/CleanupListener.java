/*
 * A clean-up listener. Kind 8 runs when a CombinedFuture's result is done and drops its inputs and
 * values, so the untimed get no longer waits on the inputs.
 */
package futures;

import app.futures.CombinedFuture;

public final class CleanupListener implements Runnable {

    public final int kind;

    public final Object owner;

    public CleanupListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.kind != 8) {
            throw new IllegalStateException("Unknown clean-up kind " + this.kind);
        }
        CombinedFuture combiner = (CombinedFuture) this.owner;
        combiner.futures = null;
        combiner.values = null;
    }
}
