/*
 * Passes the scanner's events on to the event sink of the stream that listens, when one does.
 */
package bridge;

import events.StreamSink;

public final class EventRelay {

    public StreamSink sink;
}
