/*
 * Handles a decoded basic message and answers through the listener.
 */
package messaging;

public interface MessageReceiver {

    void onReceive(Object message, ReplyListener reply);
}
