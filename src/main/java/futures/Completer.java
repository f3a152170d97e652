/*
 * The completer of a CompleterFuture: sets its value, fails it or cancels it.
 */
package futures;

public final class Completer {

    public final CompleterFuture future;

    public Completer(CompleterFuture future) {
        this.future = future;
    }

    public final void set(Object value) {
        this.future.settable.set(value);
    }

    public final void setException(Throwable cause) {
        this.future.settable.setException(cause);
    }

    public final void setCancelled() {
        this.future.settable.cancel(false);
    }
}
