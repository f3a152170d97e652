/*
 * Follows a camera's state; the caller that observes the state hands one in.
 */
package camera;

import androidx.lifecycle.a0_2;

public interface StateObserver extends a0_2 {
}
