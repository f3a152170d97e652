/*
 * A session's operating mode: 0 normal, 1 constrained high speed, any other value a custom mode.
 */
package camera;

public final class OperatingMode {

    public final int value;

    public OperatingMode(int value) {
        this.value = value;
    }
}
