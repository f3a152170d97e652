/*
 * A method call's arguments, read by key.
 */
package channel;

public interface CallArguments {

    Object argument(String key);
}
