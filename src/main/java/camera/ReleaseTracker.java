/*
 * The cameras still being released; completer settles releaseFuture when the last one is done.
 */
package camera;

import java.util.HashSet;
import java.util.Set;

import futures.CompleterFuture;

public final class ReleaseTracker {

    public final Object lock = new Object();

    public final Set<CameraHandle> releasing = new HashSet<>();

    public CompleterFuture.Settable completer;

    public CompleterFuture releaseFuture;
}
