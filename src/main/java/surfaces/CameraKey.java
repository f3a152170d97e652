/*
 * Names a camera in the registry by its id. Keys are compared by identity, so two keys may hold
 * the same id.
 */
package surfaces;

public final class CameraKey {

    public final String id;

    public CameraKey(String id) {
        this.id = id;
    }
}
