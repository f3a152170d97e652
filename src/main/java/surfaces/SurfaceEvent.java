/*
 * Something that happened to a surface.
 */
package surfaces;

public abstract class SurfaceEvent {
}
