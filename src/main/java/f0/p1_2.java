/*
 * Receives the completer of a new future for its owner. Kind 15 stores it as the completer of a
 * CombinedFuture.
 */
package f0;

import app.futures.CombinedFuture;

import y0.i_2;

public final class p1_2 {

    public final int kind;

    public final Object owner;

    public p1_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void a(i_2 completer) {
        if (this.kind != 15) {
            throw new IllegalStateException("Unknown resolver kind " + this.kind);
        }
        ((CombinedFuture) this.owner).completer = completer;
    }
}
