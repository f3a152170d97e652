/*
 * The sink of one listen on an event channel. handler is the stream handler: second holds its
 * current sink, third the channel (messenger, name, codec). Events go out only while this sink has
 * not ended and is the current one.
 */
package events;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import support.ObjectTriple;

public final class StreamSink {

    public final ObjectTriple handler;

    public final AtomicBoolean ended = new AtomicBoolean();

    public StreamSink(ObjectTriple handler) {
        this.handler = handler;
    }

    public void success(Serializable event) {
        if (ended.get() || ((AtomicReference) handler.second).get() != this) {
            return;
        }
        ObjectTriple channel = (ObjectTriple) handler.third;
        ((Messenger) channel.first).send((String) channel.second, ((Codec) channel.third).encodeSuccess(event));
    }
}
