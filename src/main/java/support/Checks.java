/*
 * Argument checks that throw.
 */
package support;

public final class Checks {

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
