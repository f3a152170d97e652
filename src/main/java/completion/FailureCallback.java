/*
 * Told that a future failed.
 */
package completion;

public interface FailureCallback {

    void onFailure();
}
