/*
 * Follows a camera's state; the caller that observes the state hands one in.
 */
package camera;

import livedata.Observer;

public interface StateObserver extends Observer {
}
