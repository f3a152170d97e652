/*
 * An observer registered together with a lifecycle.
 */
package androidx.lifecycle;

public class x_2 extends y_2 {

    public x_2(z_2 owner, a0_2 observer) {
        super(owner, observer);
    }
}
