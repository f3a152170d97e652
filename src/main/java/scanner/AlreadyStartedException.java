/*
 * The scanner was started twice.
 */
package scanner;

public final class AlreadyStartedException extends Exception {
}
