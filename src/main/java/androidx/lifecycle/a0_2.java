/*
 * An observer of live data (z_2), told its values.
 */
package androidx.lifecycle;

public interface a0_2 {

    void a(Object value);
}
