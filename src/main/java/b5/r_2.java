/*
 * A method call's result as the print code answers it: a(code, message, details) for an error,
 * d(value) for success.
 */
package b5;

public interface r_2 {

    void a(String code, String message, Object details);

    void d(Object value);
}
