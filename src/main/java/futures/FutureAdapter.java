/*
 * Makes a completer-backed future and hands its completer to the resolver.
 */
package futures;

public final class FutureAdapter {

    public static CompleterFuture getFuture(CompleterResolver resolver) {
        CompleterFuture future = new CompleterFuture();
        resolver.attach(new Completer(future));
        return future;
    }
}
