/*
 * Receives the completer of a new future for its owner. Kind 15 stores it as the completer of a
 * CombinedFuture.
 */
package futures;

import app.futures.CombinedFuture;

public final class CompleterResolver {

    public final int kind;

    public final Object owner;

    public CompleterResolver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void attach(Completer completer) {
        if (this.kind != 15) {
            throw new IllegalStateException("Unknown resolver kind " + this.kind);
        }
        ((CombinedFuture) this.owner).completer = completer;
    }
}
