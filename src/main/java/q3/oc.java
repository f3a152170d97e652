/*
 * Makes a completer-backed future and hands its completer to the resolver.
 */
package q3;

import f0.p1_2;

import y0.i_2;
import y0.l_2;

public final class oc {

    public static l_2 a(p1_2 resolver) {
        l_2 future = new l_2();
        resolver.a(new i_2(future));
        return future;
    }
}
