/*
 * A change of a capture session's state.
 */
package sessions;

public final class SessionEvent {

    public final String state;

    public SessionEvent(String state) {
        this.state = state;
    }
}
