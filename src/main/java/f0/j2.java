/*
 * What a camera supports; c() tells whether it takes an operating mode of its own choosing.
 */
package f0;

public final class j2 {

    public final boolean customModes;

    public j2(boolean customModes) {
        this.customModes = customModes;
    }

    public boolean c() {
        return customModes;
    }
}
