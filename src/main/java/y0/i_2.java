/*
 * The completer of an l_2 future: sets its value, fails it or cancels it.
 */
package y0;

public final class i_2 {

    public final l_2 future;

    public i_2(l_2 future) {
        this.future = future;
    }

    public final void a(Object value) {
        this.future.d.set(value);
    }

    public final void b(Throwable cause) {
        this.future.d.setException(cause);
    }

    public final void c() {
        this.future.d.cancel(false);
    }
}
