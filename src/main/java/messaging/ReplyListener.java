/*
 * Receives the decoded answer to a basic message.
 */
package messaging;

public interface ReplyListener {

    void onResult(Object reply);
}
