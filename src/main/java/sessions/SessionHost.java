/*
 * Hosts a capture session and follows its state through the events it handles.
 */
package sessions;

public final class SessionHost {

    public String state;

    public void handle(SessionEvent event) {
        state = event.state;
    }
}
