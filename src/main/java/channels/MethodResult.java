/*
 * The result that a channel's handler answers a method call through.
 */
package channels;

public class MethodResult extends channel.Result {

    public MethodResult(int kind, Object handler, Object reply) {
        super(kind, handler, reply);
    }
}
