/*
 * A method call's arguments, read by key.
 */
package a1;

public interface c_2 {

    Object lookupValue(String key);

    default Object I(String key) {
        return lookupValue(key);
    }
}
