/*
 * Options for a background task queue made by Messenger.transform.
 */
package messaging;

public final class QueueOptions {
}
