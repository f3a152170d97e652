/*
 * How a surface's frames are turned before they are shown.
 */
package surfaces;

public final class TransformInfo {

    public final int rotationDegrees;

    public TransformInfo(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }
}
