/*
 * A method call's pending result. Kind 1 answers the call through the reply, encoded with the
 * coder of the channel that the handler in delegate serves; any other kind forwards to the
 * Result in delegate.
 */
package channel;

import app.keystore.KeyStoreHandler;

import channels.CallChannel;

import java.nio.ByteBuffer;

import messaging.MethodCoder;
import messaging.Reply;

public class Result implements CallResult {

    public final int kind;

    public final Object delegate;

    public final Object reply;

    public Result(int kind, Object delegate, Object reply) {
        this.kind = kind;
        this.delegate = delegate;
        this.reply = reply;
    }

    @Override
    public void success(Object value) {
        if (kind == 1) {
            send(coder().encodeSuccess(value));
        } else {
            ((Result) delegate).success(value);
        }
    }

    @Override
    public void error(String code, String message, Object details) {
        if (kind == 1) {
            send(coder().encodeErrorEnvelope(code, message, details));
        } else {
            ((Result) delegate).error(code, message, details);
        }
    }

    public void notImplemented() {
        if (kind == 1) {
            send(null);
        } else {
            ((Result) delegate).notImplemented();
        }
    }

    private MethodCoder coder() {
        return ((CallChannel) ((KeyStoreHandler) delegate).secondary).codec;
    }

    private void send(ByteBuffer message) {
        ((Reply) reply).reply(message);
    }
}
