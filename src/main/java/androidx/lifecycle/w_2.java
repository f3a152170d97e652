/*
 * An observer that stays registered for good (observeForever).
 */
package androidx.lifecycle;

public final class w_2 extends y_2 {

    public w_2(z_2 owner, a0_2 observer) {
        super(owner, observer);
    }
}
