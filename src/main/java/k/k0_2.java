/*
 * A camera's session state, each part read when first needed: c the session parameters, d the
 * stream parameters, e what the camera supports and f the operating mode that was asked for.
 */
package k;

import f0.j2;
import f0.k2_2;

import java.util.Map;

import kotlin.Lazy;

public final class k0_2 {

    public final Lazy<Map<?, ?>> c;

    public final Lazy<Map<?, ?>> d;

    public final Lazy<j2> e;

    public final Lazy<k2_2> f;

    public k0_2(Lazy<Map<?, ?>> c, Lazy<Map<?, ?>> d, Lazy<j2> e, Lazy<k2_2> f) {
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
