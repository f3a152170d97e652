/*
 * No camera is available.
 */
package scanner;

public final class NoCameraException extends Exception {
}
