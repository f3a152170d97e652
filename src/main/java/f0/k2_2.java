/*
 * A session's operating mode: 0 normal, 1 constrained high speed, any other value a custom mode.
 */
package f0;

public final class k2_2 {

    public final int h;

    public k2_2(int h) {
        this.h = h;
    }
}
