/*
 * Owns the camera registry that its cameras are kept in.
 */
package camera;

import registry.CameraRegistry;

public final class RegistryOwner {

    public final CameraRegistry registry = new CameraRegistry();
}
